/*
 * Shows a grid of reader editions for one of three archive modes, chosen with a radio group, and
 * hands the picked edition back to the host activity as its result. setupViews finds the views,
 * sets the grid layout and applies the theme. setupContent then reads the starting mode from the
 * arguments, builds the adapter, checks the matching tab and makes the first fetch through
 * sortArchiveData. Each later tab change sets mArchiveMode, updates the host's back-button label
 * and fetches again, and the content listener passes editions on only if the mode still matches
 * the one the request was made for. View changes are posted to the handler or the UI thread and
 * are re-checked against isAdded, and most methods catch and print their own exceptions.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.data.ReaderArchiveAdapter
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.NetworkUtils

class ReaderArchiveFragment : BaseFragment() {

    var mRadioGroup: RadioGroup? = null
    var mRecyclerView: RecyclerView? = null
    var mBlankTV: TextView? = null
    var mSpinner: View? = null

    var mAdapter: ReaderArchiveAdapter? = null

    /**
     * Null until setupContent runs. It picks which publication guid is requested, which tab is
     * checked and which directory is tracked, and the content listeners compare against it to drop
     * responses for a tab that is no longer selected.
     */
    var mArchiveMode: PeltatoEnums.ArchiveMode? = null

    private var parent_archive: ConstraintLayout? = null

    private var layout_radioone: RadioButton? = null
    private var layout_radiotwo: RadioButton? = null
    private var layout_radiothree: RadioButton? = null

    /**
     * Each holds the editions URL template with the {PUBGUID} placeholder replaced by that mode's
     * guid. sortArchiveData rebuilds it and uses it only as a non-empty check before requesting;
     * the request itself is built from the guid.
     */
    var mClassicUrl = ""
    var mFeedMeUrl = ""

    override fun getLayout(): Int {
        return R.layout.fragment_reader_archive
    }

    /**
     * The layout manager is set as soon as the recycler is found, so the grid is ready before
     * setupContent attaches the adapter. applyTheme runs last because it colors the views found
     * above.
     */
    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        try {
            mRadioGroup = mRootView?.findViewById(R.id.layout_radiogroup)
            parent_archive =  mRootView?.findViewById(R.id.parent_archive)
            layout_radioone = mRootView?.findViewById(R.id.layout_radioone)
            layout_radiotwo = mRootView?.findViewById(R.id.layout_radiotwo)
            layout_radiothree = mRootView?.findViewById(R.id.layout_radiothree)
            mRecyclerView = mRootView?.findViewById(R.id.layout_recyclerview)
            if (mRecyclerView != null) {
                setRecyclerLayoutManager(resources.configuration)
            }

            mBlankTV = mRootView?.findViewById(R.id.layout_textview)
            mSpinner = mRootView?.findViewById(R.id.layout_spinnercontainer)

            applyTheme()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            // A missing argument defaults to ARCHIVE. A key holding null leaves the mode null,
            // which then behaves like ARCHIVE: the first tab is checked, the publication_guid
            // branch fetches and "archive" is tracked.
            mArchiveMode = if(arguments != null && arguments!!.containsKey("isarchivemode"))
                arguments!!.getSerializable("isarchivemode") as PeltatoEnums.ArchiveMode?
                else PeltatoEnums.ArchiveMode.ARCHIVE

            var id = getString(R.string.reader_classic_pubguid)
            mClassicUrl = getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}",id)

            id = getString(R.string.reader_feedme_pubguid)
            mFeedMeUrl = getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}",id)

            mAdapter = ReaderArchiveAdapter()
            // Clicks go to onItemSelected, which reads the edition from the clicked view's tag.
            mAdapter?.mItemClickListener = View.OnClickListener {
                onItemSelected(it)
            }

            mAdapter?.mIsZones = false

            // If the recycler was not found, this throws and the catch below skips the rest, so no
            // tab is checked and nothing is fetched.
            mRecyclerView!!.adapter = mAdapter

            var defaultMode = R.id.layout_radioone
            if(mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC){
                defaultMode = R.id.layout_radiotwo
            } else if (mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME){
                defaultMode = R.id.layout_radiothree
            }

            // The tab is checked before the listener is attached, so the first selection does not
            // run onTabSelected. That means no second fetch and no back-button update; the
            // sortArchiveData call below does the first fetch instead.
            mRadioGroup!!.check(defaultMode)
            mRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
                onTabSelected(group, checkedId)
            }

            sortArchiveData()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * A new GridLayoutManager with the column count for the new configuration replaces the old one
     * on the recycler.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        try {
            setRecyclerLayoutManager(newConfig)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    private fun onTabSelected(group: RadioGroup, checkedId: Int){
        try {
            // Resources and the activity are used below, so a change arriving while the fragment
            // is detached is ignored. Any id other than the second or third button maps to
            // ARCHIVE.
            if(isAdded && activity != null) {
                var subLabel = ""
                if (checkedId == R.id.layout_radiotwo) {
                    mArchiveMode = PeltatoEnums.ArchiveMode.CLASSIC
                    subLabel = resources.getString(R.string.reader_classiceditions)
                } else if (checkedId == R.id.layout_radiothree) {
                    mArchiveMode = PeltatoEnums.ArchiveMode.FEED_ME
                    subLabel = resources.getString(R.string.Feed_Me)
                } else {
                    mArchiveMode = PeltatoEnums.ArchiveMode.ARCHIVE
                    subLabel = resources.getString(R.string.reader_archive)
                }

                // The label is passed only to a host that is an ActivityFragmentHolder; other
                // hosts get the mode change and fetch without a label update.
                if(activity is ActivityFragmentHolder){
                    (activity as ActivityFragmentHolder).updateBackBtn(subLabel)
                }

                sortArchiveData()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    //region Content Delivery
    private fun sortArchiveData(){
        // The recycler is hidden and the spinner shown before the request, and they stay that way
        // until onFeedDownloaded or a failure runs.
        try {
            displaySpinner(true)
            if(mRecyclerView != null) {
                mRecyclerView!!.visibility = View.INVISIBLE
            }

            // A response for a tab that is no longer selected is dropped.
            val requestMode = mArchiveMode
            // This listener serves only the FEED_ME branch; the other two branches build
            // equivalent inline listeners. On failure the error is reported and the spinner
            // hidden, but the recycler stays invisible and the blank text is not shown.
            val listener =
                object : IContentManager.IContentListener<ReaderPublication> {
                    override fun deliverContent(content: ReaderPublication?) {
                        if (requestMode == mArchiveMode) onFeedDownloaded(content?.editions)
                    }

                    override fun failed(exception: ContentException){
                        ReaderManager.reportError(exception)
                        displaySpinner(false)
                    }
                }

            if(mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME) {
                var id = getString(R.string.reader_feedme_pubguid)
                mFeedMeUrl = getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}",id)
                // The URL is empty only if the template itself is empty, since the guid just fills
                // the placeholder.
                if (!TextUtils.isEmpty(mFeedMeUrl)) {
                    val options = PSUtils.createDefaultPublicationContentOptions(id, false)
                    options.date = ""
                    ReaderManagerInstance.getInstance().contentManager.getPublication(options, listener)
                }
            } else if(mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC) {
                var id = getString(R.string.reader_classic_pubguid)
                mClassicUrl = getString(R.string.urls_getEditionsFromPubGuid).replace("{PUBGUID}",id)
                if (!TextUtils.isEmpty(mClassicUrl)) {
                    val options = PSUtils.createDefaultPublicationContentOptions(id, false)
                    options.date = ""

                    ReaderManagerInstance.getInstance().contentManager.getPublication(options,
                        object : IContentManager.IContentListener<ReaderPublication> {
                            override fun deliverContent(content: ReaderPublication?) {
                                if (requestMode == mArchiveMode) onFeedDownloaded(content?.editions)
                            }

                            override fun failed(exception: ContentException){
                                ReaderManager.reportError(exception)
                                displaySpinner(false)
                            }
                        })
                }
            } else {
                var id = getString(R.string.publication_guid)
                // This branch checks the guid itself rather than a built URL, and it is the only
                // one that sets addToBackStack to false.
                if (!TextUtils.isEmpty(id)) {
                    val options = PSUtils.createDefaultPublicationContentOptions(id, false)
                    options.date = ""
                    options.addToBackStack = false

                    ReaderManagerInstance.getInstance().contentManager.getPublication(options,
                        object : IContentManager.IContentListener<ReaderPublication> {
                            override fun deliverContent(content: ReaderPublication?) {
                                if (requestMode == mArchiveMode) onFeedDownloaded(content?.editions)
                            }

                            override fun failed(exception: ContentException){
                                ReaderManager.reportError(exception)
                                displaySpinner(false)
                            }
                        })
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun onFeedDownloaded(editionList: List<ReaderEdition>?){
        try{
            // A null or empty list only hides the spinner. The recycler stays invisible from
            // sortArchiveData, and the blank text view is not shown because displayRecycler(false)
            // is not called in this file.
            if(editionList != null && !editionList.isEmpty()) {
                populateAdapter(editionList)
                displayRecycler(true)
                displaySpinner(false)
            } else {

                displaySpinner(false)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun displayRecycler(isShow: Boolean){
        try{

            // The attachment check is made both before posting and inside the posted block,
            // because the fragment can detach between the two. If mHandler is null, the safe call
            // skips the post and nothing changes.
            if(isAdded && activity != null) {
                mHandler?.post {
                    try {
                        if(isAdded && activity != null) {
                            var recyclerVisibility = View.VISIBLE
                            var blankTVVisibility = View.GONE

                            // Passing false swaps the views: the recycler becomes GONE and the
                            // blank text VISIBLE. Every call in this file passes true.
                            if (!isShow) {
                                recyclerVisibility = View.GONE
                                blankTVVisibility = View.VISIBLE
                            }

                            if (mRecyclerView != null && mRecyclerView != null) {
                                mRecyclerView!!.visibility = recyclerVisibility
                            }

                            if (mBlankTV != null && mBlankTV != null) {
                                mBlankTV!!.visibility = blankTVVisibility
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun populateAdapter(editionModelList: List<ReaderEdition>) {
        // The list is replaced with a fresh ArrayList rather than cleared, and the whole adapter
        // is then refreshed. Each successful population also sends one tracking call.
        PSThreadManager.getInstance().submitOnUiThread {
            try {
                if(isAdded && activity != null) {
                    if (mAdapter != null) {
                        mAdapter?.mList = ArrayList()
                        if (mAdapter?.mList != null) {
                            mAdapter?.mList?.addAll(editionModelList)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }

                    trackOmniture()
                    displaySpinner(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun trackOmniture() {
        try {
            // The directory is read from mArchiveMode on the calling thread, before the background
            // task runs. For a base hier of "reader" in CLASSIC mode, this gives hier
            // "reader:classic", title and content type "eedition classic", and pageName "eedition
            // classic-reader:classic".
            val contentDirectory = if (mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC) "classic" else if (mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME) "feedme" else "archive"

            // Loading the base model from the JSON asset and sending the event run off the UI
            // thread; if no base model is returned, nothing is tracked.
            PSThreadManager.getInstance().submit {
                val omniture = OmnitureTracking.getBaseOmnitureModel(activity, "feeds/omniture_reader_base.json")
                if (omniture != null) {
                    val hierValue = omniture.hier + ":" + contentDirectory
                    val state = "eedition " + contentDirectory
                    val pageName = state + "-" + hierValue

                    val customOmniture = omniture.toBuilder()
                        .hier(hierValue)
                        .contentlevel3(contentDirectory)
                        .title(state)
                        .contenttype(state)
                        .pageName(pageName).build()

                    val additionalData =
                        HashMap<String, String>()
                    additionalData["contentDirectory"] = contentDirectory

                    OmnitureTracking.trackState(
                        customOmniture.pageName,
                        customOmniture,
                        OmnitureSource.Reader,
                        additionalData
                    )
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun displaySpinner(isShow: Boolean) {
        try {
            if(isAdded && activity != null) {
                // The spinner uses GONE rather than INVISIBLE, so its space is freed when hidden.
                // The same double attachment check as displayRecycler applies.
                mHandler?.post {
                    try {
                        if(isAdded && activity != null) {
                            if (mSpinner != null) {
                                val spinnerVisibility = if (isShow) View.VISIBLE else View.GONE

                                if (mSpinner != null) {
                                    mSpinner!!.visibility = spinnerVisibility
                                }
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    //endregion

    //region OnClicks
    private fun onItemSelected(view: View?){
        try {
            if(isAdded && activity != null && view != null) {
                // Views without a ReaderEdition under this tag are ignored.
                val tag = view.getTag(R.id.tag_metaItem)
                if (tag is ReaderEdition) {
                    val mModel = tag
                    val isConnected = NetworkUtils.isConnected(requireActivity())
                    val isDownloaded =
                        ReaderManagerInstance.getInstance().editionManager.isDownloaded(mModel)

                    // An edition can be opened if the device is online or the edition is already
                    // downloaded; otherwise a short offline toast is shown and the fragment stays
                    // open.
                    if (isConnected || isDownloaded) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("editionguid", mModel.editionGuid)
                        // The result carries the edition guid and an ACTIVITY_RESULT extra of
                        // 10008. setResult is called before finish, so the caller receives
                        // RESULT_OK with this intent.
                        returnIntent.putExtra("ACTIVITY_RESULT", 10008)
                        activity?.setResult(Activity.RESULT_OK, returnIntent)
                        activity?.finish()
                    } else {
                        Toast.makeText(activity, R.string.reader_notAvailableOffline, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun setRecyclerLayoutManager(newConfig: Configuration?) {
        try {
            // Columns by device and orientation: phone portrait 2, phone landscape 3, non-xlarge
            // tablet portrait 3, xlarge tablet portrait 4, non-xlarge tablet landscape 4, xlarge
            // tablet landscape 5. A null configuration takes the portrait branch.
            var columnNumber = 4

            if(newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(!DeviceUtils.isPhone(activity)) {
                    if (DeviceUtils.isXLargeTablet(activity)) {
                        columnNumber = 5
                    }
                } else {
                    columnNumber = 3
                }
            } else {
                if(DeviceUtils.isPhone(activity)) {
                    columnNumber = 2
                } else {
                    if (!DeviceUtils.isXLargeTablet(activity)) {
                        columnNumber = 3
                    }
                }
            }

            val gridLayoutManager = GridLayoutManager(activity, columnNumber)
            mRecyclerView?.layoutManager = gridLayoutManager
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    //endregion

    //region Helpers
    fun applyTheme(){
        try {
            parent_archive?.setBackgroundColor(
                ContextCompat.getColor(
                    parent_archive!!.context,
                    if(ReaderDataHolder.isDarkMode()) R.color.black else R.color.white
                )
            )

            mBlankTV?.setTextColor(
                ContextCompat.getColor(
                    mBlankTV!!.context,
                    if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                )
            )

            layout_radioone?.setTextColor(
                ContextCompat.getColor(
                    layout_radioone!!.context,
                    if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                )
            )

            layout_radiotwo?.setTextColor(
                ContextCompat.getColor(
                    layout_radiotwo!!.context,
                    if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                )
            )

            layout_radiothree?.setTextColor(
                ContextCompat.getColor(
                    layout_radiothree!!.context,
                    if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                )
            )

            // The tab strip gets a night background in dark mode and an underlined white-grey
            // background otherwise.
            mRadioGroup?.background = ContextCompat.getDrawable(
                mRadioGroup!!.context,
                if (ReaderDataHolder.isDarkMode()) R.drawable.tab_background_night else R.drawable.background_underline_white_grey
            )
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion

}
