package com.sollario.peltato.utilities

import com.sollario.peltato.datalayer.model.sectionfront.Article
import com.sollario.peltato.datalayer.model.sectionfront.Card

/**
 * Cards with no feed URL or a post action yield no link; a missing id or eTag becomes an empty
 * string.
 */
fun Card.toLink(): Link? = if (action?.feedUrl.isNullOrEmpty().not() && action?.type.equals("post", true).not()) {
    Link(id.orEmpty(), eTag.orEmpty(), action!!.feedUrl)
} else null

/**
 * With isAudioLink the audio feed URL is used and the post check is skipped.
 */
fun Card.toLink(isAudioLink: Boolean = false): Link? = if (isAudioLink) {
    if (audio?.feedUrl.isNullOrEmpty().not()) Link(id.orEmpty(), eTag.orEmpty(), audio!!.feedUrl)
    else null
} else if (action?.feedUrl.isNullOrEmpty().not() && action?.type.equals("post", true).not()) {
    Link(id.orEmpty(), eTag.orEmpty(), action!!.feedUrl)
} else null

fun Article.toLink(): Link? = if (action?.feedUrl.isNullOrEmpty().not())
    Link(id.orEmpty(), id.orEmpty(), action!!.feedUrl)
else null
