/*
 * Passes the non-null loaded video card to the supplied callback.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.sectionfront.Card

suspend fun notifyVideoDataLoaded(
    onDataLoaded: (Card?) -> Unit,
    videoCardData: Card
) {
    onDataLoaded(videoCardData)
}
