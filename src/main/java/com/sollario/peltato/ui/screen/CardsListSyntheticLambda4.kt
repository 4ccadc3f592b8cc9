/*
 * Holds the arguments of one cardsListContent call so that it can run later as a Compose Function2
 * that takes a Composer and an Int.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composer
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.viewmodel.SectionFrontViewModel

class CardsListSyntheticLambda4(
    val model: SectionFrontViewModel,
    val flag: Boolean,
    val type: PageType,
    val list: List<*>,
    val function: Function2<*, *, *>,
    val flag1: Boolean,
    val function1: Function3<*, *, *, *>,
    val function2: Function1<*, *>,
    val function3: Function2<*, *, *>,
    val function4: Function4<*, *, *, *, *>,
    val value: Int,
    val value1: Int,
) : Function2<Composer?, Int?, Unit> {
    /**
     * The stored fields go to cardsListContent in declaration order, followed by the composer and
     * flags given here. Any change to that function's parameter list must keep this order in step.
     */
    override fun invoke(composer: Composer?, flags: Int?) {
        cardsListContent(
            model,
            flag,
            type,
            list,
            function,
            flag1,
            function1,
            function2,
            function3,
            function4,
            value,
            value1,
            composer,
            flags
        )
    }
}
