/*
 * Holds the TV app root lambda as a static singleton, created once under key 833981628, the key
 * its trace event reuses.
 */
package cz.evnonex.cinema.ui.tv;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons$TvMainActivityKt {
    public static final ComposableLambda lambda_1 = ComposableLambdaKt.composableLambdaInstance(833981628, false, ComposableSingletons$TvMainActivityKt$lambda_1$1.INSTANCE);
}
