/*
 * Draws the update prompt as a bordered dark card with an icon and heading, the installed and
 * offered versions, optional release notes, a progress bar while downloading, any error text and
 * the action buttons. Fixed details come from the updateInfo parameter, while the busy flag,
 * progress and error are read from state.value, so the card recomposes as the download advances.
 * The primary button does not use the parameter: it reads the view model's current updateInfo at
 * click time and passes it to startDownloadAndInstall. The focus requester is attached to that
 * button so a caller can move TV focus onto it after composition.
 */
package cz.evnonex.cinema.ui.common.update

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evnonex.cinema.BuildConfig
import cz.evnonex.cinema.data.model.AppUpdateInfo
import cz.evnonex.cinema.ui.tv.theme.GinGold
import cz.evnonex.cinema.ui.tv.theme.GinGoldLight

/**
 * isTv switches padding, spacing and font sizes between TV and phone values. updateButtonRequester
 * only works for focus once the Button below has been composed with it attached.
 */
@Composable
internal fun UpdateDialogCard(
    isTv: Boolean,
    updateInfo: AppUpdateInfo,
    state: State<UpdateUiState>,
    viewModel: UpdateViewModel,
    updateButtonRequester: FocusRequester
) {
    // widthIn after fillMaxWidth caps the card at 520dp, so it fills narrow screens but stops
    // growing on wide ones. The border and the card share the 18dp corner so the outline follows
    // the card edge.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .widthIn(max = 520.dp)
            .border(
                width = 1.5.dp,
                color = GinGold,
                shape = RoundedCornerShape(18.dp)
            ),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF161616))
    ) {
        // TV layouts get 28dp of inner padding and phones 20dp.
        Column(
            modifier = Modifier.padding(if (isTv) 28.dp else 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color(0xFF2A2210)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.SystemUpdate,
                    contentDescription = "Update",
                    tint = GinGold,
                    modifier = Modifier.size(30.dp)
                )
            }

            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = "Доступно обновление!",
                color = Color.White,
                fontSize = if (isTv) 22.sp else 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The installed version, e.g. "v3 (1.2)"; anything after "__" in the name is dropped.
            val currentVersionStr = "v${BuildConfig.VERSION_CODE} (${BuildConfig.VERSION_NAME.substringBefore("__")})"
            Text(
                text = "Установлена: $currentVersionStr",
                color = Color.Gray,
                fontSize = if (isTv) 13.sp else 11.sp
            )

            // The offered version uses the same format as the installed one: versionCode 5 with
            // versionName "1.3__x" shows as "v5 (1.3)", and a name without "__" is shown whole.
            Text(
                text = "Новая версия: v${updateInfo.versionCode} (${updateInfo.versionName.substringBefore("__")})",
                color = GinGoldLight,
                fontSize = if (isTv) 15.sp else 13.sp,
                fontWeight = FontWeight.SemiBold
            )

            // Release notes
            if (updateInfo.releaseNotes.isNotBlank()) {
                // The notes box and its spacer are composed only when releaseNotes has a
                // non-whitespace character, so empty or blank notes leave no gap.
                Spacer(modifier = Modifier.height(14.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFF0F0F0F))
                        .border(1.dp, Color(0xFF2E2E2E), RoundedCornerShape(10.dp))
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = updateInfo.releaseNotes,
                        color = Color(0xFFCCCCCC),
                        fontSize = if (isTv) 13.sp else 12.sp,
                        lineHeight = 18.sp,
                    )
                }
            }

            Spacer(modifier = Modifier.height(18.dp))
            // The progress bar and percentage appear only while isDownloading is true. The same
            // flag hides the Later button and disables the update button further down.
            if (state.value.isDownloading) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Progress is passed as a UpdateProgressFraction remembered per state object,
                    // so the same instance is reused across recompositions and turns the percent
                    // into a fraction, e.g. 45 into 0.45.
                    LinearProgressIndicator(
                        progress = remember(state) { UpdateProgressFraction(state) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(8.dp)
                            .clip(RoundedCornerShape(4.dp)),
                        color = GinGold,
                        trackColor = Color(0xFF2B2B2B)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "Загрузка обновления: ${state.value.progress}%",
                        color = Color.LightGray,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }

            // Any error text in state is shown whether or not a download is running. A null error
            // adds nothing, not even the spacer.
            state.value.error?.let { error ->
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = error,
                    color = Color(0xFFFF6B6B),
                    fontSize = 12.sp
                )
            }

            Spacer(modifier = Modifier.height(if (isTv) 20.dp else 16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ) {
                // Later appears only for a non-mandatory update with no download running, so a
                // mandatory update leaves the update button as the only action. It calls dismiss
                // directly.
                if (!updateInfo.mandatory && !state.value.isDownloading) {
                    OutlinedButton(
                        onClick = viewModel::dismiss,
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.Gray)
                    ) { Text("Позже") }
                }

                // Focus is tracked locally so the focused update button gets a white 2dp outline
                // and the lighter gold fill, which gives D-pad users a visible cue.
                var focused by remember { mutableStateOf(false) }
                // onClick fetches updateInfo from the view model at click time and does nothing if
                // it has become null, instead of using this composable's updateInfo parameter.
                Button(
                    onClick = {
                        val info = viewModel.uiState.value.updateInfo
                        if (info != null) viewModel.startDownloadAndInstall(info)
                    },
                    modifier = Modifier
                        .focusRequester(updateButtonRequester)
                        .onFocusChanged { focused = it.isFocused }
                        .border(
                            width = if (focused) 2.dp else 0.dp,
                            color = if (focused) Color.White else Color.Transparent,
                            shape = RoundedCornerShape(10.dp)
                        ),
                    enabled = !state.value.isDownloading,
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (focused) GinGoldLight else GinGold,
                        contentColor = Color.Black
                    )
                ) {
                    Icon(
                        imageVector = Icons.Default.Download,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // The label shows the loading text while the button is disabled for a
                    // download.
                    Text(
                        text = if (state.value.isDownloading) "Загрузка..." else "Обновить сейчас",
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
