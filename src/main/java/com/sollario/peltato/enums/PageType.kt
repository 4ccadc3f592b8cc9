package com.sollario.peltato.enums

/** The kind of page a card or video was opened from. */
enum class PageType {
    SECTION_FRONT,
    TV_FRONT,
    TV_SERIES,
    SEARCH,
    CONTENT_FEEDS,
}
