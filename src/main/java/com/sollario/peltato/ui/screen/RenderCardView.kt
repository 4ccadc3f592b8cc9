/*
 * Picks the composable that draws one section-front card, based on the CardType passed in, and
 * forwards the card data, the click callbacks and the shared SectionFrontViewModel to it. The
 * whole dispatch sits inside a key on the view model's bookmarks value, so any bookmarks change
 * throws away and rebuilds the chosen card subtree. Most branches pass the card along as is. The
 * advert branch does its own setup: it works out slot, height and targeting defaults before
 * choosing between AditudeAdCard and AdvertCard. A null type, or any type not listed, falls
 * through to a plain placeholder box that shows the raw card type string.
 */
package com.sollario.peltato.ui.screen

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.sectionfront.Article
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.MoreInTab
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.enums.PageType
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.cards.AditudeAdCard
import com.sollario.peltato.ui.composables.cards.AdvertCard
import com.sollario.peltato.ui.composables.cards.ArticleFeedMeCard
import com.sollario.peltato.ui.composables.cards.ArticleRightMediaCard
import com.sollario.peltato.ui.composables.cards.ArticleTextOnlyCard
import com.sollario.peltato.ui.composables.cards.ArticleTopMediaCard
import com.sollario.peltato.ui.composables.cards.CarouselOfCarouselCard
import com.sollario.peltato.ui.composables.cards.EatInCard
import com.sollario.peltato.ui.composables.cards.FullImageCard
import com.sollario.peltato.ui.composables.cards.Header
import com.sollario.peltato.ui.composables.cards.HtmlContainerCard
import com.sollario.peltato.ui.composables.cards.InlineVideoCard
import com.sollario.peltato.ui.composables.cards.InstagramCard
import com.sollario.peltato.ui.composables.cards.IsLesCoverageCard
import com.sollario.peltato.ui.composables.cards.LargeItemScrollerCard
import com.sollario.peltato.ui.composables.cards.LinkTopImageCard
import com.sollario.peltato.ui.composables.cards.LogoHeader
import com.sollario.peltato.ui.composables.cards.NewsLetterSignupCard
import com.sollario.peltato.ui.composables.cards.PeltatoTVCard
import com.sollario.peltato.ui.composables.cards.PublicationTopImageCard
import com.sollario.peltato.ui.composables.cards.RestaurantFeedMeCard
import com.sollario.peltato.ui.composables.cards.SearchLinkCard
import com.sollario.peltato.ui.composables.cards.SectionHeaderCard
import com.sollario.peltato.ui.composables.cards.SendUsTipsCard
import com.sollario.peltato.ui.composables.cards.SocialMediaScrollerCard
import com.sollario.peltato.ui.composables.cards.StandaloneVerticalPlayer
import com.sollario.peltato.ui.composables.cards.TVTopMediaCard
import com.sollario.peltato.ui.composables.cards.TVTopMediaSmallCard
import com.sollario.peltato.ui.composables.cards.TodaysPaperCard
import com.sollario.peltato.ui.composables.cards.TopMediaSmallCard
import com.sollario.peltato.ui.composables.cards.TrendingIconCard
import com.sollario.peltato.ui.composables.cards.TvSeriesCard
import com.sollario.peltato.ui.composables.cards.VerticalVideoCard
import com.sollario.peltato.ui.composables.cards.WebViewCard
import com.sollario.peltato.ui.composables.components.TVCarousel
import com.sollario.peltato.ui.composables.components.TitleText
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel

/**
 * Many of the parameters reach only some branches. position becomes the index for the top-media,
 * inline-player and full-image cards. secondaryModifier reaches only TopMediaSmallCard. adRequest
 * reaches only the newsletter card. showHeader reaches only Header, and pageType reaches only
 * VerticalVideoCard. The cardClicked callback receives the position and card from the child cards
 * that take it, so callers should pass the list index they want reported back.
 */
@Composable
fun RenderCardView(position: Int, sectionFrontViewModel: SectionFrontViewModel, modifier: Modifier = Modifier, secondaryModifier: Modifier = Modifier, type: CardType?, card: Card, cardLayoutComplete: (Int?) -> Unit, onVideoClicked: (url: String?) -> Unit, onArticleClicked: (article: Article) -> Unit = {},  cardClicked: (position: Int, card: Card) -> Unit, onMoreClicked: (moreInTabs: List<MoreInTab>?) -> Unit, handledActionButtonLinkPressed: (Card, action: Action) -> Unit, adRequest:  ((adslot: String, type: String?, targeting: Map<String, String>?, callback: (Result<Boolean>) -> Unit) -> Unit)? = null, showHeader: Boolean = false, pageType: PageType = PageType.SECTION_FRONT ) {
    // Re-create the card content whenever the bookmarks change
    key(sectionFrontViewModel.bookmarks.collectAsState().value) {
        // These log lines run on every composition of this card, including each rebuild caused by
        // a new bookmarks value, so one card can log several times.
        Log.d("RenderCardView", "RenderCardView: ${card.title?.text}")
        Log.d("RenderCardView", "RenderCardView: ${card.action?.type}")
        Log.d("RenderCardView", "RenderCardView: $type")
        // Dispatch uses the type parameter and not card.type, except in the inline-player branch.
        // Because type is nullable, null lands in the else branch just like any CardType without
        // its own case.
        when(type) {
            CardType.ADVERT -> {
                // The fallback ad zone is worked out before the prebid check, but only the
                // non-prebid AdvertCard path uses it.
                val adzone = card.adzone ?: "/5819/peltato.mobileapp/home"
                // Only an explicit true selects the prebid path, so both null and false go to
                // AdvertCard.
                if (card.prebid == true) {
                    // PREBID
                    val adslot = card.adslot ?: "pbSlot_300x250"
                    // The reserved height is chosen by slot name. For example, "pbSlot_320x50"
                    // uses the advert_banner_size_70_dp resource. Any other name, including the
                    // default "pbSlot_300x250", falls through to the advert_box_size_286_dp
                    // resource.
                    val adHeight = if (adslot == "pbSlot_728x90") {
                        dimensionResource(R.dimen.advert_banner_size_110_dp)
                    } else if(adslot == "pbSlot_320x50"){
                        dimensionResource(R.dimen.advert_banner_size_70_dp)
                    } else {
                        dimensionResource(R.dimen.advert_box_size_286_dp)
                    }

                    // This local value shadows the modifier parameter, so ad cards never receive
                    // the caller's modifier. heightIn sets a minimum only: the ad gets at least
                    // adHeight of space and can still grow taller.
                    val modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .heightIn(min = adHeight)
                        .background(LocalExtendedColors.current.screenBackgroundColor)

                    // Each targeting value that is null on the card is replaced with a fixed
                    // default. Section and subsection become "home", page type becomes "front",
                    // isTesting becomes "no" and keywords become an empty string.
                    AditudeAdCard(
                        modifier = modifier,
                        pos = card.pos,
                        adSlot = adslot,
                        section = card.adSection ?: "home",
                        subSection = card.adSubSection ?: "home",
                        pageType = card.adPageType ?: "front",
                        isTesting = card.isTesting ?: "no",
                        adKeywords = card.adKeywords ?: ""
                    )
                }else {
                    // Unlike the prebid path, this one fixes the height to the
                    // advert_box_size_286_dp resource, so the AdvertCard cannot grow past it.
                    val modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .height(dimensionResource(R.dimen.advert_box_size_286_dp))
                        .background(LocalExtendedColors.current.screenBackgroundColor)
                    // The arguments are positional: the local modifier, the resolved ad zone, and
                    // the card's pos.
                    AdvertCard(modifier, adzone, card.pos)
                }
            }
            CardType.ARTICLE_RIGHT_MEDIA -> {
                ArticleRightMediaCard(
                    card = card,
                    onImageClick = onVideoClicked
                )
            }
            CardType.ARTICLE_TOP_MEDIA -> {
                // The Column stacks the card above a divider. The large variant and
                // TV_TOP_MEDIA_LARGE reuse ArticleTopMediaCard without this divider.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ArticleTopMediaCard(
                        sectionFrontViewModel,
                        card = card,
                        onArticleClick = onArticleClicked,
                        onVideoClicked = onVideoClicked,
                        index = position,
                        cardPress = cardClicked
                    )
                    // The divider spans the full width, with top padding from the dp_16 resource
                    // and thickness from the dp_2 resource, and it is coloured with the theme's
                    // dividerColour.
                    HorizontalDivider(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 0.dp, top = dimensionResource(R.dimen.dp_16), end = 0.dp, bottom = 0.dp),
                        thickness = dimensionResource(R.dimen.dp_2),
                        color = LocalExtendedColors.current.dividerColour
                    )
                }
            }
            CardType.ARTICLE_TOP_MEDIA_LARGE -> {
                // onArticleClick is left out here, so ArticleTopMediaCard's own default for that
                // parameter applies instead of onArticleClicked.
                ArticleTopMediaCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onVideoClicked = onVideoClicked,
                    index = position,
                    cardPress = cardClicked
                )
            }
            CardType.ARTICLE_TOP_MEDIA_SMALL -> {
                // This is the only branch that uses secondaryModifier, which is passed on as the
                // image modifier while modifier wraps the whole card.
                TopMediaSmallCard(
                    modifier = modifier,
                    imageModifier = secondaryModifier,
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onVideoClicked = onVideoClicked,
                )
            }
            CardType.ARTICLE_TEXT_ONLY -> {
                // The text-only card gets no click callbacks at all, only the card and the view
                // model.
                ArticleTextOnlyCard(
                    card = card,
                    sectionFrontViewModel = sectionFrontViewModel
                )
            }
            CardType.ARTICLE_FEED_ME -> {
                ArticleFeedMeCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onVideoClicked = onVideoClicked
                )
            }
            CardType.LINK_TOP_IMAGE -> {
                // The caller's modifier is forwarded here, unlike the simpler cards below that
                // receive only the card.
                LinkTopImageCard(
                    modifier = modifier,
                    card = card
                )
            }
            CardType.PELTATO_TV -> {
                // The video callback is passed on as playPressed, and the action-button handler as
                // onLinkPressed.
                PeltatoTVCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    playPressed = onVideoClicked,
                    onLinkPressed = handledActionButtonLinkPressed
                )
            }
            CardType.NEWSLETTER_SIGNUP -> {
                // adRequest is forwarded as onSignup and is null unless the caller supplies it.
                // Its callback reports the outcome as a Result<Boolean>.
                NewsLetterSignupCard(
                    card = card,
                    handledActionButtonLinkPressed = handledActionButtonLinkPressed,
                    onSignup = adRequest
                )
            }
            CardType.PUBLICATION_TOP_IMAGE -> {
                PublicationTopImageCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card
                )
            }
            CardType.INSTAGRAM -> {
                InstagramCard(
                    card = card
                )
            }
            CardType.SECTION_HEADER -> {
                SectionHeaderCard(
                    card = card
                )
            }
            CardType.SEND_TIPS -> {
                SendUsTipsCard(
                    card = card
                )
            }
            CardType.TODAYS_PAPER -> {
                TodaysPaperCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card
                )
            }
            CardType.VERTICAL_VIDEO -> {
                // This is the only branch that forwards pageType, which defaults to SECTION_FRONT
                // when the caller does not pass one.
                VerticalVideoCard(
                    pageType = pageType,
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    modifier = modifier,
                    onVideoClicked = onVideoClicked
                )
            }
            CardType.LARGE_CONTENT_SCROLLER -> {
                LargeItemScrollerCard(
                    card = card
                )
            }
            CardType.RESTAURANT_FEED_ME -> {
                RestaurantFeedMeCard(
                    card = card
                )
            }
            CardType.EAT_IN -> {
                EatInCard(
                    card = card
                )
            }
            CardType.TV_FRONT_VIDEO_PLAYER -> {
                // TV_FRONT_VIDEO_PLAYER and TV_TOP_MEDIA pass identical arguments to
                // TVTopMediaCard, so the two types render the same way.
                TVTopMediaCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onWatchNowClicked = onVideoClicked,
                    handledActionButtonLinkPressed = handledActionButtonLinkPressed
                )
            }
            CardType.TV_TOP_MEDIA -> {
                TVTopMediaCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onWatchNowClicked = onVideoClicked,
                    handledActionButtonLinkPressed = handledActionButtonLinkPressed
                )
            }
            CardType.TV_TOP_MEDIA_SMALL -> {
                // layoutComplete gets a lambda that ignores its Int. The cardLayoutComplete
                // parameter of this function is not passed on here.
                TVTopMediaSmallCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    modifier = modifier,
                    card = card,
                    layoutComplete = { _: Int -> },
                    onVideoClicked = onVideoClicked
                )
            }
            CardType.TV_CAROUSEL -> {
                TVCarousel(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onVideoClicked = onVideoClicked
                )
            }
            CardType.HEADER -> {
                // showHeader decides blackBackground, and the more-in list chosen in the header is
                // reported through onMoreClicked.
                Header(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    blackBackground = showHeader,
                    moreInPressed = onMoreClicked
                )
            }
            CardType.LOGO_HEADER, CardType.LOGO_HEADER_CENTER -> {
                // Both logo header types draw the same LogoHeader and pass no card data to it.
                LogoHeader()
            }
            CardType.TV_TOP_MEDIA_LARGE -> {
                // TV_TOP_MEDIA_LARGE goes through ArticleTopMediaCard with the same arguments as
                // ARTICLE_TOP_MEDIA_LARGE, not through a TV-specific card.
                ArticleTopMediaCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    onVideoClicked = onVideoClicked,
                    index = position,
                    cardPress  = cardClicked
                )
            }
            CardType.IS_LES_COVERAGE -> {
                // This card takes no arguments, so nothing from the card model reaches it.
                IsLesCoverageCard()
            }
            CardType.TRENDING_ICONS -> {
                // The trending and search-link cards report taps through cardClicked, not through
                // onArticleClicked.
                TrendingIconCard(
                    card = card,
                    cardClicked = cardClicked
                )
            }
            CardType.TV_SERIES -> {
                TvSeriesCard(
                    sectionFrontViewModel,
                    card = card
                )
            }
            CardType.SEARCH_LINK -> {
                SearchLinkCard(
                    card = card,
                    cardClicked  = cardClicked
                )
            }
            CardType.SOCIAL_MEDIA_SCROLLER -> {
                SocialMediaScrollerCard(
                    sectionFrontViewModel,
                    card = card,
                    cardPress = cardClicked
                )
            }
            CardType.SECTION_SCROLLER -> {
                CarouselOfCarouselCard(
                    sectionFrontViewModel,
                    card = card
                )
            }
            CardType.WEBVIEW -> {
                WebViewCard(
                    sectionFrontViewModel,
                    card = card
                )
            }
            CardType.INLINE_PLAYER_VERTICAL, CardType.INLINE_PLAYER_HORIZONTAL -> {
                // isVertical comes from the card's own type string compared with the enum's value,
                // not from the type parameter. For example, if card.type equals
                // INLINE_PLAYER_VERTICAL.value, isVertical is true; any other string, including
                // null, gives false.
                val isVertical = card.type == CardType.INLINE_PLAYER_VERTICAL.value
                InlineVideoCard(
                    sectionFrontViewModel = sectionFrontViewModel,
                    card = card,
                    isVertical = isVertical,
                    onArticleClick = { article ->
                        onArticleClicked(article)
                    },
                    index = position,
                    cardPress = cardClicked,
                    onFullScreenClicked = onVideoClicked
                )
            }
            CardType.STANDALONE_PLAYER_VERTICAL -> {
                StandaloneVerticalPlayer(
                    sectionFrontViewModel,
                    card = card,
                    modifier = modifier,
                    onVideoClicked = onVideoClicked
                )
            }
            CardType.FULL_SIZE_IMAGE -> {
                // position is passed as index so that cardPress can report back which list slot
                // was tapped.
                FullImageCard(
                    card = card,
                    index = position,
                    cardPress = cardClicked
                )
            }
            CardType.HTML_CONTAINER -> {
                HtmlContainerCard(
                    card = card
                )

            }
            else -> {
                // The fallback is a full-width box 200.dp tall on the screen background, taken
                // from ExtendedTheme.colors rather than LocalExtendedColors. It shows the raw
                // card.type text in black, or a fixed message when card.type is null.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .background(ExtendedTheme.colors.screenBackgroundColor),
                    contentAlignment = Alignment.TopStart
                ) {
                    TitleText(text = card.type ?: "No name found for card type",
                        color = Color.Black)
                }
            }
        }
    }
}
