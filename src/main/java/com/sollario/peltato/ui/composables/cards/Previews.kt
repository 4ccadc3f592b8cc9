package com.sollario.peltato.ui.composables.cards

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/** Previews of a card in the light and the dark theme. */
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class ThemePreviews

/** Preview of a single component. */
@Preview
annotation class ComponentPreview

/** Preview drawn on the window background. */
@Preview(showBackground = true)
annotation class PreviewWithBackground
