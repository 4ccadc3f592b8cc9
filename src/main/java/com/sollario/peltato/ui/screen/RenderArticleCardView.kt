/*
 * Draws one block of an article body by matching the block's string type against CardType values
 * and passing its fields to the card composable for that type. Plain text blocks go through
 * HtmlText, which hosts a classic TextView inside Compose. The caller's callbacks for links,
 * images, video, photo galleries and form submits are handed down to the cards that use them. The
 * byline card's email action builds a share message from the view model's current page share
 * model, and banner ads pick either a prebid card or a plain advert card. Types that match no
 * branch draw nothing.
 */
package com.sollario.peltato.ui.screen

import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.enums.CardType
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.LocalExtendedColors
import com.sollario.peltato.ui.composables.cards.AditudeAdCard
import com.sollario.peltato.ui.composables.cards.AdvertCard
import com.sollario.peltato.ui.composables.cards.ArticleBylineBoxCard
import com.sollario.peltato.ui.composables.cards.ArticleCard
import com.sollario.peltato.ui.composables.cards.ArticleImageCard
import com.sollario.peltato.ui.composables.cards.ArticleImageGallery
import com.sollario.peltato.ui.composables.cards.ArticlePhotoListLinkCard
import com.sollario.peltato.ui.composables.cards.ArticlePollCard
import com.sollario.peltato.ui.composables.cards.ArticleSignupWidgetCard
import com.sollario.peltato.ui.composables.cards.ArticleTextCard
import com.sollario.peltato.ui.composables.cards.BoxesCard
import com.sollario.peltato.ui.composables.cards.SubheadCard
import com.sollario.peltato.ui.composables.cards.WebWidgetCard
import com.sollario.peltato.ui.composables.components.LandscapeMediaItemHolder
import com.sollario.peltato.utilities.PeltatoUtils
import com.sollario.peltato.utilities.Utils
import com.sollario.peltato.viewmodel.ArticleViewerViewModel
import com.sollario.peltato.viewmodel.ViewmodelUtil

/**
 * Only the banner ad branch reads articleSection, and only the signup widget reads onSubmit, so
 * callers of other block types can leave those at their defaults.
 */
@Composable
fun RenderArticleCardView(
    articleViewerViewModel: ArticleViewerViewModel,
    contentBody: ContentBody,
    articleSection: String = "",
    onImageClicked: (String) -> Unit,
    omnitureModel: OmnitureModel? = null,
    onLinkClicked: (String) -> Unit = {},
    onSubmit: ((
        actionUrl: String,
        keyValue: String?,
        body: Map<String, String>,
        callback: (Result<Boolean>) -> Unit
    ) -> Unit)? = null,
    onVideoClick: (ContentBody) -> Unit,
    onPhotoGalleryClicked: (String) -> Unit,
) {

    // The context is read during composition so that click lambdas running later, such as the
    // email share and the link intent, still have a context to use.
    val context = LocalContext.current

    // A type string that equals no CardType value, including a null type, falls through to the
    // empty else branch, and nothing is drawn.
    when (contentBody.type) {
        CardType.ARTICLE_TEXT.value -> {
            // A null text skips the block entirely instead of drawing an empty TextView.
            contentBody.text?.let { HtmlText(html = it) }
        }

        CardType.ARTICLE_SIGN_UP_WIDGET.value -> {
            // onSignup stays null when no onSubmit was given; otherwise its four arguments are
            // forwarded in the same order, with a null body replaced by an empty map.
            ArticleSignupWidgetCard(
                title = contentBody.title,
                subtitle = contentBody.subtitle,
                termsText = contentBody.disclaimer,
                buttonText = contentBody.submitText,
                signupAction = contentBody.action,
                signupParameters = contentBody.parameters,
                onUrlClick = onLinkClicked,
                onSignup = onSubmit?.let { submit -> { email, key, body, callback -> submit(email, key, body.orEmpty(), callback) } }
            )
        }

        CardType.ARTICLE_BYLINE_BOX.value -> {
            // The email action does nothing unless the tapped address contains "@", so a label
            // without one is ignored.
            ArticleBylineBoxCard(
                profilePicture = contentBody.imagePath,
                authorName = contentBody.name,
                email = contentBody.email,
                twitterHandle = contentBody.twitterLabel,
                twitterUrl = contentBody.twitterLink,
                summary = contentBody.caption,
                emailClicked = { emailAddress ->
                    if (emailAddress.contains("@")) {
                        // Get current page share model to get share link and headline
                        val shareModel = articleViewerViewModel.currentPageShareModel
                        val shareLink = shareModel?.shareLink

                        // A null or empty share link still yields a message, for example "Article
                        // link: \n(No link available)", so the share always carries body text.
                        val finalString = if (shareLink.isNullOrEmpty()) {
                            "Article link: \n(No link available)"
                        } else {
                            "Article link: \n$shareLink"
                        }

                        // A failure while opening the share only prints the stack trace; the user
                        // sees nothing, and the click is simply lost.
                        try {
                            // The fixed headline is used when either the share model or its
                            // headline is null.
                            val headline = (shareModel?.headline ?: "Example Gazette Article")
                            ViewmodelUtil.openShare(
                                context,
                                finalString,
                                headline,
                                emailAddress,
                                omnitureModel
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },
                linkPressed = { url ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(intent)
                }
            )
        }

        CardType.ARTICLE_BANNER_AD.value -> {
            // Only the AdvertCard branch below reads adId; the prebid branch takes its targeting
            // from the block's own fields.
            val adId = PeltatoUtils.generateAdUnitByArticleSection(context, articleSection)
            // A null prebid counts as not true, so such blocks render the plain AdvertCard.
            if (contentBody.prebid == true) {
                // prebid == true → use AditudeAdCard
                val adSlot = contentBody.adslot ?: "pbSlot_300x250"
                // The slot string sets a minimum height; for example "pbSlot_320x50" gives the
                // 70dp banner size, and any unlisted slot gets the 286dp box.
                val boxHeight = when (adSlot) {
                    "pbSlot_300x250" -> dimensionResource(id = R.dimen.advert_box_size_270_dp)
                    "pbSlot_320x50" -> dimensionResource(id = R.dimen.advert_banner_size_70_dp)
                    "pbSlot_728x90" -> dimensionResource(id = R.dimen.advert_banner_size_110_dp)
                    else -> dimensionResource(id = R.dimen.advert_box_size_286_dp)
                }

                // heightIn sets only a minimum, so the card keeps at least boxHeight and can grow
                // with its content. Each missing targeting field gets a fixed default here: "home"
                // for section and subsection, "article" for page type, "no" for testing and an
                // empty keyword string.
                AditudeAdCard(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .heightIn(min = boxHeight)
                        .background(LocalExtendedColors.current.readerPopoverBackground),
                    pos = contentBody.pos,
                    noElevation = true,
                    adSlot = adSlot,
                    section = contentBody.adSection ?: "home",
                    subSection = contentBody.adSubSection ?: "home",
                    pageType = contentBody.adPageType ?: "article",
                    isTesting = contentBody.isTesting ?: "no",
                    adKeywords = contentBody.adKeywords ?: ""
                )
            } else {
                // prebid == false → use AdvertCard
                AdvertCard(
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .height(dimensionResource(id = R.dimen.advert_box_size_286_dp))
                        .background(LocalExtendedColors.current.navigationBackgroundColor),
                    adUnitId = adId,
                    pos = contentBody.pos,
                    disableElevation = true
                )
            }
        }

        // The big subhead uses the article text card, while the plain subhead below uses
        // SubheadCard; both read only the text.
        CardType.ARTICLE_SUB_HEAD_BIG.value -> {
            ArticleTextCard(
                article = contentBody.text,
            )
        }

        CardType.ARTICLE_SUB_HEAD.value -> {
            SubheadCard(text = contentBody.text)
        }

        CardType.ARTICLE_POLL.value -> {
            // The poll card gets a default Card(), so none of this block's fields reach it.
            ArticlePollCard(Card())
        }

        CardType.ARTICLE_IMAGE_GALLERY.value -> {
            // The gallery shows the block's text as its title, and a tap is passed straight to
            // onImageClicked.
            ArticleImageGallery(
                title = contentBody.text,
                caption = contentBody.caption,
                imageUrl = contentBody.imagePath,
                onImageClicked = onImageClicked,
            )
        }

        CardType.ARTICLE_PHOTO_LIST.value -> {
            // The gallery id comes from the block's link field.
            ArticlePhotoListLinkCard(
                caption = contentBody.title,
                galleryId = contentBody.link,
                imageUrl = contentBody.imagePath,
                onPhotoGalleryClicked = { onPhotoGalleryClicked(it.orEmpty()) }
            )
        }

        CardType.ARTICLE_IMAGE.value -> {
            // The caption is split in two here, with the caption as prefix and the credit as
            // suffix.
            ArticleImageCard(
                headline = contentBody.text,
                captionPrefix = contentBody.caption,
                captionSuffix = contentBody.credit,
                imageUrl = contentBody.imagePath,
                onImageClicked = onImageClicked
            )
        }

        // The HTML, tweet and audio branches share the same WebWidgetCard mapping, with the
        // block's pos value passed as htmlUrl and every link tap forwarded to onLinkClicked.
        CardType.ARTICLE_HTML.value -> {
            WebWidgetCard(
                content = contentBody.text,
                htmlUrl = contentBody.pos,
                onUrlClick = { linkUrl ->
                    onLinkClicked(linkUrl)
                }
            )
        }

        CardType.ARTICLE_TWEET.value -> {
            WebWidgetCard(
                content = contentBody.text,
                htmlUrl = contentBody.pos,
                onUrlClick = { linkUrl ->
                    onLinkClicked(linkUrl)
                }
            )
        }

        CardType.ARTICLE.value -> {
            ArticleCard(
                title = contentBody.text,
                subtitle = contentBody.caption,
            )
        }

        CardType.ARTICLE_VIDEO.value -> {
            // The view model's current card is passed together with the block. The two "" values
            // fill positional slots, and headline doubles as summary and video headline. Download
            // shows only when downloadable is exactly the string "true", and a tap hands the whole
            // block to onVideoClick.
            ArticleHeaderVideoCard(
                card = articleViewerViewModel.getCard(),
                articleViewerViewModel,
                contentBody,
                "",
                brightCoveAssetId = contentBody.brightcoveId,
                feedUrl = contentBody.link,
                summary = contentBody.headline,
                "",
                headline = contentBody.headline,
                caption = contentBody.caption,
                imagePath = contentBody.imagePath,
                videoHeadline = contentBody.headline,
                showDownload = contentBody.downloadable == "true",
                onVideoClick = { onVideoClick(contentBody) },
            )
        }

        CardType.ARTICLE_AUDIO.value -> {
            WebWidgetCard(
                content = contentBody.text,
                htmlUrl = contentBody.pos,
                onUrlClick = { linkUrl ->
                    onLinkClicked(linkUrl)
                }
            )

        }

        CardType.ARTICLE_ANIMATION.value -> {
            // The animation branch uses only the block's image path.
            LandscapeMediaItemHolder(
                imagePath = contentBody.imagePath
            )
        }

        CardType.NEWS_BOX.value, CardType.REVIEW_BOX.value -> {
            // A null text becomes an empty string for the box card.
            BoxesCard(htmlText = contentBody.text ?: "")
        }

        else -> {}
    }
}

/**
 * Theme colours are read during composition and turned into ARGB ints, because TextView takes Int
 * colours. The text is set only in the factory, which runs when the view is created; with no
 * update block, a new html value on recomposition leaves the old text showing.
 */
@Composable
fun HtmlText(html: String, modifier: Modifier = Modifier) {

    val titleColor = LocalExtendedColors.current.titleColour.toArgb()
    val linkColor = LocalExtendedColors.current.linkColor.toArgb()

    AndroidView(
        modifier = modifier.padding(
            start = dimensionResource(id = R.dimen.dp_12),
            top = dimensionResource(id = R.dimen.dp_12),
            end = dimensionResource(id = R.dimen.dp_12),
            bottom = dimensionResource(id = R.dimen.dp_0)
        ),
        factory = { context ->
            TextView(context).apply {
                // The link colour goes to the parser along with the HTML.
                text = Utils.parseCardHtmlContext(html, linkColor)
                setTextColor(titleColor)
                // The size is a fixed 16sp.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }
    )
}
