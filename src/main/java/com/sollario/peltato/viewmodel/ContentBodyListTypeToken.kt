package com.sollario.peltato.viewmodel

import com.google.gson.reflect.TypeToken
import com.sollario.peltato.datalayer.model.article.ContentBody

/**
 * Gson type token for a list of [ContentBody] items.
 *
 * Gson needs it to keep the generic element type that erasure would otherwise drop.
 *
 * @see ContentBody Model for individual content elements
 */
internal class ContentBodyListTypeToken : TypeToken<List<ContentBody>>()
