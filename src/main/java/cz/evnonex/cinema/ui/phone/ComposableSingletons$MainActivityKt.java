/*
 * Holds the one shared ComposableLambda for the phone app root, created under key 1338285130, the
 * same key its body traces.
 */
package cz.evnonex.cinema.ui.phone;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons$MainActivityKt {
    public static final ComposableLambda lambda_1 = ComposableLambdaKt.composableLambdaInstance(1338285130, false, ComposableSingletons$MainActivityKt$lambda_1$1.INSTANCE);
}
