package com.sollario.peltato.ui

import androidx.compose.ui.text.TextStyle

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
