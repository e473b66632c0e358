/*
 * Provides one reusable composable lambda that draws the white back-arrow icon for the detail
 * screen, using the same skip and trace handling as the app-root lambdas.
 */
package cz.evnonex.cinema.ui.phone.detail;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ArrowBackKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$DetailScreenKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$DetailScreenKt$lambda_1$1 INSTANCE = new ComposableSingletons$DetailScreenKt$lambda_1$1();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int $changed = ((Number) changedArg).intValue();
        // Jumps to the group end only when the low two bits of $changed equal 2 and the composer
        // is skipping; in every other case the icon is emitted again.
        if (($changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1737395276, $changed, -1, "cz.evnonex.cinema.ui.phone.detail.ComposableSingletons$DetailScreenKt.lambda-1.<anonymous> (DetailScreen.kt:102)");
            }
            // Draws the default-set ArrowBack vector with Назад as its accessibility description,
            // no modifier and a fixed white tint, so it does not pick up the surrounding content
            // color.
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.INSTANCE.getDefault()), "Назад", null, Color.Companion.getWhite_0d7_KjU(), composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
