/*
 * Opens the audio player for an article on a section front. If the article carries audio that is
 * not already playing, a copy of it is shown with tracking data that describes the section page.
 * If the article has no audio, JSON is fetched from the feed URL, parsed into an article by the
 * view model and passed to openAudioPlayer.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

import com.sollario.peltato.datalayer.model.article.NewsContent
import com.sollario.peltato.datalayer.model.article.getOmnitureModel
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun openArticleAudio(viewModel : SectionFrontViewModel, articleContent: NewsContent, feedUrl: String?) {
    //play audio if its not playing
    articleContent.audio?.let { audio ->
        if(!AudioPlayerManager.isCurrentArticlesAudioPlaying(audio)){
            AudioPlayerManager.showAudioPlayer(
                audio.copy(
                    pageData = audio.getOmnitureModel(articleContent.pagedata)?.copy(
                        pageurl = viewModel.sectionPageData?.pageurl,
                        contentid = viewModel.sectionPageData?.contentid,
                        contenttype = viewModel.sectionPageData?.contenttype ?: articleContent.pagedata?.contenttype,
                        title = viewModel.sectionPageData?.title,
                        contentlevel1 = viewModel.sectionPageData?.contentlevel1,
                        contentlevel2 = viewModel.sectionPageData?.contentlevel2
                    ),
                    contentAccess = articleContent.access
                ),
                true
            )
        } else {
            Log.d("SectionFrontViewModel", "In playAudio:- Audio is already playing for this article")
        }
    } ?: run {
        Log.e("SectionFrontViewModel", "In playAudio:- audio object is null.. trying with audioUrl")
        if(feedUrl.isNullOrEmpty()) {
            Log.e("SectionFrontViewModel", "In playAudio:- audio feed url is null")
            return
        }

        val response = viewModel.dataLayer.fetchJson(feedUrl).await()

        response.onFailure {
            withContext(Dispatchers.Main) {
                Log.e("SectionFrontViewModel", "In playAudio:- Failed to fetch audio article")
            }
            // This return leaves openArticleAudio, so getOrThrow below runs only after a
            // successful fetch.
            return
        }
        viewModel.openAudioPlayer(viewModel.parseArticle(response.getOrThrow().toString()))
    }
}
