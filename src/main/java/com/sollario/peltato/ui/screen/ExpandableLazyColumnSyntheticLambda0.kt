/*
 * Adapts the column's content builder to the (LazyListScope) -> Unit shape of a lazy list content
 * block, keeping sixteen inputs as properties.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import kotlinx.coroutines.flow.StateFlow
import sh.calvin.reorderable.ReorderableLazyListState

// Holds the captured values of the column content lambda and forwards them when the list is built.
class ExpandableLazyColumnSyntheticLambda0(
    val stateFlow: StateFlow<*>,
    val firstFlag: Boolean,
    val firstList: List<*>,
    val secondList: List<*>,
    val firstAction: Function2<*, *, *>,
    val secondFlag: Boolean,
    val dimension: Float,
    val sectionFrontViewModel: SectionFrontViewModel,
    val secondAction: Function2<*, *, *>,
    val reorderableState: ReorderableLazyListState,
    val itemAction: Function1<*, *>,
    val mutableState: MutableState<*>,
    val firstState: State<*>,
    val secondState: State<*>,
    val thirdState: State<*>,
    val context: Context,
) : (LazyListScope) -> Unit {
    /**
     * Each call passes every stored value to expandableLazyColumnLambda in declaration order, with
     * the scope last. Several parameters share a star-projected type, such as firstList and
     * secondList, so type checks cannot catch swapped arguments.
     */
    override fun invoke(scope: LazyListScope) {
        expandableLazyColumnLambda(
            stateFlow, firstFlag, firstList, secondList, firstAction, secondFlag, dimension,
            sectionFrontViewModel, secondAction, reorderableState, itemAction, mutableState,
            firstState, secondState, thirdState, context, scope
        )
    }
}
