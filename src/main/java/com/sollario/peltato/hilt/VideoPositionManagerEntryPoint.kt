/*
 * Lets code outside injection fetch the VideoPositionManager binding from the singleton Hilt
 * component through an entry point.
 */
package com.sollario.peltato.hilt

import android.content.Context
import com.sollario.peltato.utilities.VideoPositionManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

/** Gives code outside injection (composables) the app's one VideoPositionManager. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface VideoPositionManagerEntryPoint {
    fun videoPositionManager(): VideoPositionManager
}

object VideoPositionManagerProvider {
    /**
     * Going through applicationContext means any Context, an activity for example, resolves
     * against the application's singleton component.
     */
    fun get(context: Context): VideoPositionManager =
        EntryPointAccessors.fromApplication(context.applicationContext, VideoPositionManagerEntryPoint::class.java)
            .videoPositionManager()
}
