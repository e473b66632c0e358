package cz.evnonex.cinema.ui.phone.profile

import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.createCloudBackup

class ProfileScreenClickHandler(private val viewModel: TvSettingsViewModel, private val classId: Int) : () -> Unit
{
    override fun invoke()
    {
        // classId picks the action. 0 backs up, and 1, 2 or any other value opens MyShows.
        when(classId)
          {
          0 ->
          {
              viewModel.createCloudBackup()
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
