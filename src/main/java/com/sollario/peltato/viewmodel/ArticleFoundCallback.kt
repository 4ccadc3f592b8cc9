/*
 * Retrofit callback that stores a fetched article for one card. A successful non-null body is
 * turned back into JSON with Gson and saved under the card's id and eTag, and then the view
 * model's availability flag is set.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.ContentWrapper
import com.sollario.peltato.datalayer.model.sectionfront.Card

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ArticleFoundCallback(private val viewModel : SectionFrontViewModel,private val card: Card): Callback<ContentWrapper> {
    override fun onResponse(
        call: Call<ContentWrapper>,
        response: Response<ContentWrapper>
    ) {
        val article: ContentWrapper? = response.body()
        if(response.isSuccessful && article != null) {
            val articleStr = Gson().toJson(article)
            viewModel.viewModelScope.launch {
                // A null card id or eTag is saved as an empty string.
                viewModel.repository.insertArticle(card.id ?: "", card.eTag.orEmpty(), articleStr)
            }
            // Set without waiting for the launched insert to finish.
            viewModel.ndtvDataAvailable.value = true
        }
    }

    override fun onFailure(call: Call<ContentWrapper>, ex: Throwable) {
        Log.e("SectionFrontViewModel", "Failed to get article")
    }
}
