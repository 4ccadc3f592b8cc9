/*
 * Extends WebView so that each press and release is passed to an optional callback, while the
 * WebView itself still handles every event.
 */
package com.sollario.peltato.ui.composables.cards

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * WebView that reports its touch state.
 * Emits touch state callbacks so parent pagers can be temporarily disabled.
 */
internal class SwipePreventingWebView : WebView {

    /**
     * Stays null under the three standard constructors, so only the callback constructor below
     * produces reports.
     */
    private var onTouchStateChanged: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, onTouchStateChanged: (Boolean) -> Unit) : super(context) {
        this.onTouchStateChanged = onTouchStateChanged
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                onTouchStateChanged?.invoke(true)
            }

            // Cancel also reports false, so a gesture taken over by a parent does not leave the
            // state stuck at true.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onTouchStateChanged?.invoke(false)
            }
        }
        // Always delegates, so the page still receives every touch, including moves that trigger
        // no callback.
        return super.onTouchEvent(event)
    }
}
