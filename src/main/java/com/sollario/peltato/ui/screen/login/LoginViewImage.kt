/*
 * Shows a drawable resource, given by its id, as a Compose Image with the stored text as its
 * content description.
 */
package com.sollario.peltato.ui.screen.login

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

private class LoginViewImage(
    private val image: Int,
    private val description: String,
) {
    @Composable
    fun invoke() {
        Image(painter = painterResource(image), contentDescription = description)
    }
}
