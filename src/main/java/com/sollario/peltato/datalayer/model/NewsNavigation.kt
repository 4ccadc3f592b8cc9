/*
 * Lets callers navigate to a News route with an optional name, and registers that route in a
 * navigation graph.
 */
@file:JvmName("NewsKt")

package com.sollario.peltato.datalayer.model

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.composable

/**
 * Navigation extension function
 */
fun NavHostController.navigateToNews(
    name: String? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    navigate(News(name), builder)
}

/**
 * Registers the News destination
 */
fun NavGraphBuilder.newsRoute() {
    // The content lambda is empty, so this destination renders no UI of its own.
    composable<News> {
    }
}
