/*
 * Holds three reusable video player views as a rolling window of previous, current and next. Each
 * initialize method creates a player only for an empty slot and otherwise returns the existing
 * one. The swipe methods only rotate the three references and never create or release a view.
 */
package com.sollario.peltato

import android.content.Context
import com.brightcove.player.view.BrightcoveExoPlayerVideoView

object SwipeUpViewManager {
    var current: BrightcoveExoPlayerVideoView? = null
    var next: BrightcoveExoPlayerVideoView? = null
    var previous: BrightcoveExoPlayerVideoView? = null

    fun initializeCurrentPlayer(context: Context) = current ?: BrightcoveExoPlayerVideoView(context).apply {
        current = this
    }

    fun initializeNextPlayer(context: Context) = next ?: BrightcoveExoPlayerVideoView(context).apply {
        next = this
    }

    fun initializePreviousPlayer(context: Context) = previous ?: BrightcoveExoPlayerVideoView(context).apply {
        previous = this
    }

    /**
     * Rotates forward: current becomes previous, next becomes current, and the old previous is
     * reused as next. A null slot moves along as null.
     */
    fun swipeDown() {
        val oldPrevious = previous
        current.apply {
            previous = this
        }
        next.apply {
            current = this
        }
        next = oldPrevious
    }

    /**
     * Mirror of swipeDown: current becomes next, previous becomes current, and the old next
     * becomes previous.
     */
    fun swipeUp() {
        val oldNext = next
        current.apply {
            next = this
        }
        previous.apply {
            current = this
        }
        previous = oldNext
    }
}
