/*
 * Shows saved content in two tabs, downloaded editions and bookmarked pages, using one
 * RecyclerView and one ReaderSavedEditionsAdapter whose list is refilled on each tab change.
 * setupViews finds the views and colours them for dark or light mode. setupContent then creates
 * the adapter, wires row clicks, deletions, tab changes and the host toolbar's Edit button, and
 * loads the current tab through sortAdapter. sortAdapter empties the list and asks the SDK
 * managers for content. Each result is posted to the UI thread and applied only if the tab it was
 * requested for is still showing. Deleting a row goes to the edition or bookmark manager, and
 * selecting a row returns a result to the host activity and finishes it.
 */
package com.sollario.peltato.reader.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import com.peltato.readerui.components.ReaderUiListeners
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.ActivityFragmentHolder
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.data.ReaderSavedEditionsAdapter
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.reader_sdk.util.PSUtils

class ReaderSavedEditionsFragment : BaseFragment() {

    var mRadioGroup: RadioGroup? = null
    var mBlankTV: TextView? = null
    var mSpinner: View? = null
    var mRecyclerView: RecyclerView? = null
    var mAdapter: ReaderSavedEditionsAdapter? = null
    /**
     * Whether the list is in edit mode. onEditSelected flips it and copies it into the adapter.
     */
    var mEditMode = false
    /**
     * True for the editions tab and false for the bookmarks tab. It starts true, so the first load
     * shows editions, and delivery callbacks compare against it to drop results for a tab no
     * longer shown.
     */
    var mIsEdition = true
    var mEditBtn: TextView? = null
    var parentSaved: ConstraintLayout? = null
    private var layout_radioone: RadioButton? = null
    private var layout_radiotwo: RadioButton? = null

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        try {
            mRadioGroup = mRootView?.findViewById(R.id.layout_radiogroup)
            mRecyclerView = mRootView?.findViewById(R.id.layout_recyclerview)
            // A vertical LinearLayoutManager lays the rows out as a single scrolling column.
            mRecyclerView?.let {
                val lm = LinearLayoutManager(activity)
                lm.orientation = LinearLayoutManager.VERTICAL
                it.layoutManager = lm
            }
            mBlankTV = mRootView?.findViewById(R.id.layout_textview)
            layout_radioone = mRootView?.findViewById(R.id.layout_radioone)
            layout_radiotwo = mRootView?.findViewById(R.id.layout_radiotwo)
            mSpinner = mRootView?.findViewById(R.id.layout_spinnercontainer)
            parentSaved = mRootView?.findViewById(R.id.parent_saved)
            // The views are looked up first because applyTheme colours them; any that were not
            // found are null and are skipped by the safe calls.
            applyTheme()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Picks colours from ReaderDataHolder.isDarkMode(): a black background with white text in dark
     * mode, and the reverse otherwise. It can be called again later to recolour views that are
     * already bound.
     */
    fun applyTheme() {
        try {
            parentSaved?.apply {
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (ReaderDataHolder.isDarkMode()) R.color.black else R.color.white
                    )
                )
            }
            mBlankTV?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                    )
                )
            }

            layout_radioone?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                    )
                )
            }

            layout_radiotwo?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                    )
                )
            }

            // The tab strip gets a drawable rather than a plain colour: the night tab background
            // in dark mode, the underlined white/grey background otherwise.
            mRadioGroup?.apply {
                setBackground(
                    ContextCompat.getDrawable(
                        context,
                        if (ReaderDataHolder.isDarkMode()) R.drawable.tab_background_night else R.drawable.background_underline_white_grey
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            mAdapter = ReaderSavedEditionsAdapter(activity)
            mAdapter?.mItemClickListener = View.OnClickListener { view -> onItemSelected(view) }
            // The adapter reports a deletion with the row's object and its adapter position, and
            // onItemDeleted uses that position to remove the row.
            mAdapter?.mDeletionListener = ReaderUiListeners.DeletedSavedContentListener { obj, index -> onItemDeleted(obj, index) }
            mRecyclerView?.adapter = mAdapter
            mRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
                onTabSelected(group, checkedId)
            }

            // The Edit button lives in the host activity's toolbar, not in this fragment's layout.
            // If the host is not an ActivityFragmentHolder, mEditBtn stays null and there is no
            // control here for toggling edit mode.
            val act = activity
            if (act is ActivityFragmentHolder) {
                val btnHolder = act.findViewById<View>(R.id.layout_toolbar_right)
                mEditBtn = btnHolder?.findViewById(R.id.layout_toolbar_right_text)
                mEditBtn?.let {
                    it.setOnClickListener { view -> onEditSelected(view) }
                    it.text = resources.getString(R.string.Edit)
                    it.visibility = View.VISIBLE
                }
            }

            // The first load uses the default mIsEdition of true, so the editions tab is fetched.
            sortAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The button label names the action the next tap will take. For example, with mEditMode false
     * the label becomes Done and the mode becomes true, and the next tap restores Edit.
     */
    private fun onEditSelected(view: View?) {
        try {
            if (isAdded && activity != null) {
                var newText = resources.getString(R.string.Done)
                if (mEditMode) {
                    newText = resources.getString(R.string.Edit)
                }
                mEditMode = !mEditMode
                mEditBtn?.text = newText
                mAdapter?.let {
                    it.mEditMode = mEditMode
                    // Marks are cleared on every toggle, so rows picked in one edit session do not
                    // carry into the next.
                    it.mMarkedForDeletion!!.clear()
                    it.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun onTabSelected(group: RadioGroup?, checkedId: Int) {
        try {
            if (isAdded && activity != null) {
                // Any checked id other than the second radio button counts as the editions tab,
                // including the -1 that RadioGroup reports when its check is cleared.
                mIsEdition = checkedId != R.id.layout_radiotwo
                sortAdapter()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sortAdapter() {
        try {
            // The list is emptied at once, and the adapter is refreshed only when the asynchronous
            // delivery arrives.
            if (mIsEdition) {
                if (mAdapter!!.mList != null) {
                    mAdapter!!.mList!!.clear()
                }

                // The keys of the edition manager's downloads map become the lookup list for
                // reading the edition records from the database.
                val editions = ReaderManagerInstance.getInstance().editionManager.downloads
                val downloadList = ArrayList(editions.keys)
                ReaderManagerInstance.getInstance().contentManager.getEditionListFromDb(downloadList, object : IContentManager.IContentListListener<List<PageCollection>> {
                    override fun failed(ex: ContentException) {
                        ReaderManager.reportError(ex)
                    }

                    override fun deliverContent(editions: List<PageCollection>?) {
                        // The list is filled and refreshed on the UI thread whichever thread
                        // delivers the content. Results for a tab no longer shown are dropped.
                        PSThreadManager.getInstance().submitOnUiThread {
                            if (mAdapter != null && mIsEdition) {
                                mAdapter?.mList?.clear()
                                editions?.let {
                                    mAdapter?.mList?.addAll(editions)
                                }
                                // The tab flag is copied into the adapter in the same step as the
                                // new list, so the flag and the list contents change together.
                                mAdapter?.mEditionMode = mIsEdition
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                })
            } else {
                if (mAdapter?.mList != null) {
                    mAdapter?.mList?.clear()
                }

                // The query asks only for downloaded bookmarks, with pageType left null.
                val opts = ContentOptions()
                opts.downloaded = true
                opts.pageType = null

                ReaderManagerInstance.getInstance().bookmarkManager.getAllBookmarks(opts, object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                    override fun failed(ex: ContentException) {
                        ReaderManager.reportError(ex)
                    }

                    override fun deliverContent(pages: List<BaseReaderPage>?) {
                        PSThreadManager.getInstance().submitOnUiThread {
                            // This is the mirror of the editions check: bookmark results are
                            // applied only while the bookmarks tab is still selected.
                            if (mAdapter != null && !mIsEdition) {
                                mAdapter?.mList?.clear()
                                pages?.let {
                                    mAdapter?.mList?.addAll(it)
                                }
                                mAdapter?.mEditionMode = mIsEdition
                                mAdapter?.notifyDataSetChanged()
                            }
                        }

                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Removal is chosen by the type of the deleted object: a PageCollection is removed as a
     * downloaded edition, and a ReaderPage as a bookmark. In both cases the row is removed from
     * the RecyclerView right away, before the manager reports success or failure.
     */
    private fun onItemDeleted(obj: Any, index: Int) {
        try {
            if (isAdded && activity != null) {
                if (obj is PageCollection) {
                    val deleteListener: IContentManager.IContentListener<PageCollection> = object : IContentManager.IContentListener<PageCollection> {
                        override fun failed(ex: ContentException) {
                            ReaderManager.reportError(ex)
                            PSUtils.displayToast(context, getString(R.string.toast_edition_deleted_failure))
                        }

                        // A successful edition removal is reported only as a toast naming the
                        // edition.
                        override fun deliverContent(content: PageCollection?) {
                            PSUtils.displayToast(context, getString(R.string.toast_edition_deleted_success) + ": " + content?.displayName)
                        }
                    }

                    val task = @SuppressLint("StaticFieldLeak")
                    object : AsyncTask<Void, Void, Void>() {
                        override fun doInBackground(vararg params: Void?): Void? {
                            // The remove call is started from doInBackground, so it does not begin
                            // on the main thread.
                            ReaderManagerInstance.getInstance().editionManager.remove(obj.editionGuid, deleteListener)
                            return null
                        }
                    }

                    task.execute()
                } else if (obj is ReaderPage) {
                    // The bookmark is identified by its page number together with its edition
                    // guid.
                    ReaderManagerInstance.getInstance().bookmarkManager.removeBookmark(obj.pageNum, obj.editionGuid, false,
                        object : IContentManager.IContentListener<BaseReaderPage> {
                            // Nothing is done on success because the row was already removed
                            // below.
                            override fun deliverContent(content: BaseReaderPage?) {
                            }

                            // A failed removal is reported and the list is reloaded so the row
                            // shows again.
                            override fun failed(e: ContentException) {
                                ReaderManager.reportError(e)
                                PSThreadManager.getInstance().submitOnUiThread {
                                    // The failure may arrive after the fragment has been detached,
                                    // so the list is reloaded only while it is still attached.
                                    if (isAdded && activity != null) {
                                        sortAdapter()
                                    }
                                }
                            }
                        })
                }
                // This notifies only the removal at index, so the adapter's list is expected to
                // match that position when the call is made.
                mAdapter?.notifyItemRemoved(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The row's object comes from the view's tag_metaItem tag. An edition returns its guid, and a
     * bookmarked page also returns its tag_metaPosition as frag_edpno; both set RESULT_OK and
     * finish the host. For example, tapping a bookmark row tagged with position 3 returns
     * editionguid and frag_edpno 3.
     */
    private fun onItemSelected(view: View?) {
        try {
            if (isAdded && activity != null && view != null) {
                val obj = view.getTag(R.id.tag_metaItem)
                var intent = Intent()
                if (obj is ReaderEdition) {
                    intent.putExtra("editionguid", obj.editionGuid)
                    intent.putExtra("ACTIVITY_RESULT", 10010)
                    activity?.setResult(RESULT_OK, intent)
                    activity?.finish()
                } else if (obj is ReaderPage) {
                    // The position tag must hold an Int. If the cast throws, the catch prints the
                    // exception and the activity is not finished.
                    val index = view.getTag(R.id.tag_metaPosition) as Int
                    intent.putExtra("editionguid", obj.editionGuid)
                    intent.putExtra("frag_edpno", index)
                    intent.putExtra("ACTIVITY_RESULT", 10010)
                }
                activity?.setResult(RESULT_OK, intent)
                activity?.finish()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Supplies the layout whose view ids setupViews looks up.
     */
    override fun getLayout(): Int = R.layout.fragment_reader_saved_editions
}
