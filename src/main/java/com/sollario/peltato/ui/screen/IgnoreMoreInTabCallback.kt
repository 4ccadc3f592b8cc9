/*
 * A callback for lists of MoreInTab that ignores every list it is given.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab

internal object IgnoreMoreInTabCallback : Function1<List<MoreInTab>, Unit>{
    override fun invoke(tabs: List<MoreInTab>) {

    }
}
