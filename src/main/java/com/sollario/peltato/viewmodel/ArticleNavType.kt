/*
 * Lists how an article view was reached, and UNKNOWN marks the empty state.
 */
package com.sollario.peltato.viewmodel

enum class ArticleNavType {
    NORMAL, DEEPLINK, READER, INDIVIDUAL, UNKNOWN
}
