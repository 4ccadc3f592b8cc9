package com.sollario.peltato.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.ui.LocalExtendedColors

@Composable
private fun DisplayReviewRatings(review: String? = null, leftContentPadding: Dp) {
    // A null review renders nothing at all. A non-numeric string still shows the row, with four
    // outline stars.
    review?.let {
            Row(
                modifier = Modifier.padding(
                    start = leftContentPadding,
                    top = dimensionResource(R.dimen.dp_12),
                    end = leftContentPadding,
                    bottom = dimensionResource(R.dimen.dp_4)
                ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Convert rating to value between 0 and 4 (inclusive)
                val rating = (it.toFloatOrNull() ?: 0f).coerceIn(0f, 4f)

                // Values above 4 are clamped, so at most all four stars are full.
                repeat(4) { index ->
                    // Determine icon type based on rating value
                    val icon = when {
                        // The full check must come first because every full star also passes the
                        // half test. For 2.7, stars 1 and 2 are full, star 3 is half (2.7 >= 2.5)
                        // and star 4 is outline.
                        rating >= index + 1 -> painterResource(id = R.drawable.ic_star_fill) // Full star
                        rating >= index + 0.5f -> painterResource(id = R.drawable.ic_star_half) // Half star
                        else -> painterResource(id = R.drawable.ic_star_outline) // Empty star
                    }
                    Icon(
                        painter = icon,
                        contentDescription = "Star ${index + 1}",
                        modifier = Modifier.size(30.dp),
                        tint = LocalExtendedColors.current.reviewRatingStarColor
                    )
                    // Spacers go only between icons, giving three 1dp gaps for four stars.
                    if (index < 3) {
                        Spacer(modifier = Modifier.width(1.dp))
                    }
                }
            }
        }

}
