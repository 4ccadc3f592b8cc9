/*
 * Small UI helpers: one turns a colour string into a Compose Color, and one shows a short offline
 * snackbar when NetworkUtils reports no connection.
 */
package com.sollario.peltato.ui.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.graphics.Color

import com.google.android.material.snackbar.Snackbar
import com.sollario.peltato.R
import com.sollario.utilities.NetworkUtils

/**
 * Null or empty input yields null; other text goes to parseColor, so "#FF0000" works but an
 * unparsable string throws.
 */
fun String?.toColor(): Color? {
    return if (!isNullOrEmpty()) Color(android.graphics.Color.parseColor(this)) else null
}

/**
 * JvmOverloads adds a Java overload without bottomPaddingDp, which then uses 16.
 */
@JvmOverloads
fun showNoInternetSnackbar(rootView: View, context: Context, bottomPaddingDp: Int = 16) {
    try {
        if (!NetworkUtils.isConnected(context)) {
            val snackbar = Snackbar.make(
                rootView,
                context.getString(R.string.offline_device_error_message),
                Snackbar.LENGTH_SHORT
            )

            // Apply modified bottom margin
            val layoutParams =
                snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
            // Converts dp to pixels and truncates, e.g. 16 dp at density 2.75 gives 44 px.
            val bottomMargin =
                (bottomPaddingDp * context.resources.displayMetrics.density).toInt()

            layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                bottomMargin
            )

            // Assigning the params back makes the snackbar view lay out again with the new bottom
            // margin.
            snackbar.view.layoutParams = layoutParams
            snackbar.show()
        }
    } catch (e: Exception) {
        // Any failure, such as the cast to MarginLayoutParams, is printed and dropped, so no
        // snackbar appears.
        e.printStackTrace()
    }
}
