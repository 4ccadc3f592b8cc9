package com.sollario.peltato.datalayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // PeltatoApplication sets process-wide singletons (Airship, IAP) once per sandbox; this test starts only what it needs
class BitmapSizeLruCacheTest {

    @Test
    fun onlyBitmapsCountAndTheOldestBitmapIsEvicted() {
        val cache = BitmapSizeLruCache(20) // KB
        cache.put("headline", "text weighs nothing")
        cache.put("first", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)) // 16 KB
        assertEquals(16, cache.size())

        cache.put("second", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)) // 4 KB more: 20
        assertNotNull(cache.get("first")) // now the most recently used

        cache.put("third", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) // under 1 KB counts as 1
        assertNull(cache.get("headline")) // least recently used entries go first
        assertNull(cache.get("second"))
        assertNotNull(cache.get("first"))
        assertEquals(17, cache.size())
    }

    @Test
    fun downloadedImagesWeighTheirBitmapsSoTheOldestIsEvicted() {
        // assetDownloadComplete caches a PNG or JPEG as the BitmapDrawable that convertToBitmap makes
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        val cache = BitmapSizeLruCache(20) // KB
        cache.put("first.png", BitmapDrawable(resources, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))) // 16 KB
        cache.put("second.jpg", BitmapDrawable(resources, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)))
        assertNull(cache.get("first.png"))
        assertEquals(16, cache.size())
    }
}
