/*
 * Keeps two composable lambdas, each created once from a fixed key and a body object, then cast to
 * a (Composer, Int) function.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * 自選画面 Composable のラムダ関数
 */
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$WatchlistScreenKt` {
    /**
     * The cast is unchecked, hence the Suppress annotation; false is passed as the tracked flag.
     */
    internal val lambda_1: (Composer, Int) -> Unit =
        composableLambdaInstance(-557522395, false, `ComposableSingletons$WatchlistScreenKt$1`) as (Composer, Int) -> Unit

    /**
     * Built like lambda_1, with its own key.
     */
    internal val lambda_2: (Composer, Int) -> Unit =
        composableLambdaInstance(1107149660, false, `ComposableSingletons$WatchlistScreenKt$2`) as (Composer, Int) -> Unit
}
