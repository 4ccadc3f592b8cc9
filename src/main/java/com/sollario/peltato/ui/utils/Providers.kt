/*
 * Declares the composition local through which composables get the MainViewModel, under two Kotlin
 * names.
 */
package com.sollario.peltato.ui.utils

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

import com.sollario.peltato.viewmodel.MainViewModel

/**
 * With no provider above the reader, reading this local throws IllegalStateException.
 */
val LocalMainViewModel: ProvidableCompositionLocal<MainViewModel> =
    compositionLocalOf { error("MainViewModelProvider not set") }

/** The same local under the name FullScreenActivity provides. */
@get:JvmName("getLocalMainViewModelAlias")
val localMainViewModel: ProvidableCompositionLocal<MainViewModel> = LocalMainViewModel
