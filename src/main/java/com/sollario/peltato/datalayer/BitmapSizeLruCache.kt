package com.sollario.peltato.datalayer

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable

import androidx.collection.LruCache

class BitmapSizeLruCache(
    maxSize: Int
) : LruCache<String, Any>(maxSize) {

    /**
     * Only bitmaps, including those held by a BitmapDrawable, count against maxSize, in KB. Any other value weighs 0, so caching it never
     * causes eviction.
     */
    override fun sizeOf(key: String, value: Any): Int {
        return if (value::class.simpleName == Bitmap::class.simpleName || value is BitmapDrawable) {
            try {
                with(if (value is BitmapDrawable) value.bitmap else value as Bitmap) {
                    // For example, 4,000,000 bytes counts as 3906 KB. A bitmap under 1 KB still
                    // counts as 1.
                    val sizeInKb = byteCount / 1024
                    if (sizeInKb == 0) 1 else sizeInKb // Ensure a minimum size of 1 KB
                }
            } catch (ignored: Throwable) {
                0
            }
        } else {
            0
        }
    }
}
