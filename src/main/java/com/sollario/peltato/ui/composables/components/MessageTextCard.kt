/*
 * Shows a full-screen card on a themed background, with a bold title and a summary on the left and
 * a drawable image on the right. The caller gives both strings and the image resource id, and the
 * sizes come from fixed values and dimension resources.
 */
package com.sollario.peltato.ui.composables.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sollario.peltato.R
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.ui.workSansFamily

/**
 * imageId goes straight to painterResource, so it must name a drawable resource.
 */
@Composable
fun MessageTextCard(
    titleText: String,
    subText: String,
    imageId: Int
)
{
    // The box fills all the space it is given and centres the row in both directions.
    Box(Modifier.fillMaxSize().background(ExtendedTheme.colors.signUpNewsLetterBackgroundColor), contentAlignment = Alignment.Center) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // fillMaxWidth(0.7f) gives the text column 70% of the row width, which leaves 30% for
            // the spacer and the image.
            Column(
                modifier = Modifier.fillMaxWidth(0.7f).padding(horizontal = 0.dp, vertical= 22.dp),
                verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                // The title is 20sp bold in workSansFamily and sits above a 16sp summary.
                HeadLine(
                    text = titleText,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = workSansFamily
                )

                SummaryText(
                    text = subText,
                    fontSize = 16.sp
                )
            }
            // The gap width comes from the spacer_dp_8 dimension resource.
            HorizontalSpacer(dimensionResource(R.dimen.spacer_dp_8))
            // The image size comes from the dp_96 dimension resource.
            Image(
                painter = painterResource(imageId),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(R.dimen.dp_96))
            )
        }
    }
}
