package com.sollario.peltato.viewmodel

import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.model.article.ArticleLayout

/**
 * Gson type token for deserializing an [ArticleLayout].
 *
 * @see ArticleLayout Model for layout structure
 */
internal class ArticleLayoutTypeToken : TypeToken<ArticleLayout>()
