/*
 * Holds ten ComposableLambda values, each created once when this file's top-level properties are
 * initialized, by wrapping one TvSearchScreenLambda block with composableLambdaInstance.
 */
package cz.evnonex.cinema.ui.tv.search

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The integer is the key argument composableLambdaInstance takes for this lambda, and false is its
 * tracked flag, so the block is not tracked; every value below follows this pattern.
 */
val `lambda_1`: ComposableLambda = composableLambdaInstance(-569411209, false, TvSearchScreenLambda1)

val `lambda_2`: ComposableLambda = composableLambdaInstance(-314077906, false, TvSearchScreenLambda2)

val `lambda_3`: ComposableLambda = composableLambdaInstance(-2073437777, false, TvSearchScreenLambda3)

val `lambda_4`: ComposableLambda = composableLambdaInstance(462169648, false, TvSearchScreenLambda4)

val `lambda_5`: ComposableLambda = composableLambdaInstance(-1297190223, false, TvSearchScreenLambda5)

val `lambda_6`: ComposableLambda = composableLambdaInstance(224286067, false, TvSearchScreenLambda6)

val `lambda_7`: ComposableLambda = composableLambdaInstance(997328018, false, TvSearchScreenLambda7)

val `lambda_8`: ComposableLambda = composableLambdaInstance(-731032619, false, TvSearchScreenLambda8)

val `lambda_9`: ComposableLambda = composableLambdaInstance(451295248, false, TvSearchScreenLambda9)

/**
 * Its key, like every other key in this file, differs from the rest.
 */
val `lambda_10`: ComposableLambda = composableLambdaInstance(979190053, false, TvSearchScreenLambda10)
