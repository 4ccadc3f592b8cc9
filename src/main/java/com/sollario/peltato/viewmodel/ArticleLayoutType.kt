package com.sollario.peltato.viewmodel

import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.model.article.ArticleLayout

/**
 * Type used for deserializing the article data
 */
class ArticleLayoutType : TypeToken<ArticleLayout>()
