/*
 * Supplies one reusable composable lambda that draws the phone app root by calling
 * MainActivityKt.PhoneApp, with optional tracing, and skips the call when nothing has changed.
 */
package cz.evnonex.cinema.ui.phone;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$MainActivityKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$MainActivityKt$lambda_1$1 INSTANCE = new ComposableSingletons$MainActivityKt$lambda_1$1();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int $changed = ((Number) changedArg).intValue();
        // The body runs unless the low two bits of $changed equal 2 while the composer is
        // skipping. With $changed 2 and skipping on, skipToGroupEnd keeps the previous output;
        // with $changed 0 the body always runs.
        if (($changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1338285130, $changed, -1, "cz.evnonex.cinema.ui.phone.ComposableSingletons$MainActivityKt.lambda-1.<anonymous> (MainActivity.kt:57)");
            }
            MainActivityKt.PhoneApp(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
