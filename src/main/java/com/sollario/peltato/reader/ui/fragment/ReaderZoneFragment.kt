/*
 * Shows an edition's zones as a grid of publications and returns the chosen publication's latest
 * edition guid to the activity that opened this screen. setupViews finds the views, picks a column
 * count from orientation and device class, and applies the theme colours. setupContent reads the
 * guid, builds the adapter in zones mode, builds mUrl and starts the download. getZones results
 * either fill the adapter on the UI thread through onZonesDownloaded or switch the screen to the
 * blank text. Every visibility change is posted through mHandler and re-checks isAdded.
 * onDestroyView cancels by mUrl, and configuration changes rebuild the grid.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.ReaderArchiveAdapter
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils
import java.util.ArrayList
import java.util.Date

class ReaderZoneFragment : BaseFragment() {

    var mRecyclerView: RecyclerView? = null
    var parentZone: ConstraintLayout? = null
    var mAdapter: ReaderArchiveAdapter? = null
    var mBlankTV: TextView? = null
    var mSpinner: View? = null
    /**
     * An empty guid means no request is made and the blank text is shown instead.
     */
    var mEdGuid = ""
    /**
     * Built in setupContent and used only as the key passed to cancel in onDestroyView; if it
     * stays empty, nothing is cancelled.
     */
    var mUrl = ""

    override fun getLayout(): Int {
        return R.layout.fragment_reader_zone
    }

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        if (mRootView == null) {
            return
        }

        try {
            mRecyclerView = mRootView.findViewById(R.id.layout_recyclerview)
            parentZone = mRootView.findViewById(R.id.parent_zone)
            if (mRecyclerView != null) {
                // The first layout uses the configuration current at setup; later changes arrive
                // through onConfigurationChanged.
                val orientation = resources.configuration
                setRecyclerLayoutManager(orientation)
            }
            mBlankTV = mRootView.findViewById(R.id.layout_textview)
            mSpinner = mRootView.findViewById(R.id.layout_spinnercontainer)

            // applyTheme runs last because it colours each of the views found above.
            applyTheme()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            val args = arguments
            if (args != null) {
                // getString with a default returns "" both when the key is missing and when its
                // value is null, so mEdGuid is never null.
                mEdGuid = args.getString("editionguid", "")
            }

            mAdapter = ReaderArchiveAdapter()
            mAdapter!!.mItemClickListener = View.OnClickListener { v: View -> onItemSelected(v) }
            mAdapter?.mIsZones = true
            mRecyclerView?.adapter = mAdapter

            val mResources = resources.getString(R.string.urls_editionzones)
            // The URL is the string resource with the guid appended directly; a guid "abc" gives
            // the resource text followed by "abc".
            mUrl = "$mResources$mEdGuid"

            downloadZonesData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun downloadZonesData() {
        try {
            if (!isAdded || activity == null) {
                return
            }
            // The spinner is shown first, and every path below hides it again, whether success, an
            // empty result, failure or a missing guid.
            displaySpinner(true)
            if (!TextUtils.isEmpty(mEdGuid)) {
                // Zones are requested for the current date.
                ReaderManagerInstance.getInstance().contentManager
                    .getZones(mEdGuid,
                        Date(),
                        object : IContentManager.IContentListListener<List<ReaderPublication>> {
                            override fun deliverContent(readerPublicationList: List<ReaderPublication>?) {
                                // Null or empty results show the blank text and hide the spinner.
                                if (readerPublicationList != null && readerPublicationList.isNotEmpty()) {
                                    onZonesDownloaded(readerPublicationList)
                                } else {
                                    displayRecycler(false)
                                    displaySpinner(false)
                                }
                            }

                            override fun failed(ex: ContentException) {
                                onZonesFailed(ex)
                            }
                        }

                    )
            } else {
                // Without a guid, the screen goes straight to the blank state.
                displayRecycler(false)
                displaySpinner(false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onZonesDownloaded(readerPublicationList: List<ReaderPublication>) {
        // Delivery is not assumed to run on the UI thread, so the adapter is updated there, after
        // checking again that the fragment is still attached.
        PSThreadManager.getInstance().submitOnUiThread(Runnable {
            try {
                if (!isAdded || activity == null) {
                    return@Runnable
                }

                if (mAdapter != null) {
                    // A fresh list replaces the old one, so a repeated delivery shows only the
                    // latest zones instead of appending them.
                    mAdapter?.mList = ArrayList()
                    mAdapter?.mList?.addAll(readerPublicationList)
                    mAdapter?.mIsZones = true
                    mAdapter!!.notifyDataSetChanged()
                    // The recycler is shown only when an adapter exists, but the spinner is hidden
                    // either way.
                    displayRecycler(true)
                }
                displaySpinner(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun displayRecycler(pShow: Boolean) {
        try {
            if (!isAdded || activity == null) {
                return
            }

            // The attachment check is repeated inside the posted Runnable because the fragment may
            // detach before the handler runs it.
            val localHandler = mHandler
            localHandler?.post(Runnable {
                try {
                    if (!isAdded || activity == null) {
                        return@Runnable
                    }

                    // The recycler and the blank text always take opposite visibilities: showing
                    // one sets the other to GONE.
                    val mLayoutVisibility = if (pShow) View.VISIBLE else View.GONE
                    val mBlankViewVisibility = if (pShow) View.GONE else View.VISIBLE
                    if (mRecyclerView != null && mRecyclerView != null) {
                        mRecyclerView?.visibility = mLayoutVisibility
                    }
                    if (mBlankTV != null && mBlankTV != null) {
                        mBlankTV?.visibility = mBlankViewVisibility
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun displaySpinner(pShow: Boolean) {
        try {
            if (!isAdded || activity == null) {
                return
            }

            val localHandler = mHandler
            localHandler!!.post(Runnable {
                try {
                    if (!isAdded || activity == null) {
                        return@Runnable
                    }

                    if (mSpinner != null) {
                        mSpinner?.visibility = if (pShow) View.VISIBLE else View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onZonesFailed(e: ContentException) {
        try {
            if (!isAdded || activity == null) {
                return
            }

            displayRecycler(false)
            displaySpinner(false)
            // Both views are hidden before the error is reported, so the screen leaves the loading
            // state even though the error goes elsewhere.
            ReaderManager.reportError(e)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    private fun onItemSelected(v: View?) {
        try {
            if (!isAdded || activity == null || v == null) {
                return
            }

            val tagObj = v.getTag(R.id.tag_metaItem)
            // Rows whose tag is not a ReaderPublication are ignored.
            if (tagObj !is ReaderPublication) {
                return
            }

            val mItem: ReaderPublication = tagObj
            // When offline, only a toast is shown and the activity stays open.
            if (NetworkUtils.isConnected(requireActivity())) {
                v.getTag(R.id.tag_metaPosition) as Int
                val results = Intent()
                val latestEditionGuid: String = mItem.getLatestEditionGuid()
                results.putExtra("editionguid", latestEditionGuid)
                // The result carries the latest edition guid under "editionguid" and the code
                // 10014 under "ACTIVITY_RESULT".
                results.putExtra("ACTIVITY_RESULT", 10014)
                activity?.setResult(Activity.RESULT_OK, results)
                activity?.finish()
            } else {
                Toast.makeText(activity, R.string.reader_notAvailableOffline, Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRecyclerLayoutManager(newConfig: Configuration?) {
        try {
            // Columns by case: landscape phone 3, landscape extra-large tablet 5, other landscape
            // 4; portrait phone 2, portrait extra-large tablet stays 4, other portrait 3. A null
            // configuration takes the portrait branches.
            var numColumns = 4
            val currentOrientation = newConfig?.orientation
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (DeviceUtils.isPhone(activity)) {
                    numColumns = 3
                } else if (DeviceUtils.isXLargeTablet(activity)) {
                    numColumns = 5
                }
            } else if (DeviceUtils.isPhone(activity)) {
                numColumns = 2
            } else if (!DeviceUtils.isXLargeTablet(activity)) {
                numColumns = 3
            }
            val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity, numColumns)
            mRecyclerView?.layoutManager = gridLayoutManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun applyTheme() {
        // Backgrounds are black in dark mode and white otherwise, while the blank text uses the
        // opposite colour so it stays readable.
        parentZone?.setBackgroundColor(
            ContextCompat.getColor(
                parentZone!!.context,
                if (ReaderDataHolder.isDarkMode()) R.color.black else R.color.white
            )
        )
        mRecyclerView?.setBackgroundColor(
            ContextCompat.getColor(
                mRecyclerView!!.context,
                if (ReaderDataHolder.isDarkMode()) R.color.black else R.color.white
            )
        )
        mBlankTV?.setTextColor(
            ContextCompat.getColor(
                mBlankTV!!.context,
                if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
            )
        )
    }

    override fun onDestroyView() {
        try {
            // Any pending zones request keyed by mUrl is cancelled before super.onDestroyView
            // releases the view.
            if (!TextUtils.isEmpty(mUrl)) {
                ReaderManagerInstance.getInstance().contentManager.cancel(
                    mUrl
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            // A new GridLayoutManager is built from the new configuration, so rotating the screen
            // changes the column count without reloading the data.
            setRecyclerLayoutManager(newConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
