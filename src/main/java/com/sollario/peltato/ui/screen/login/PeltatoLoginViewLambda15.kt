/*
 * Wraps a fixed set of text, styling, view model and navigation values as a one-argument function
 * of Context.
 */
package com.sollario.peltato.ui.screen.login

import android.content.Context
import android.graphics.Typeface
import androidx.navigation.NavHostController
import com.sollario.peltato.viewmodel.LoginViewModel

class PeltatoLoginViewLambda15(
    val text: String,
    val minLines: Int,
    val maxLines: Int,
    val fontSize: Float,
    val typeface: Typeface?,
    val color: Int,
    val model: LoginViewModel,
    val controller: NavHostController,
) : Function1<Context, Any?> {
    override fun invoke(p1: Context): Any? {
        // Forwards the stored values in declaration order, with the Context last, to
        // peltatoLoginViewLambda15 and returns its result unchanged.
        return peltatoLoginViewLambda15(
            text, minLines, maxLines, fontSize, typeface, color,
            model, controller, p1
        )
    }
}
