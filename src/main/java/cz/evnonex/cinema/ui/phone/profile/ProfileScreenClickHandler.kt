package cz.evnonex.cinema.ui.phone.profile

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel

class ProfileScreenClickHandler(private val viewModel: TvSettingsViewModel, private val classId: Int) : () -> Unit
{
    override fun invoke()
    {
        // classId picks the action. 0 backs up, 1 opens the nickname popup, and 2 or any other
        // value opens MyShows.
        when(classId)
          {
          0 ->
          {
              viewModel.createCloudBackup()
          }
  
          1 ->
          {
              // Uses copy so every other UI state field is kept.
              viewModel._uiState.value = viewModel._uiState.value.copy (showNicknameGatePopup = true)
          }
  
          2 ->
          {
              viewModel.showMyShows()
          }
  
          else ->
          {
              viewModel.showMyShows()
          }
        }
    }

}
