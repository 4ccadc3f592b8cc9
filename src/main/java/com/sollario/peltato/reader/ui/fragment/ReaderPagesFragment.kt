/*
 * Shows the pages of one edition in a grid and returns the tapped page to the calling activity.
 * setupViews sizes the grid and sets the background; setupContent requires an "editionguid"
 * argument, creates the adapter and asks the reader SDK content manager for that edition, using
 * the publication guid as the unique id. The result arrives asynchronously, is stored in mEdition
 * and is pushed into the adapter on the UI thread, while a failure shows a toast. A tap finishes
 * the activity with RESULT_OK, a one-based page number and the edition id. The column count
 * depends on orientation and device size and is recomputed on configuration change.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.AdapterReaderPages
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.utilities.DeviceUtils

/**
 * Class: ReaderPagesFragment
 * Description: The Pages display of the Reader - Fragment to display the pages within an edition
 *
 */
class ReaderPagesFragment : BaseFragment()
{
    var mRecyclerView: RecyclerView? = null
    var mAdapter: AdapterReaderPages? = null
    /**
     * Set only by the content callback; until delivery it is null, so a tap that comes earlier
     * returns a null edition id.
     */
    var mEdition: ReaderEdition? = null

    override fun getLayout(): Int = R.layout.fragment_reader_pages

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        try {

            mRecyclerView = mRootView?.findViewById(R.id.layout_recyclerview)

            if(mRecyclerView != null){
                val newConfig: Configuration = resources.configuration
                // The first span count is taken from the configuration current at view setup.
                setRecyclerLayoutManager(newConfig)
            }
            applyTheme()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            val args = arguments
            // The adapter is created before the request so the callback can fill it; it is
            // attached to the list only after the request has been issued.
            mAdapter = AdapterReaderPages()
            val options = ContentOptions()
            // With no arguments this throws IllegalStateException, which the catch below prints;
            // no edition is requested and the adapter is never attached.
            checkNotNull(args)
            options.uniqueId = getString(R.string.publication_guid)

            ReaderManagerInstance.getInstance().getContentManager().getEdition(
                    args.getString("editionguid"),
                    options,
                    object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(pageCollection: PageCollection?) {
                            // This runs on whatever thread the content manager calls back on, so
                            // all adapter work is posted to the UI thread below.
                            mEdition = pageCollection as ReaderEdition
                            PSThreadManager.getInstance().submitOnUiThread {
                                if(mEdition != null){
                                    mAdapter?.mEdition = mEdition
                                    // The adapter rebuilds its contents from the edition before
                                    // notifyDataSetChanged redraws the grid.
                                    mAdapter?.setupAdapterContents()
                                    mAdapter?.notifyDataSetChanged()
                                }
                            }
                        }

                        override fun failed(e: ContentException) {
                            PSThreadManager.getInstance().submitOnUiThread {
                                // The toast is shown only if the fragment is still attached when
                                // the failure reaches the UI thread.
                                if(isAdded && context != null){
                                    Toast.makeText(context, "Unable to load pages", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    },
            )

            // Item clicks from the adapter are routed to onPageSelected.
            mAdapter?.mOnClickListener = View.OnClickListener(this::onPageSelected)
            mRecyclerView?.adapter = mAdapter

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun onPageSelected(view: View?){
        try{
            // Item views carry their adapter position under tag_metaPosition; a view without that
            // tag, or a tap while detached, is ignored.
            if(isAdded && activity != null && view != null && view.getTag(R.id.tag_metaPosition) != null){
                val position = (view.getTag(R.id.tag_metaPosition)) as Int
                val returnIntent = Intent()
                // The position is sent plus one, so the first grid item (position 0) returns
                // frag_edpno 1.
                returnIntent.putExtra("frag_edpno", position + 1)
                returnIntent.putExtra("editionguid", mEdition?.id)
                returnIntent.putExtra("ACTIVITY_RESULT", 10012)
                activity?.setResult(Activity.RESULT_OK, returnIntent)
                activity?.finish()
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setRecyclerLayoutManager(newConfig: Configuration) {
        try{
            // Landscape gives 3 columns on a phone, 5 on an extra-large tablet and 4 otherwise;
            // portrait or any other orientation gives 2, 4 and 3. The phone check comes first, so
            // it decides when both checks would match.
            var spanCount: Int = when(newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    if(DeviceUtils.isPhone(activity)) {
                        3
                    }else if(DeviceUtils.isXLargeTablet(activity)){
                        5
                    }else {
                        4
                    }
                }
                else -> {
                    if(DeviceUtils.isPhone(activity)) {
                        2
                    }else if(DeviceUtils.isXLargeTablet(activity)){
                        4
                    }else {
                        3
                    }
                }
            }
            // Replacing the layout manager makes the grid re-lay out with the new span count while
            // keeping the same adapter.
            mRecyclerView?.layoutManager = GridLayoutManager(activity, spanCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the columns for the new orientation without requesting the edition again.
        setRecyclerLayoutManager(newConfig)
    }

    /**
     * Only the list background follows dark mode here; item colours are left to the adapter.
     */
    fun applyTheme() {
        mRecyclerView?.let {
            it.setBackgroundColor(ContextCompat.getColor(it.context, if(ReaderDataHolder.isDarkMode()){ R.color.black }else{ R.color.white }))
        }
    }
}
