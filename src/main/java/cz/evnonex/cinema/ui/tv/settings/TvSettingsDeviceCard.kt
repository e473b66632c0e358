package cz.evnonex.cinema.ui.tv.settings

import androidx.compose.animation.`Veil$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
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

import kotlin.UnsignedKt

/**
 * Body of the account card. Each optional field is shown only when it is not blank, and each one
 * is followed by a 4dp gap.
 */
class `TvSettingsScreenKt$TvSettingsScreen$3$1$1$2$1`(
    private val state: State<TvSettingsViewModel.UiState>
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, flags: Int) {
        if ((flags and 17) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd()
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1657081896, flags, -1, "cz.evnonex.cinema.ui.tv.settings.TvSettingsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (TvSettingsScreen.kt:499)")
            }
            // Column with 12dp padding, emitted as a layout node
            val modifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12f))
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(), Alignment.Companion.getStart(), composer, 0)
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0)
            // Folds the 64-bit key hash into an Int by XORing its high and low halves. For
            // example, 0x00000001_00000002 gives 1 xor 2 = 3.
            val keyHash = (compositeKeyHash xor (compositeKeyHash ushr 32)).toInt()
            val localMap = composer.getCurrentCompositionLocalMap()
            val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.getConstructor()
            // A layout node can only be emitted under an Applier. invalidApplier fails otherwise.
            if (composer.getApplier() !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A new node is created only while inserting. On recomposition the existing node is
            // reused.
            if (composer.getInserting()) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val updater = Updater.constructor_impl(composer)
            // Measure policy, composition locals, key hash and modifier must be applied to the
            // node before its children are emitted.
            `Veil$$ExternalSyntheticOutline0`.m(nodeCompanion, updater, policy, updater, localMap)
            Updater.set_impl_2(updater, materializedModifier, `Veil$$ExternalSyntheticOutline0`.m(nodeCompanion, updater, keyHash, updater))
            val scopeInstance = ColumnScopeInstance.INSTANCE
            // Each optional field has its own replace group, so a field appearing or disappearing
            // does not shift the slots of the fields after it.
            composer.startReplaceGroup(1354071776)
            val currentState = this.state
            if (!currentState.value.email.isBlank()) {
                TvSettingsScreenKt.SettingsLabel("Email:", currentState.value.email, composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1354078850)
            if (!currentState.value.phone.isBlank()) {
                TvSettingsScreenKt.SettingsLabel("Телефон:", currentState.value.phone, composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1354086042)
            if (!currentState.value.familyCode.isBlank()) {
                TvSettingsScreenKt.SettingsLabel("Семейный PIN:", UnsignedKt.formatFamilyPin(currentState.value.familyCode), composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1354094971)
            if (!currentState.value.deviceId.isBlank()) {
                // The device ID goes through the same formatFamilyPin formatting as the family
                // PIN.
                TvSettingsScreenKt.SettingsLabel("GIN-ID устройства:", UnsignedKt.formatFamilyPin(currentState.value.deviceId), composer, 6)
                SpacerKt.Spacer(SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(4f)), composer, 6)
            }
            composer.endReplaceGroup()
            // The badge is unconditional. This card shows it whatever fields are present.
            TvSettingsScreenKt.SettingsStatusBadge_RPmYEkk("✅ Постоянный доступ активен", ColorKt.Color(4280468830L), composer, 54)
            // This closes the node opened by startReusableNode. Every child above must stay
            // between the two calls.
            composer.endNode()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        }
    }
}
