/*
 * Signals that there is no video card by invoking the callback with null.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

suspend fun notifyNoVideoDataLoaded(
    onDataLoaded: (Card?) -> Unit
) {
    onDataLoaded(null)
}
