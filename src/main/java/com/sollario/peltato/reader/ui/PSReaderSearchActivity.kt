/*
 * Runs a text search inside one edition, whose GUID arrives as the "editionguid" extra, and hands
 * the tapped hit back to the calling activity. An Enter key press or a change of the radio tab
 * calls onSearch. onSearch passes the query and the archive flag to the reader SDK content
 * manager. Its listener either fills ReaderSearchAdapter through onFeedDownloaded or shows a
 * formatted no-results message. Spinner and no-results visibility changes are posted through the
 * base class's mHandler rather than applied in place. A shared audio player fragment is attached
 * as an overlay when GlobalAudioPlayerState says it is visible, and it is removed in onDestroy.
 */
package com.sollario.peltato.reader.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.enums.ThemeType
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.data.ReaderSearchAdapter
import com.sollario.peltato.ui.audioplayer.DefaultAudioPlayerNavigationCallback
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerFragment
import com.sollario.peltato.ui.audioplayer.GlobalAudioPlayerState
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.SearchResult
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.utilities.NetworkUtils

class PSReaderSearchActivity : BaseActivity() {

    val TAG = "PS_PSReaderSearchActivity"

    private var mSearchEditTV: EditText? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: ReaderSearchAdapter? = null

    /**
     * Page number passed by the caller under "CurrentPage", 0 when the extra is absent.
     */
    private var mCurrentPage: Int = 0
    /**
     * Starts true, so searches cover the archive until the second radio button is chosen; it is
     * sent as the third argument of getSearchResults.
     */
    private var mIsArchiveSearch: Boolean = true
    /**
     * Edition GUID that scopes every search and is substituted into mBaseUrl; stays null when the
     * caller sent no "editionguid" extra.
     */
    private var mEdGUID: String? = null

    /**
     * Holds the query after spaces are encoded, so a failure message for "red car" shows
     * "red%20car".
     */
    private var mCurrentQuery: String? = null

    private var mNoResults: View? = null
    private var mNoResultsTV: TextView? = null
    private var mSpinner: View? = null

    /**
     * Built in setupContents from the urls_editionsearch string with {EGUID} replaced by mEdGUID.
     */
    private var mBaseUrl: String? = null
    private var mFeedUrl: String? = null

    /**
     * Format string that receives the current query as its single argument when a search finds
     * nothing.
     */
    private var strNoResults: String? = null
    private var mRadioGroup: RadioGroup? = null

    private var layout_radioone: RadioButton? = null
    private var layout_radiotwo: RadioButton? = null

    private var searchContainer: ConstraintLayout? = null

    private var audioPlayerFragment: GlobalAudioPlayerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentPage = intent.getIntExtra("CurrentPage", 0)
    }

    override fun getLayout(): Int {
        return R.layout.activity_psreader_search
    }

    override fun preSetupExtra() {
        // Get data passed via Intent
        val tmpIntent: Intent? = intent
        if(tmpIntent != null){
            val extras = tmpIntent.extras
            // The key is checked first so mEdGUID keeps its null default when the extra is
            // missing.
            if(extras != null && extras.containsKey("editionguid")){
                mEdGUID = extras.getString("editionguid")
            }
        }
    }

    override fun setupViews() {
        super.setupViews()

        searchContainer = findViewById(R.id.layout_fragmentHolder_container)
        strNoResults = getString(R.string.search_noResultsFound)

        // Setup Actionbar
        val  toolbar = mToolbar
        if(toolbar != null){

            // Setup back button
            val btnBack: AppCompatTextView? = toolbar.findViewById(R.id.layout_toolbar_back)
            if(btnBack != null){
                // finish() is called without setResult, so the caller receives RESULT_CANCELED and
                // no page extras.
                btnBack.setOnClickListener{view -> finish()}
            }
        }

        mSpinner = findViewById(R.id.layout_spinnercontainer)

        mRadioGroup = findViewById(R.id.layout_radiogroup)
        layout_radioone = findViewById(R.id.layout_radioone)
        layout_radiotwo = findViewById(R.id.layout_radiotwo)

        // Every change of the checked button reruns the search with whatever text is in the field.
        mRadioGroup?.setOnCheckedChangeListener { radioGroup, i ->
            onTabSelected(radioGroup, i)
        }


        // Get RecyclerView and create layout manager
        mRecyclerView = findViewById(R.id.layout_recyclerview)
        if(mRecyclerView != null){
            mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        }

        // Get Edit keypress
        mSearchEditTV = findViewById(R.id.layout_edittext)
        if(mSearchEditTV != null){
            // Only the key-down half of a press acts, so one press of Enter or D-pad center
            // searches once; returning true consumes it, and any exception is printed and the key
            // reported as unhandled.
            mSearchEditTV!!.setOnKeyListener { v, keyCode, event ->
                try{
                    if (event.action == KeyEvent.ACTION_DOWN){
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_CENTER,
                            KeyEvent.KEYCODE_ENTER -> {
                                onSearch()
                                // Hide Keboard
                                val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                imm.hideSoftInputFromWindow(v.windowToken, 0)

                                return@setOnKeyListener true
                            }
                            else -> {
                            }
                        }
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

                return@setOnKeyListener false
            }
        }

        // No Results
        mNoResults = findViewById(R.id.layout_noResults)
        if(mNoResults != null){
            // The text view is looked up inside the no-results container, so it stays null if that
            // container is missing.
            mNoResultsTV = (mNoResults as View).findViewById(R.id.layout_noResults_text)
        }

        // Runs after all lookups because it colours those views; any that are still null are
        // skipped by the safe calls.
        applyTheme()

        setupAudioPlayerOverlay()
    }

    /**
     * Reads ReaderDataHolder.isDarkMode() again for each view: dark mode gives a black container
     * with white text, light mode a white container with black text, and the toolbar and tab
     * background follow the same choice.
     */
    fun applyTheme(){
        try{

            searchContainer?.setBackgroundColor(ContextCompat.getColor(this, if (ReaderDataHolder.isDarkMode()) R.color.black else R.color.white))

            val toolbar = mToolbar
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, if (ReaderDataHolder.isDarkMode()) R.color.page_background_color else R.color.grey_peltato_background))

            mNoResultsTV?.setTextColor(ContextCompat.getColor(this, if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))

            layout_radioone?.setTextColor(ContextCompat.getColor(this, if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
            layout_radiotwo?.setTextColor(ContextCompat.getColor(this, if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))

            mRadioGroup?.background = ContextCompat.getDrawable(this, if (ReaderDataHolder.isDarkMode()) R.drawable.tab_background_night else R.drawable.background_underline_white_grey)
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun setupActionBar() {
        // Setup Actionbar
        try{
            // Hides the title and home affordances so only the custom toolbar and its back button
            // show.
            var actionbar = supportActionBar
            if (actionbar != null){
                actionbar!!.setDisplayShowTitleEnabled(false)
                actionbar!!.setDisplayHomeAsUpEnabled(false)
                actionbar!!.setDisplayShowHomeEnabled(false)
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun setupContents() {
        try{

            if(mRecyclerView != null){
                // The adapter exists only when the recycler view was found; a row click is
                // forwarded to onItemClicked.
                mAdapter = ReaderSearchAdapter()
                mAdapter?.mOnClickListener = View.OnClickListener { view ->
                    onItemClicked(view)
                }
                mRecyclerView?.adapter = mAdapter
            }

            mBaseUrl = resources.getString(R.string.urls_editionsearch)
            // If mEdGUID is null the !! throws, the catch prints it, and mBaseUrl keeps the raw
            // template with {EGUID} still in it.
            mBaseUrl = mBaseUrl!!.replace("{EGUID}", mEdGUID!!)

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun onItemClicked(view: View?){
        if(view != null){
            try{
                // Get Tag
                val tag = view.getTag(R.id.tag_metaItem)
                if(tag != null && tag is SearchResult){
                    var pageNum:Int = tag.pageNum
                    var guid:String? = tag.id

                    // Return to previous activity
                    val result:Intent = Intent()
                    // The caller reads the page under "frag_edpno" and the GUID under
                    // "editionguid", and the GUID is taken from the hit's id rather than from
                    // mEdGUID.
                    result.putExtra("frag_edpno", pageNum)
                    result.putExtra("editionguid", guid)
                    result.putExtra("ACTIVITY_RESULT", 10007)
                    setResult(Activity.RESULT_OK, result)

                    finish()

                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
        }
    }

    private fun onTabSelected(radioGroup: RadioGroup, selectedRadioItem:Int ){
        try{
            // Set IsArchive Flag
            mIsArchiveSearch = (selectedRadioItem !=  R.id.layout_radiotwo)

            // Search again
            onSearch()

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun onSearch(){
        try{
            //Check for Network
            if(!NetworkUtils.isConnected(this)){
                PSUtils.displayToast(this, this.getString(R.string.no_internet_connection))
            }
            // Runs before the empty-query check, so pressing Enter on an empty field still hides
            // an old message and shows the list again.
            hideNoResults()

            // Get query
            mCurrentQuery = mSearchEditTV?.text.toString()
            if (TextUtils.isEmpty(mCurrentQuery)) {
                return
            }

            // Display Spinner
            displaySpinner(true)

            // Encode query text
            mCurrentQuery =  mCurrentQuery?.replace(" ", "%20")

            // Search for items
            ReaderManagerInstance.getInstance().getContentManager().getSearchResults(mCurrentQuery, mEdGUID, mIsArchiveSearch, object: IContentManager.IContentListListener<List<SearchResult>>{
                // Both callbacks hide the spinner; the failure message is built from the encoded
                // query.
                override fun failed(e: ContentException) {
                    displaySpinner(false)
                    showNoResults(java.lang.String.format(strNoResults!!, mCurrentQuery))
                }

                override fun deliverContent(data: List<SearchResult>?) {
                    displaySpinner(false)
                    onFeedDownloaded(data)
                }
            })

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun onFeedDownloaded(searchResults: List<SearchResult>?){
        try{
            // Check for results
            if(searchResults != null && searchResults.size > 0){
                hideNoResults()

                // Add items to detail adapter
                if(mAdapter != null){

                    if(mAdapter != null){
                        // The list is handed over first and setupAdapterContents is then called on
                        // the adapter; notifyDataSetChanged is posted to the recycler view so it
                        // runs on that view's thread after both steps.
                        mAdapter!!.mSearchResults = searchResults
                    }

                    if(mAdapter != null){
                        mAdapter!!.setupAdapterContents()
                    }

                    mRecyclerView!!.post {
                        mAdapter?.notifyDataSetChanged()
                    }
                }

            }else{
                // Got no results.
                val str:String = java.lang.String.format(strNoResults!!, mCurrentQuery)
                showNoResults(str)
            }
            // Hide Spinner
            displaySpinner(false)

            val params = HashMap<String, Any>()

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun displaySpinner(isShow:Boolean){
        try{
            // When mHandler is null the spinner is left as it is; otherwise the change runs later
            // on the handler's thread.
            if (mHandler != null){
                mHandler!!.post {
                    try{
                        // Show / Hide the spinner
                        if (mSpinner != null) {
                            mSpinner!!.setVisibility(if (isShow) View.VISIBLE else View.GONE)
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Besides showing the message, it clears the adapter's mList and hides the recycler view, so
     * stale hits from an earlier query never remain under the message.
     */
    private fun showNoResults(message:String){
        try{
            if (mHandler != null){
                mHandler!!.post{
                    if (mNoResultsTV != null) {
                        mNoResultsTV?.setText(message)
                    }

                    if (mNoResults != null) {
                        mNoResults?.setVisibility(View.VISIBLE)
                    }

                    // Remove list contents
                    if(mAdapter != null){
                        if(mAdapter!!.mList != null){
                            mAdapter!!.mList?.clear()
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }

                    mRecyclerView!!.setVisibility(View.GONE)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun hideNoResults(){
        try{
            if (mHandler != null){
                // This shows the recycler view again but does not refill it, so the list stays
                // empty until onFeedDownloaded delivers new results.
                mHandler!!.post {
                    if (mNoResults != null) {
                        mNoResults?.setVisibility(View.GONE)
                    }
                    mRecyclerView!!.setVisibility(View.VISIBLE)
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun setupAudioPlayerOverlay() {
        try {
            val containerView = findViewById<View>(R.id.audio_player_overlay_container)
            // When the global state reports the player as hidden, the container is left untouched
            // and no fragment is created.
            if (containerView != null && GlobalAudioPlayerState.isVisible) {
                containerView.visibility = View.VISIBLE

                val callback = DefaultAudioPlayerNavigationCallback(
                    this,
                    if (ReaderDataHolder.isDarkMode()) ThemeType.DARK.value else ThemeType.LIGHT.value
                )
                // The field is checked first and then the fragment manager's copy under the same
                // tag, so recreating the activity reuses a restored player instead of adding a
                // second one.
                audioPlayerFragment = audioPlayerFragment ?: (supportFragmentManager
                    .findFragmentByTag("GlobalAudioPlayerFragment") as? GlobalAudioPlayerFragment)
                    ?.also { it.setNavigationCallback(callback) } // a restored player has no callback
                // Create and add the audio player fragment if not already added
                if (audioPlayerFragment == null) {
                    // It is added under the same tag that the lookup above uses, which lets a
                    // later recreation find it.
                    audioPlayerFragment = GlobalAudioPlayerFragment.newInstance(callback)
                    supportFragmentManager.beginTransaction()
                        .add(R.id.audio_player_overlay_container, audioPlayerFragment!!, "GlobalAudioPlayerFragment")
                        .commit()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun removeAudioPlayerOverlay() {
        try {
            // remove is committed only for a fragment that is still added; the field is cleared in
            // either case.
            audioPlayerFragment?.let { fragment ->
                if (fragment.isAdded) {
                    supportFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
            }
            audioPlayerFragment = null
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal runs inside removeAudioPlayerOverlay's try block, so an exception from the
        // commit is printed rather than thrown out of onDestroy.
        removeAudioPlayerOverlay()
    }
}
