/*
 * Plain data holder for an article's body fields, each nullable.
 */
package com.sollario.peltato.newsdayv6.models

data class ArticleBody(
    val reviewbox: String?,
    val reviewstars: String?,
    val text: String?,
    val newsbox: String?,
    val newsboxes: ArrayList<Any>?)
