/*
 * Runs one cloud backup action for a single item when invoked. A classId of 0 or 2 restores the
 * item by its id, while 1 and any other value delete it. Because instances are () -> Unit
 * functions, they can be passed directly as click handlers.
 */
package cz.evnonex.cinema.ui.phone.profile

import cz.evnonex.cinema.data.model.CloudBackupItem
import cz.evnonex.cinema.ui.tv.settings.TvSettingsViewModel
import cz.evnonex.cinema.ui.tv.settings.deleteCloudBackup
import cz.evnonex.cinema.ui.tv.settings.restoreCloudBackup

class ProfileScreenBackupHandler(private val viewModel: TvSettingsViewModel, private val item: CloudBackupItem, private val classId: Int) : () -> Unit
{
    override fun invoke()
    {
        when(classId) {
        0 -> viewModel.restoreCloudBackup(item.id)
                      
        1 -> viewModel.deleteCloudBackup(item.id)
                      
        2 -> viewModel.restoreCloudBackup(item.id)
                      
        else -> viewModel.deleteCloudBackup(item.id)
                      }
    }

}
