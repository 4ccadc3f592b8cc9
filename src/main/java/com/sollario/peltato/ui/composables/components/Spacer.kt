/*
 * Wraps Compose Spacer for fixed gaps and a full-width coloured bar, so screens can set spacing by
 * size alone.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.peltato.ui.theme.ExtendedTheme

@Composable
fun HorizontalSpacer(width: Dp = 0.dp) = Spacer(Modifier.width(width))

@Composable
fun VerticalSpacer(height: Dp = 0.dp) = Spacer(Modifier.height(height))

/**
 * Because fillMaxWidth runs first and fixes the width to the parent's, the following size call
 * ends up setting only the bar's height.
 */
@Composable
fun NavSpacer(height: Dp = 6.dp, color: Color = ExtendedTheme.colors.dividerColour) = Spacer(Modifier.fillMaxWidth().size(height).background(color))
