/*
 * Names three banner kinds: fixed, anchored and inline; the enum carries no data.
 */
package com.galvobex.enums

enum class BannerType{
    FIXED,
    ANCHORED,
    INLINE
}
