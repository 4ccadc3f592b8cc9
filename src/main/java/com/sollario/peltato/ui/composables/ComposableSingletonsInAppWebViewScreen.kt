package com.sollario.peltato.ui.composables

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable

/**
 * Lambda implementation for snackbar
 */
internal val snackbarContent: @Composable (SnackbarData) -> Unit =
    { snackbarData: SnackbarData -> Snackbar(snackbarData) }
