/*
 * Holds a callback that accepts a list of tabs and ignores it.
 */
package com.sollario.peltato.ui.composables.cards

import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab

internal val MoreInTabsConsumer: (List<MoreInTab>) -> Unit =
    {}
