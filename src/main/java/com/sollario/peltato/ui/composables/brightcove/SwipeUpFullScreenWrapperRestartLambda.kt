/*
 * Keeps every argument of one SwipeUpFullScreenWrapper call so the Compose runtime can run that
 * call again with the same inputs when its scope recomposes. The class is the restart callback: it
 * receives the composer, and its fields are replayed in the wrapper's parameter order, followed by
 * the captured change masks.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel

/**
 * Recomposition entry point for [SwipeUpFullScreenWrapper]: re-invokes the wrapper with the captured arguments.
 */
internal class SwipeUpFullScreenWrapperRestartLambda(
    private val `$modifier`: Modifier,
    private val `$pageIndex`: Int,
    private val `$videos`: List<*>,
    private val `$cards`: List<*>,
    private val `$title`: String,
    private val `$isFullScreen`: Boolean,
    private val `$onPageChange`: Function1<Int, Unit>,
    private val `$onVideoEnded`: Function1<Int, Unit>,
    private val `$onBack`: Function0<Unit>,
    private val `$itemContent`: Function5<Any, @[ParameterName(name = "modifier")] Modifier, @[ParameterName(name = "isVisible")] Boolean, @[ParameterName(name = "isPagerScrolling")] State<Boolean?>, @[ParameterName(name = "dragOffset")] State<Float?>, Unit>,
    private val `$onVerticalDrag`: Function1<Float, Unit>,
    private val `$onVvLandingPageChange`: Function1<Boolean, Unit>,
    private val `$onCardChange`: Function1<Card?, Unit>,
    private val `$model`: SwipeUpFullScreenViewModel?,
    private val `$autoPlay`: Boolean?,
    private val `$screenLabel`: String,
    private val `$$dirty`: Int,
    private val `$$dirty1`: Int,
    private val `$$changed`: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The runtime supplies the composer as p1; p2 is ignored, so the masks captured at
     * construction are used instead.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // Each restart passes the first dirty mask with its lowest bit forced on, while the second
        // dirty mask and the changed mask pass through exactly as captured.
        SwipeUpFullScreenWrapper(
            `$modifier`,
            `$pageIndex`,
            `$videos`,
            `$cards`,
            `$title`,
            `$isFullScreen`,
            `$onPageChange`,
            `$onVideoEnded`,
            `$onBack`,
            `$itemContent`,
            `$onVerticalDrag`,
            `$onVvLandingPageChange`,
            `$onCardChange`,
            `$model`,
            `$autoPlay`,
            `$screenLabel`,
            p1,
            `$$dirty` or 1,
            `$$dirty1`,
            `$$changed`
        )
    }

}
