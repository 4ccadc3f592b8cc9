package com.sollario.peltato.navigation.navobject

import com.sollario.peltato.enums.PageType
import kotlinx.serialization.Serializable

/**
 * Route for the swipe-up full screen.
 * @param id page id
 * @param pageType defaults to [PageType.TV_FRONT] if not passed
 * @param sectionId optional section id
 */
@Serializable
data class SwipeUpFullScreenNavigation(
    val id: String,
    val pageType: PageType = PageType.TV_FRONT,
    val sectionId: String? = null,
)
