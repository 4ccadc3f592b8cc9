/*
 * Holds a fixed set of card and player arguments as a function object that Compose can call with a
 * Composer and a changed-bits int. The card's content can then be passed around and invoked later
 * without a new lambda capturing each value.
 */
package com.sollario.peltato.ui.composables.brightcove

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.utilities.DownloadStatusEvent

class CardVideoWrapperLambda(
    private val card: Card,
    private val isLive: Boolean,
    private val downloadStatus: MutableState<DownloadStatusEvent>,
    private val videoId: String,
    private val headline: String,
    private val imageUrl: String,
    private val model: OmnitureModel,
    private val sectionName: String,
    private val contentUrl: String,
    private val showTitle: Boolean,
    private val showImage: Boolean,
    private val showSummary: Boolean,
    private val autoPlay: Boolean,
    private val onComplete: () -> Unit,
    private val position: Int,
    private val count: Int,
    private val flags: Int
  ) : Function2<Composer?, Int, Unit> {
      /**
       * Each call forwards every stored value in declaration order, then the caller's composer and
       * changed bits, to cardVideoWrapperContent. The order must match that function's parameter
       * list.
       */
      override fun invoke(
        composer: Composer?,
        changed: Int
      ) = cardVideoWrapperContent(card, isLive, downloadStatus, videoId, headline, imageUrl, model, sectionName, contentUrl, showTitle, showImage, showSummary, autoPlay, onComplete, position, count, flags, composer, changed)


}
