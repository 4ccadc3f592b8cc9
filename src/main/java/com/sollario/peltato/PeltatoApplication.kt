package com.sollario.peltato

import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import com.google.firebase.FirebaseApp
import com.sollario.downloads.RequestQueueSingleton
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.push.AirshipInstance
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.tracking.ParselyTracking
import com.sollario.peltato.ui.audioplayer.AudioPlayerManager
import com.sollario.peltato.ui.utils.AditudeManager
import com.sollario.utilities.Consts
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(MyApplication::class)
class PeltatoApplication : Hilt_PeltatoApplication() {

    @Inject
    lateinit var dataLayer: DataLayer

    override fun onCreate() {
        super.onCreate()

        // Set before the SDKs below are initialised so they see the flag. The reader SDK keeps its
        // own copy, which must be kept in step.
        Consts.isDebug = (applicationInfo.flags and FLAG_DEBUGGABLE) != 0
        com.sollario.reader_sdk.util.Consts.isDebug = Consts.isDebug

        // Hilt injects dataLayer during super.onCreate(), so it is read only after that call.
        FirebaseApp.initializeApp(this)
        // the HTTP queue that the weather screen's downloads go through (the older start sets it up in MyApplication.init)
        RequestQueueSingleton.init(this)
        AirshipInstance.initialize(dataLayer)
        IAPInstance.initialize()
        // the trackers are set up once for the whole application, before any screen tracks
        OmnitureTracking.init(this)
        MatherTracking.init(this)
        ParselyTracking.init(this)
        AudioPlayerManager.initialize(this)
        // The e-edition reader (the splash loads the main publication through it) and the ad SDK serve every
        // screen from the splash on.
        PeltatoReaderManager(this).init(this, null, null)
        AditudeManager.initialize(this)
    }

}
