/*
 * Holds compile-time string constants for media types and content origins; App, DeepLink and
 * Reader match OmnitureSource entry names.
 */
package com.sollario.peltato.tracking

object OmnitureVideoContentOrigin {
    const val mediaTypeArticle = "article"
    const val contentOriginApp = "App"
    const val contentOriginDeepLink = "DeepLink"
    const val contentOriginReaderArticle = "ReaderArticle"
    const val contentOriginReader = "Reader"
    const val mediaTypePaper = "paper"
}
