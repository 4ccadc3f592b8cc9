/*
 * Decodes image bytes into a BitmapDrawable bound to the context's resources; null input,
 * undecodable bytes or any thrown error all yield null.
 */
package com.sollario.peltato.datalayer

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.Log

internal suspend fun DataLayer.convertToBitmapBody(byteArray: ByteArray?): BitmapDrawable? {
    return try {
        byteArray?.let {
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)?.let { BitmapDrawable( context.resources, it) }
                .also {
                    Log.w("JORDAN", "$it")
                }
        }
    } catch(ex: Throwable) { ex.printStackTrace(); null }
}
