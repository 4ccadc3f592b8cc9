/*
 * Enumerates five fixed source values, with no data or behaviour attached.
 */
package com.sollario.peltato.tracking

enum class OmnitureSource {
    App,
    Reader,
    StoryWindow,
    Push,
    DeepLink
}
