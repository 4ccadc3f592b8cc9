/*
 * Turns an ad slot name into an Int view id by hashing it; a thrown Error is logged and yields
 * null.
 */
package com.galvobex.internal

import com.google.common.hash.Hashing
import java.nio.charset.Charset
import kotlin.jvm.JvmStatic

class ViewUtil {

    companion object {
        var label: String = "Aditude View Util"
        private val logger = Loggers.logger

        @JvmStatic
        fun buildViewIdFromString(adSlot: String): Int? {
            try {
                // View id derived from a hash of the ad slot name
                val hasher = Hashing.goodFastHash(5).newHasher()
                // Equal slot names map to equal ids only within one process, since goodFastHash
                // may differ between JVM runs.
                return hasher.putString(adSlot, Charset.defaultCharset()).hash().asInt()
            }catch (e:Error){
                logger.error(label,"buildViewIdFromString Error: $e" )
                return null
            }
        }
    }

}
