package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.animation.`Veil$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt

import kotlin.UnsignedKt

/**
 * Body of the trial card. It shows the remaining-days badge, then the PIN and device ID if they
 * are not blank, then a fixed explanation.
 */
class `TvSettingsScreenKt$TvSettingsScreen$3$1$1$2$2`(
    private val state: State<TvSettingsViewModel.UiState>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, flags: Int) {
        if ((flags and 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-658569615, flags, -1, "cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvSettingsScreen.kt:525)")
            }
            // Column with 12dp padding, emitted as a layout node
            val modifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12f))
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0)
            // Same key folding as the account card: the high and low 32 bits are XORed into an
            // Int.
            val keyHash = (compositeKeyHash xor (compositeKeyHash ushr 32)).toInt()
            val localMap = composer.getCurrentCompositionLocalMap()
            val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.getConstructor()
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // Creates the node on first insertion and reuses it on later passes.
            if (composer.getInserting()) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = Updater.constructor_impl(composer)
            `Veil$$ExternalSyntheticOutline0`.m(nodeCompanion, updater, policy, updater, localMap)
            Updater.set_impl_2(updater, materializedModifier, `Veil$$ExternalSyntheticOutline0`.m(nodeCompanion, updater, keyHash, updater))
            val scopeInstance = ColumnScopeInstance.INSTANCE
            val currentState = this.state
            // remainingTrialDays is printed as it is, with no clamping, so zero appears literally.
            // The "дн." abbreviation avoids choosing a plural form.
            TvSettingsScreenKt.SettingsStatusBadge_RPmYEkk("⏳ Пробный период: осталось " + currentState.value.remainingTrialDays + " дн.", ColorKt.Color(4292128567L), composer, 48)
            SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(6f)), composer, 6)
            // A separate group per optional field keeps the slots after it stable when that field
            // toggles between blank and filled.
            composer.startReplaceGroup(1354125594)
            if (!currentState.value.familyCode.isBlank()) {
                TvSettingsScreenKt.SettingsLabel("Семейный PIN:", UnsignedKt.formatFamilyPin(currentState.value.familyCode), composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1354134523)
            if (!currentState.value.deviceId.isBlank()) {
                TvSettingsScreenKt.SettingsLabel("GIN-ID устройства:", UnsignedKt.formatFamilyPin(currentState.value.deviceId), composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            // The 14-day figure is fixed text and is not derived from remainingTrialDays.
            TextKt.Text__4IGK_g("Первые 14 дней кинотеатр работает без ограничений. Зарегистрируйтесь, чтобы получить постоянный доступ и семейный PIN!", null, ColorKt.Color(4291611852L), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3462, 0, 131058)
            // Closes the column node. Nothing may be emitted into this card after it.
            composer.endNode()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
