package com.sollario.peltato.newsdayv6.models

import android.content.Context
import com.google.gson.Gson
import com.sollario.peltato.datalayer.model.ArticleContentDetails
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Turns the reader's feeds into the app's models: an edition's popup list (articles.json) into its articles,
 * and an article stub into its content details.
 */
object ModelDataParser {

    /** The articles of an edition's popup list (an array, or an object holding it under "articles"), in order. */
    @JvmStatic
    fun formatReaderArticles(context: Context?, feed: Feed, edition: ReaderEdition): ArrayList<ReaderArticleModel> {
        val root = JSONTokener(feed.content).nextValue()
        val array = root as? JSONArray ?: (root as? JSONObject)?.optJSONArray("articles") ?: JSONArray()
        val result = ArrayList<ReaderArticleModel>()
        for (i in 0 until array.length()) {
            val json = array.optJSONObject(i) ?: continue
            val body = json.opt("body")
            result.add(ReaderArticleModel().apply {
                guid = json.optString("guid", json.optString("id"))
                id = guid
                title = json.optString("title", json.optString("head"))
                headline = title
                content = (body as? JSONObject)?.optString("text") ?: body?.toString()
                page = json.optInt("page", json.optInt("pageNumber"))
                eid = edition.editionGuid
                eName = edition.name
                pid = edition.publicationId
                pubName = edition.publicationName
                edate = edition.date
                // its photos as the older reader's parser reads them: a "top" one's path in image_path, an "inline" one's in image_path_large
                imageList = json.optJSONArray("images")?.let { images -> ArrayList((0 until images.length()).mapNotNull { images.optJSONObject(it) }.map { photo ->
                    ImageModel().apply {
                        if (photo.optString("type").equals("top", true)) image_path = photo.optString("image")
                        else if (photo.optString("type").equals("inline", true)) image_path_large = photo.optString("image")
                        caption = photo.optString("caption", null)
                        credit = photo.optString("credit", null)
                    }
                }) }
                image = imageList?.firstOrNull()
            })
        }
        return result
    }

    /** An article stub's content details, carrying [tag] as their eTag. */
    @JvmStatic
    fun parseIndividualModelData(data: String, tag: String): ArticleContentDetails? {
        val details = Gson().fromJson(data, ArticleContentDetails::class.java) ?: return null
        return details.copy(eTag = tag)
    }
}
