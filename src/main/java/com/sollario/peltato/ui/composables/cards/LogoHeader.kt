/*
 * Draws a drawable logo centred horizontally in a full-width column, padded top and bottom by a
 * dimension resource, with a private preview that renders it alone.
 */
package com.sollario.peltato.ui.composables.cards

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.sollario.peltato.R

@Composable
fun LogoHeader() {
    Column(
        modifier = Modifier.fillMaxWidth()
            .padding(vertical = dimensionResource(R.dimen.dp_12)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The second argument is the accessibility content description, and the start and end
        // padding keeps the image clear of the column edges.
        Image(painterResource(R.drawable.newdaytvplus),
            "peltato tv logo",
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.side_padding_16_dp),
                    end = dimensionResource(R.dimen.side_padding_16_dp)
                )
        )
    }
}

/**
 * Only the IDE preview calls this, so it stays private.
 */
@Composable
@Preview
private fun PreviewLogoHeader() {
    LogoHeader()
}
