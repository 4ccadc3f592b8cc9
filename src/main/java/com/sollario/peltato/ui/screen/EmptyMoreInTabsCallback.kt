/*
 * A shared no-op callback for a list of MoreInTab; CardCarouselContent passes it as
 * injectILovedNews.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab

internal object EmptyMoreInTabsCallback : Function1<List<MoreInTab>, Unit> {
    override fun invoke(tabs: List<MoreInTab>) {}
}
