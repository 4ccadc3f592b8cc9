/*
 * Accepts a nullable list of tabs and does nothing with it.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab

// No-op handler for MoreInTabs
internal object IgnoreMoreInTabs : (List<MoreInTab>?) -> Unit {
    override fun invoke(tabs: List<MoreInTab>?) {
    }
}
