/*
 * Shows one switch bound to the boolean user preference "return_reader_article_changed" and writes
 * each toggle straight back to the reader's user preferences. setupViews loads the stored value
 * into the switch before attaching the listener, then looks up three views and colours them
 * through applyTheme according to ReaderDataHolder's dark mode. Every step catches and prints its
 * exceptions instead of rethrowing them.
 */
package com.sollario.peltato.reader.ui.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.reader_sdk.component.preferences.ReaderPreferences

/**
 * Class: ReaderArticleSettingsFragment
 * Description: Settings screen holding the switch for the reader article preference
 *
 */
class ReaderArticleSettingsFragment : BaseFragment()
{
    //Views
    private var viewParent: ConstraintLayout? = null
    private var parent_title: LinearLayout? = null
    private var title: TextView? = null

    override fun getLayout(): Int = R.layout.fragment_reader_article_settings

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        try {
            ((mRootView?.findViewById<View>(R.id.layout_switchview)) as SwitchCompat?)?.run{
                val userPrefs = ReaderPreferences.getUserPrefs()
                // A key that has never been written reads as true, so the switch starts on for new
                // users.
                this.isChecked = userPrefs.getBoolean("return_reader_article_changed", true)
                // The listener is attached after isChecked is set, so loading the stored state
                // does not trigger a write back.
                this.setOnCheckedChangeListener { buttonView, isChecked -> onArticleChecked(buttonView, isChecked) }
            }

            viewParent = mRootView?.findViewById(R.id.parent_story_window_pref)
            parent_title = mRootView?.findViewById(R.id.parent_title)
            title = mRootView?.findViewById(R.id.layout_textview_title)

            // Must run after the three lookups above; any view still null is skipped and keeps its
            // layout colours.
            applyTheme()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onArticleChecked(buttonView: CompoundButton?, isChecked: Boolean){
        try {
            // The preference is written only while the fragment is attached to an activity; a
            // toggle arriving otherwise is dropped.
            if(isAdded && activity != null) {
                val prefs: SharedPreferences =  ReaderPreferences.getUserPrefs()
                val editor = prefs.edit()
                editor.putBoolean("return_reader_article_changed", isChecked)
                // commit writes synchronously and blocks until the value is stored, unlike apply.
                editor.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dark mode gives black backgrounds with white title text, light mode the reverse; being
     * public, it can be called again to recolour after the mode changes.
     */
    fun applyTheme() {
        try {
            viewParent?.let {
                it.setBackgroundColor(ContextCompat.getColor(it.context, if(ReaderDataHolder.isDarkMode()){ R.color.black }else{ R.color.white }))
            }

            parent_title?.let {
                it.setBackgroundColor(ContextCompat.getColor(it.context, if(ReaderDataHolder.isDarkMode()){ R.color.black }else{ R.color.white }))
            }

            title?.let {
                it.setTextColor(ContextCompat.getColor(it.context, if(ReaderDataHolder.isDarkMode()){ R.color.white }else{ R.color.black }))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
