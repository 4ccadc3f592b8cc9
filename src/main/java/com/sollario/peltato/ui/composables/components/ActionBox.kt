/*
 * Shows a labelled action button by passing fixed styling to CustomButton: light text on the
 * theme's blue, 16 sp bold text and the large button height.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.dimensionResource
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors

@Composable
fun ActionBox(
    text: String,
    onClick: () -> Unit
) {
    CustomButton(
        buttonText = text,
        textColor = LocalExtendedColors.current.textAlwaysLight,
        containerColor = LocalExtendedColors.current.peltaToBlue,
        textFontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        height = dimensionResource(R.dimen.button_height_large_dp_50),
        onClick = { onClick() }
    )
}
