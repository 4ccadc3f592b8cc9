/*
 * Builds a full-screen video request from a ContentBody and posts it on ActionEventBus under the
 * articleVideoPlayerFullScreen event name.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.bus.ActionEvent
import com.sollario.peltato.bus.ActionEventBus
import com.sollario.peltato.datalayer.model.article.ArticleViewerVideoData
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.nav.Action

/**
 * Send full screen video action.
 */
private object VideoFullScreenAction : (ContentBody) -> Unit {
    override fun invoke(item: ContentBody) {
        // A missing brightcoveId becomes an empty string, and this same id goes into both the
        // video data and the Action.
        val id = item.brightcoveId ?: ""
        val videoData = ArticleViewerVideoData(id, item.headline ?: "")

        ActionEventBus.sendActionEvent(
            ActionEvent(
                "articleVideoPlayerFullScreen",
                mutableMapOf(
                    "action" to Action(
                        id,
                        "",
                        "articleVideoPlayerFullScreen"
                    ),
                    "videoData" to videoData,
                    "FEED_URL" to item.link,
                    "omnitureModel" to item.pagedata
                )
            )
        )
    }
}
