/*
 * Translates between five standard Google Mobile Ads banner sizes, their constant names and their
 * [width, height] pairs. Any other size or name throws IllegalArgumentException.
 */
package com.galvobex.internal

import com.google.android.gms.ads.AdSize

internal class AdSizeUtils {
  internal companion object Companion {
    /**
     * Matching uses equality with the five constants, so any other AdSize throws. Index 0 of the
     * result is the width and index 1 the height, e.g. MEDIUM_RECTANGLE gives [300, 250].
     */
    fun getAdSizeWidthAndHeight(adSize: AdSize): IntArray {
      return when {
        adSize == AdSize.BANNER -> intArrayOf(320, 50)
        adSize == AdSize.LARGE_BANNER -> intArrayOf(320, 100)
        adSize == AdSize.FULL_BANNER -> intArrayOf(468, 60)
        adSize == AdSize.MEDIUM_RECTANGLE -> intArrayOf(300, 250)
        adSize == AdSize.LEADERBOARD -> intArrayOf(728, 90)
        else -> throw IllegalArgumentException("getAdSizeWidthAndHeight unknown width and height: $adSize")
      }
    }

    /**
     * The output keeps input order and duplicates. One unknown name aborts the whole list, e.g.
     * ["BANNER", "SMART"] throws and returns nothing.
     */
    fun mapAdSizes(adSizeStrings: List<String>): ArrayList<AdSize> {
      return ArrayList<AdSize>(adSizeStrings.size).also { output ->
        adSizeStrings.forEach {
          when(it) {
            "LARGE_BANNER" -> { output.add(AdSize.LARGE_BANNER) }
            "FULL_BANNER" -> { output.add(AdSize.FULL_BANNER) }
            "MEDIUM_RECTANGLE" -> { output.add(AdSize.MEDIUM_RECTANGLE) }
            "LEADERBOARD" -> { output.add(AdSize.LEADERBOARD) }
            "BANNER" -> { output.add(AdSize.BANNER) }
            else -> { throw IllegalArgumentException("mapAdSizes unknown adSize: $it") }
          }
        }
      }
    }
  }
}
