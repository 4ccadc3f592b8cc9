package com.sollario.peltato.ui.composables.topbars

import androidx.compose.runtime.Composable

/** The my-towns search screen's top bar: its title and a back button. */
@Composable
fun MyTownsTopActionBar(backPressed: () -> Unit) {
    SettingsTopActionBar(title = "My Towns", backPressed = backPressed)
}
