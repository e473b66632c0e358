package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.`Recomposer$$ExternalSyntheticLambda7`
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import cz.evnonex.cinema.data.model.AppUpdateInfo
import cz.evnonex.cinema.ui.common.update.UpdateUiState
import cz.evnonex.cinema.ui.common.update.UpdateViewModel
import cz.evnonex.cinema.ui.tv.theme.GinTvThemeKt

/**
 * Content of one lazy-list item for the update section. It reads updateState on every pass, so the
 * button label and the status line follow the current check.
 */
class `TvSettingsScreenKt$TvSettingsScreen$3$1$1$12`(
    private val updateState: State<UpdateUiState>,
    private val updateViewModel: UpdateViewModel
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, flags: Int) {
        // The body runs again only when the caller reports changed inputs or skipping is disabled.
        // Otherwise the content emitted last time is kept as it is.
        if ((flags and 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1541949281, flags, -1, "cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvSettingsScreen.kt:852)")
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16f)), composer, 6)
            TextKt.Text__4IGK_g("⬆\uFE0F Обновление приложения", null, Color.Companion.getGray_0d7_KjU(), TextUnitKt.getSp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(8f)), composer, 6)
            val currentUpdateState = this.updateState
            val buttonText = if (currentUpdateState.value.isChecking) "⏳ Проверка обновления..." else "Проверить обновление"
            composer.startReplaceGroup(1819528628)
            // The click lambda is cached in the composition. It is rebuilt only when the state
            // object or the view model instance changes, so SettingsButton keeps receiving the
            // same lambda between passes.
            val changed = composer.changed(currentUpdateState)
            val updateViewModel = this.updateViewModel
            val invalid = changed or composer.changedInstance(updateViewModel)
            var onCheckUpdate = composer.rememberedValue()
            // The Empty sentinel means nothing has been stored yet, which is the case on the first
            // composition.
            if (invalid || onCheckUpdate === Composer.Companion.getEmpty()) {
                onCheckUpdate = `Recomposer$$ExternalSyntheticLambda7`(updateViewModel, currentUpdateState, 22)
                composer.updateRememberedValue(onCheckUpdate)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            TvSettingsScreenKt.SettingsButton_pAZo6Ak(buttonText, null, 0L, 0L, false, true, onCheckUpdate as () -> Unit, composer, 196608, 30)
            // At most one status line is shown, in this priority: up to date, then error, then
            // available update. An error is hidden while isUpToDate is true.
            if (currentUpdateState.value.isUpToDate) {
                composer.startReplaceGroup(571107494)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(6f)), composer, 6)
                TextKt.Text__4IGK_g("✅ Установлена актуальная версия", null, ColorKt.Color(4280468830L), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058)
                composer.endReplaceGroup()
            } else if (currentUpdateState.value.error != null) {
                composer.startReplaceGroup(571341358)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(6f)), composer, 6)
                TextKt.Text__4IGK_g("⚠\uFE0F " + currentUpdateState.value.error, null, ColorKt.Color(4294929259L), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3456, 0, 131058)
                composer.endReplaceGroup()
            } else if (currentUpdateState.value.updateInfo != null) {
                composer.startReplaceGroup(571578601)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(6f)), composer, 6)
                val updateInfo: AppUpdateInfo? = currentUpdateState.value.updateInfo
                // updateInfo is read from state again here. The safe call means a null value would
                // print "null" rather than throw.
                TextKt.Text__4IGK_g("\uD83C\uDF89 Доступна версия " + updateInfo?.versionName, null, GinTvThemeKt.GinGoldLight, TextUnitKt.getSp(11), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131026)
                composer.endReplaceGroup()
            } else {
                // The no-status case still opens its own empty group, so each branch keeps a
                // distinct group key.
                composer.startReplaceGroup(571956832)
                composer.endReplaceGroup()
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16f)), composer, 6)
            // The version text is a literal, so it does not follow the installed build.
            TextKt.Text__4IGK_g("GIN-Cinema | v138", PaddingKt.`padding_VpY3zN4$default`(SizeKt.`fillMaxWidth$default`(Modifier.Companion, 0.0f, 1, null), 0.0f, Dp.constructor_impl(6f), 1, null), ColorKt.Color(4286019447L), TextUnitKt.getSp(11.5), null, FontWeight.Companion.getMedium(), null, 0L, null, TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk()), 0L, 0, false, 0, 0, null, null, composer, 200112, 0, 130512)
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
