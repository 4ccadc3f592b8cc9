package com.sollario.peltato.ui.composables.components

/**
 * Lists three font families as constants, in the order Lato, WorkSans, Gelasio.
 */
enum class SollaRioFonts {
    Lato,
    WorkSans,
    Gelasio
}
