/*
 * Draws the cloud snapshot block of the TV settings screen inside one lazy list item: a heading, a
 * create button, an optional status line, then one card per stored snapshot with restore and
 * delete buttons. Every value is read from the UiState in state on each recomposition, so the
 * loading flag, message and snapshot list redraw when the view model updates them. User actions go
 * the other way, as calls on viewModel, with restore and delete keyed by the snapshot id. Content
 * is an extension on LazyItemScope, so it only runs where that scope is the receiver.
 */
package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Bundles the state holder that the item reads from and the view model it calls into; as a data
 * class, two instances compare equal when both properties are equal.
 */
internal data class TvSettingsSnapshotsItem(
    private val state: State<TvSettingsViewModel.UiState>,
    private val viewModel: TvSettingsViewModel,
) {

    /**
     * Has no container of its own, so each spacer, text, button and card is emitted into whatever
     * layout the calling lazy item provides.
     */
    @Composable
    fun LazyItemScope.Content() {
                    Spacer(Modifier.height(8.dp))
                    Text("☁️ Резервные копии (Снимки)", color = Color.Gray, fontSize = 12.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Сохранение истории и избранного в облаке (до 5 снимков с авто-ротацией)",
                        color = Color.DarkGray,
                        fontSize = 10.sp
                    )
                    Spacer(Modifier.height(8.dp))

                    // The label follows isBackupLoading: while it is true the button shows the
                    // saving text, and once it is false again the button returns to the create
                    // text.
                    SettingsButton(
                        text = if (state.value.isBackupLoading) "⏳ Сохранение снимка..." else "➕ Создать снимок",
                        bgColor = Color(0xFF0284C7),
                        textColor = Color.White,
                        modifier = Modifier.fillMaxWidth(),
                        // Ignore taps while a snapshot is still being saved
                        onClick = { if (!state.value.isBackupLoading) viewModel.createCloudBackup() }
                    )

                    // isNotBlank hides both the spacer and the message when the message is empty
                    // or only whitespace, so no gap is left behind.
                    if (state.value.backupStatusMessage.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text = state.value.backupStatusMessage,
                            color = Color(0xFF22C55E),
                            fontSize = 11.sp
                        )
                    }

                    // With an empty list nothing follows the button; the 8dp gap is added only
                    // when at least one snapshot exists.
                    if (state.value.cloudBackups.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        // Cards appear in the order of cloudBackups and come from a plain loop,
                        // not keyed lazy items, so all of them compose together within this one
                        // item.
                        state.value.cloudBackups.forEach { snapshot ->
                            val bgColor = Color(0xFF1E1E1E)

                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                shape = RoundedCornerShape(8.dp),
                                colors = CardDefaults.cardColors(containerColor = bgColor)
                            ) {
                                Column(
                                    modifier = Modifier.padding(10.dp),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = snapshot.label,
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        text = "Объектов: ${snapshot.itemsCount}",
                                        color = Color.Gray,
                                        fontSize = 10.sp
                                    )
                                    Spacer(Modifier.height(8.dp))

                                    // Both buttons carry weight 1f, so after the 8dp gap they
                                    // split the remaining width equally; a 308dp row gives each
                                    // button 150dp.
                                    Row(
                                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // Restore and delete identify the snapshot to the view
                                        // model only by snapshot.id.
                                        SettingsButton(
                                            text = "Восстановить",
                                            modifier = Modifier.weight(1f),
                                            bgColor = Color(0xFF0369A1),
                                            textColor = Color.White,
                                            onClick = { viewModel.restoreCloudBackup(snapshot.id) }
                                        )
                                        SettingsButton(
                                            text = "Удалить",
                                            modifier = Modifier.weight(1f),
                                            bgColor = Color(0xFF4C0519),
                                            textColor = Color(0xFFFF6B6B),
                                            enabled = true,
                                            onClick = { viewModel.deleteCloudBackup(snapshot.id) }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
}
