/*
 * Captures the login text, modifier, font, colour mode, dark-mode flag, view model, navigation
 * controller and two integers, and exposes them as a function of a Composer and an Int.
 */
package com.sollario.peltato.ui.screen.login

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.sollario.peltato.datalayer.model.nav.ColorMode
import com.sollario.peltato.datalayer.model.nav.Font
import com.sollario.peltato.viewmodel.LoginViewModel

class PeltatoLoginViewLambda16(
    val text: String,
    val modifier: Modifier,
    val font: Font?,
    val mode: ColorMode?,
    val isDarkMode: Boolean,
    val model: LoginViewModel,
    val controller: NavHostController,
    val flags: Int,
    val deflt: Int,
) : Function2<Composer, Int, Any?> {
    override fun invoke(p1: Composer, p2: Int): Any? {
        // Passes the captured values in order, with the Composer and Int arguments last, to
        // peltatoLoginViewLambda16, returning whatever it returns.
        return peltatoLoginViewLambda16(
            text, modifier, font, mode, isDarkMode, model, controller,
            flags, deflt, p1, p2
        )
    }
}
