/*
 * Keeps the back-arrow icon lambda in one static field, created once under key 1737395276, so
 * every use shares the same instance.
 */
package cz.evnonex.cinema.ui.phone.detail;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons$DetailScreenKt {
    public static final ComposableLambda lambda_1 = ComposableLambdaKt.composableLambdaInstance(1737395276, false, ComposableSingletons$DetailScreenKt$lambda_1$1.INSTANCE);
}
