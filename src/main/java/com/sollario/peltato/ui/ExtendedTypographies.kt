package com.sollario.peltato.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

/**
 * A set of extended typography styles to be used in composable functions.
 * This data class provides a centralized way to manage different text styles
 * used throughout the application's UI.
 *
 * @property titleText A style for possible titles.
 * @property titleText2 A style for possible titles
 * @property titleText3 A style for possible titles
 * @property titleTextWhite A style for possible titles with white text
 * @property summaryText A style for summary text
 * @property components2Text A style for components
 * @property components3Text A style for components
 * @property components4Text A style for components
 * @property headLine A style for headline text
 * @property headLine2 A style for headline2 text
 * @property headLine3 A style for headline3 text
 * @property headLine4 A style for headline4 text
 * @property peltaToBlueText A style for blue text.
 * @property cardText A style for readable text on cards.
 * @property underlineLinkText A style for readable text that represents a link.
 * @property textMenu A style for texts on menu items.
 * @property highlightedText A style for highlighted text.
 * @property peltaToLargeText A style for larger, prominent text.
 * @property settingsHeaderText A style for settings headers.
 * @property settingsInfoText A style for settings informational text.
 * @property settingsButtonText A style for settings buttons.
 * @property selectedTabText A style for the selected tab.
 * @property topBarTitleText A style for top bar titles.
 * @property linkSectionTextStyle A style for the link section.
 * @property todaysPaperText1Style A style for today's paper text.
 * @property todaysPaperText2Style A style for today's paper text.
 */
data class ExtendedTypographies(
    val titleText: TextStyle,
    val titleText2: TextStyle,
    val titleText3: TextStyle,
    val titleTextWhite: TextStyle,
    val summaryText: TextStyle,
    val components2Text: TextStyle,
    val components3Text: TextStyle,
    val components4Text: TextStyle,
    val headLine: TextStyle,
    val headLine2: TextStyle,
    val headLine3: TextStyle,
    val headLine4: TextStyle,
    val peltaToBlueText: TextStyle,
    val cardText: TextStyle,
    val underlineLinkText: TextStyle,
    val textMenu: TextStyle,
    val highlightedText: TextStyle,
    val peltaToLargeText: TextStyle,
    val settingsHeaderText: TextStyle,
    val settingsInfoText: TextStyle,
    val settingsButtonText: TextStyle,
    val selectedTabText: TextStyle,
    val topBarTitleText: TextStyle,
    val linkSectionTextStyle: TextStyle,
    val todaysPaperText1Style: TextStyle,
    val todaysPaperText2Style: TextStyle,
)

private fun lato(size: Int, weight: FontWeight = FontWeight.Normal) =
    TextStyle(fontFamily = latoFamily, fontWeight = weight, fontSize = size.sp, lineHeight = (size * 1.3).sp)

val LocalExtendedTypographies = staticCompositionLocalOf {
    ExtendedTypographies(
        titleText = lato(18, FontWeight.Bold),
        titleText2 = lato(16, FontWeight.Bold),
        titleText3 = lato(14, FontWeight.Bold),
        titleTextWhite = lato(18, FontWeight.Bold).copy(color = Color.White),
        summaryText = lato(14),
        components2Text = lato(14),
        components3Text = lato(12),
        components4Text = lato(11),
        headLine = lato(22, FontWeight.Bold),
        headLine2 = lato(20, FontWeight.Bold),
        headLine3 = lato(18, FontWeight.Bold),
        headLine4 = lato(16, FontWeight.Bold),
        peltaToBlueText = lato(14, FontWeight.Bold),
        cardText = lato(16),
        underlineLinkText = lato(14).copy(textDecoration = TextDecoration.Underline),
        textMenu = lato(16),
        highlightedText = lato(12, FontWeight.Bold),
        peltaToLargeText = lato(24, FontWeight.Bold),
        settingsHeaderText = lato(18, FontWeight.Bold),
        settingsInfoText = lato(14),
        settingsButtonText = lato(16, FontWeight.Bold),
        selectedTabText = lato(15, FontWeight.Bold),
        topBarTitleText = lato(18, FontWeight.Bold),
        linkSectionTextStyle = lato(15, FontWeight.Bold),
        todaysPaperText1Style = lato(18, FontWeight.Bold),
        todaysPaperText2Style = lato(14),
    )
}
