/*
 * Captures a card, the view model and a long list of video card fields so articleViewerLambda31
 * can be supplied wherever a (Composer?, Int) -> Unit content function is expected. No value is
 * transformed. invoke passes each stored field through in declaration order, then the four changed
 * ints, then the composer and int it is called with.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.runtime.Composer

import com.sollario.peltato.datalayer.model.Byline
import com.sollario.peltato.datalayer.model.article.AudioData
import com.sollario.peltato.datalayer.model.article.ContentBody
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.datalayer.model.sectionfront.Label
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.viewmodel.ArticleViewerViewModel

class ArticleViewerLambda31(
    private val card: Card,
    private val viewModel: ArticleViewerViewModel,
    private val body: ContentBody?,
    private val eTag: String?,
    private val brightcoveId: String?,
    private val headline: String?,
    private val labelText: String?,
    private val headline1: String?,
    private val caption: String?,
    private val animation: String?,
    private val imagePath: String?,
    private val duration: String?,
    private val title: String?,
    private val lastUpdated: String?,
    private val subtitle: String?,
    private val omnitureModel: OmnitureModel?,
    private val newsLabel: List<Label>?,
    private val byline: Byline?,
    private val shareLink: String?,
    private val availableVideoDownloadable: Boolean,
    private val vertical: Boolean,
    private val function: (ContentBody) -> Unit,
    private val data: AudioData?,
    private val cardETag: String?,
    private val reviewRating: String?,
    private val onAudioLearnMoreLinkClicked: (String?) -> Unit,
    private val changed0: Int,
    private val changed1: Int,
    private val changed2: Int,
    private val changed3: Int
): Function2<Composer?, Int, Unit> {
    override fun invoke(
        p1: Composer?,
        p2: Int
    ) {
        // Arguments are positional and many share a type, such as the nullable strings and the two
        // headline fields. Reordering either this list or the constructor would therefore silently
        // swap values instead of failing to compile.
        return articleViewerLambda31(
            card,viewModel,body,eTag,brightcoveId,headline,labelText,headline1,caption,animation,imagePath,duration,title,lastUpdated,subtitle,omnitureModel,newsLabel,byline,shareLink,availableVideoDownloadable,vertical ,function,data,cardETag,reviewRating,onAudioLearnMoreLinkClicked,changed0,changed1,changed2,changed3,p1,p2)

    }
}
