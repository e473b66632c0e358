/*
 * Supplies the reusable composable lambda that renders the TV app root through
 * TvMainActivityKt.TvApp, with optional tracing around the call.
 */
package cz.evnonex.cinema.ui.tv;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$TvMainActivityKt$lambda_1$1 implements Function2 {
    public static final ComposableSingletons$TvMainActivityKt$lambda_1$1 INSTANCE = new ComposableSingletons$TvMainActivityKt$lambda_1$1();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int $changed = ((Number) changedArg).intValue();
        // When bits 0 and 1 of $changed hold 2 and the composer is skipping, TvApp is not called
        // and skipToGroupEnd keeps the last output. Any other $changed value, such as 0 or 1,
        // calls TvApp.
        if (($changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(833981628, $changed, -1, "cz.evnonex.cinema.ui.tv.ComposableSingletons$TvMainActivityKt.lambda-1.<anonymous> (TvMainActivity.kt:97)");
            }
            TvMainActivityKt.TvApp(composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
