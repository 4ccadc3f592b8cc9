package com.sollario.peltato.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.formattedDuration
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.audioplayer.AudioPlayerUIState
import com.sollario.peltato.ui.composables.components.Components3Text
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.utilities.NetworkUtils

@Composable
fun AudioListeningCard(
    articleViewerViewModel: ArticleViewerViewModel,
    audioData: AudioData?,
    cardETag: String?,
    spacing: Dp,
    onAudioLearnMoreLinkClicked: ((String) -> Unit)
) {
    // No audio data means the card renders nothing.
    if(audioData == null) {
        return
    }
    val context = LocalContext.current

    /**
     * When the audio data has a feedUrl, fetch fresh data for the card and update.
     */
    var audioDataState by remember { mutableStateOf<AudioData?>(audioData) }
    if (!audioData.feedUrl.isNullOrEmpty()) {
        // Keyed on feedUrl, so the fetch runs once per feed URL rather than on every
        // recomposition. Its result replaces the state, and a null result hides the whole card.
        LaunchedEffect(audioData.feedUrl) {
            audioDataState =
                articleViewerViewModel.getAudioDataForArticleFromCardETag(context, cardETag, audioData.feedUrl)
        }
    }

    val currentAudioData = audioDataState

    if (currentAudioData == null) {
        return
    }
    // Both values are read at composition and captured by the click lambda below, so a click acts
    // on the state from the last recomposition.
    val isCurrentArticleAudioPlaying = AudioPlayerManager.isCurrentArticlesAudioPlaying(currentAudioData)
    val playerStatus = AudioPlayerManager.getCurrentPlayerStatus()

    Row(
        modifier = Modifier
            .padding(
                start = spacing,
                top = dimensionResource(id = R.dimen.dp_4),
                end = spacing,
                bottom = dimensionResource(id = R.dimen.dp_16)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        Row(
            modifier = Modifier
                .background(
                    color = ExtendedTheme.colors.audioPlayerBackground,
                    shape = RoundedCornerShape(15.dp)
                )
                .padding(
                    horizontal = dimensionResource(id = R.dimen.dp_6),
                    vertical = dimensionResource(id = R.dimen.dp_1)
                )
                .clickable {
                    // Offline taps only show a message and never touch the player.
                    if(NetworkUtils.isConnected(context)) {
                        when {
                            // Toggle only when this article's audio is the loaded one and the
                            // player has left DEFAULT. Any other case hands this audio to the
                            // player, even if other audio is loaded.
                            isCurrentArticleAudioPlaying && playerStatus != AudioPlayerUIState.DEFAULT -> {
                                AudioPlayerManager.togglePlayPause()
                            }
                            else -> {
                                AudioPlayerManager.showAudioPlayer(currentAudioData)
                            }
                        }
                    } else {
                        Utils.showMessage(context, "No Internet Connection")
                    }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(
                painter = when {
                    // Shows pause while this audio plays and play while it is paused. Otherwise it
                    // shows the generic listen icon.
                    playerStatus == AudioPlayerUIState.PLAYING && isCurrentArticleAudioPlaying -> {
                        painterResource(id = R.drawable.icon_audio_pause)
                    }
                    playerStatus == AudioPlayerUIState.PAUSED && isCurrentArticleAudioPlaying -> {
                        painterResource(id = R.drawable.icon_audio_play)
                    }
                    else -> painterResource(id = R.drawable.icon_listen_audio)
                },
                contentDescription = "listen audio",
                modifier = Modifier
                    .size(20.dp)
                    .padding(dimensionResource(id = R.dimen.dp_4)),
                tint = ExtendedTheme.colors.toolbarTextColour
            )

            // Renders as "Listen • " followed by the formatted duration.
            Components3Text("Listen \u2022 " + currentAudioData.formattedDuration(), Color.White, Modifier.padding(dimensionResource(id = R.dimen.dp_4)))
        }

        val linkText = currentAudioData.linkText?.text
        if (!linkText.isNullOrEmpty()) {
            val automatedNarrationBoxTextColor = LocalExtendedColors.current.automatedNarrationTextColor.toArgb()
            val linkColor = LocalExtendedColors.current.linkColor
            val isDark = Utils.isDarkMode(selectedThemeId = ExtendedTheme.selectedTheme, isSystemInDarkTheme())
            // The card's own hex colour is used if it is present, with the theme link colour
            // passed as the default.
            val finalLinkColor = Utils.formatColor(defaultColor = linkColor, isDarkTheme = isDark, hexColor = currentAudioData.linkText?.color).toArgb()
            // The factory builds the TextView once. The link text and colours it uses are the ones
            // from first composition.
            AndroidView(
                factory = { context -> createLinkTextView(linkText, finalLinkColor, automatedNarrationBoxTextColor, onAudioLearnMoreLinkClicked,  context) },
                modifier = Modifier.padding( dimensionResource(id = R.dimen.dp_8),  0.dp )
            )
        }
    }
}
