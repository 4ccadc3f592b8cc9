/*
 * Bundles the arguments of articleViewerLambda36 into an object usable as a LazyListScope receiver
 * function, such as the content block of a lazy list. invoke appends the scope it receives after
 * the stored layout, view model, index, callbacks, size, two composable contents, boolean state,
 * coroutine scope and enabled flag.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

import kotlinx.coroutines.CoroutineScope

class ArticleViewerLambda36(
    private val layout: ArticleLayout,
    private val viewModel: ArticleViewerViewModel,
    private val index: Int,
    private val onFirst: (String?) -> Unit,
    private val onSecond: (Int?) -> Unit,
    private val size: Float,
    private val content: @Composable () -> Unit,
    private val state: MutableState<Boolean>,
    private val onThird: (Int) -> Unit,
    private val scope: CoroutineScope,
    private val content2: @Composable () -> Unit,
    private val enabled: Boolean
): Function1<LazyListScope, Unit>  {

    override fun invoke(p1: LazyListScope) {
       // Unlike the composable wrappers, this one passes no composer or changed ints; the target
       // receives only the list scope.
       return articleViewerLambda36(
           layout,viewModel,index,onFirst,onSecond,size,content,state,onThird,scope,content2,enabled,p1)
    }
}
