/*
 * An activity that hosts the reader navigation drawer and, on phones only, a floating audio player
 * overlay. setupViews builds the drawer helper only when the drawer layout exists and routes its
 * item clicks to ReaderFragment, then attaches the overlay; setupContents afterwards fills the
 * drawer list from ReaderFragment's current edition. The audio player fragment is reused when the
 * fragment manager already holds one under the tag "GlobalAudioPlayerFragment", and is otherwise
 * created and added. onDestroy removes it and clears the reference.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout

import com.peltato.readerui.components.helpers.Helper_ReaderDrawer
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.reader.ui.BaseActivity
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.audioplayer.DefaultAudioPlayerNavigationCallback
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerFragment
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.peltato.ui.fragment.ReaderFragment
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.DeviceUtils

/**
 * Class: ReaderMenuFragment
 *
 */
class ReaderMenuFragment : BaseActivity()
{
    /**
     * The simple class name, passed as the source tag when a drawer click failure is put into a
     * ContentException.
     */
    val TAG = javaClass.simpleName

    var mReaderDrawerHelper: Helper_ReaderDrawer? = null
    var mDrawerLayout: RelativeLayout? = null

    private var audioPlayerFragment: GlobalAudioPlayerFragment? = null

    override fun getLayout(): Int = R.layout.activity_reader_menu

    override fun setupViews() {
        mDrawerLayout = findViewById(R.id.mainActivity_drawerLayout)

        if(mDrawerLayout != null){
            mReaderDrawerHelper = Helper_ReaderDrawer()
            // The click lambda forwards each clicked item together with this activity.
            mReaderDrawerHelper?.init(this, mDrawerLayout, ReaderDataHolder.isDarkMode()) { obj -> onDrawerLayoutItemClicked(obj, this) }
        }
        
        // Setup floating audio player overlay (only on phones, not tablets)
        if (!DeviceUtils.isTablet(this)) {
            setupAudioPlayerOverlay()
        }
    }

    override fun setupContents() {
        // Update nav list with current edition
        mReaderDrawerHelper?.updateNavigationList(ReaderFragment.newInstance().getCurrentEdition())
    }

    /**
     * Any Throwable from ReaderFragment's click handling is caught here, so it never propagates
     * back into the drawer helper's callback.
     */
    private fun onDrawerLayoutItemClicked(obj: Any?, activity : Activity){
        try{
            if(ReaderFragment.newInstance() != null)
                ReaderFragment.newInstance().onDrawerLayoutItemClicked(obj, activity)
        } catch (e: Throwable) {
            ContentException(ContentException.Reason.EXCEPTION, TAG, e)
        }
    }

    
    private fun setupAudioPlayerOverlay() {
        try {
            val overlayContainer = findViewById<View>(R.id.audio_player_overlay_container)
            // The overlay appears only when the container exists and GlobalAudioPlayerState
            // reports it visible; otherwise the container keeps its layout visibility and no
            // fragment is added.
            if (overlayContainer != null && GlobalAudioPlayerState.isVisible) {
                overlayContainer.visibility = View.VISIBLE
                
                // The theme's value is handed to the navigation callback, so the player follows
                // the reader's dark mode.
                val theme = if (ReaderDataHolder.isDarkMode()) ThemeType.DARK else ThemeType.LIGHT
                val callback = DefaultAudioPlayerNavigationCallback(this, theme.value)
                // Lookup order is the existing field first, then a fragment found by tag; a
                // fragment already held in the field keeps its old callback, and only one found by
                // tag receives the new one.
                audioPlayerFragment = audioPlayerFragment ?: (supportFragmentManager
                    .findFragmentByTag("GlobalAudioPlayerFragment") as? GlobalAudioPlayerFragment)
                    ?.also { it.setNavigationCallback(callback) } // a restored player has no callback
                // A new fragment is added under the same tag, so a later lookup by tag finds it
                // instead of adding a second player.
                if (audioPlayerFragment == null) {
                    audioPlayerFragment = GlobalAudioPlayerFragment.newInstance(callback)
                    
                    supportFragmentManager.beginTransaction()
                        .add(R.id.audio_player_overlay_container, audioPlayerFragment!!, "GlobalAudioPlayerFragment")
                        .commit()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fragment is removed only while it is still added, but the field is cleared in every
     * case, so a later setup looks up or creates the player again.
     */
    private fun removeAudioPlayerOverlay() {
        try {
            audioPlayerFragment?.let { fragment ->
                if (fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
            }
            audioPlayerFragment = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown; any failure in the removal transaction is caught inside
        // removeAudioPlayerOverlay.
        removeAudioPlayerOverlay()
    }
}
