/*
 * Lists an edition's sections and hands the chosen section's start page back to the activity that
 * opened this screen. setupViews finds the RecyclerView, gives it a vertical linear layout and a
 * theme-based background. setupContent then builds the adapter, asks the SDK content manager for
 * the edition whose guid came in the arguments, and attaches the adapter to mRecyclerView, so the
 * list only shows if setupViews already found that view. When a ReaderEdition is delivered, its
 * sections are copied, ordered by start page and appended to the adapter on the UI thread. A tap
 * reads the ReaderSection stored on the row view and finishes the activity with an OK result.
 */
package com.sollario.peltato.reader.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.reader.ui.data.ReaderSectionsAdapter
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.ReaderSection
import com.sollario.reader_sdk.component.threading.PSThreadManager
import java.util.ArrayList
import java.util.Collections

class ReaderSectionsFragment : BaseFragment() {

    var mRecyclerView: RecyclerView? = null
    var mAdapter: ReaderSectionsAdapter? = null
    /**
     * Set only when getEdition delivers a ReaderEdition; onItemSelected reads its id for the
     * result intent.
     */
    var mEdition: ReaderEdition? = null

    override fun getLayout(): Int {
        return R.layout.fragment_reader_pages
    }

    override fun setupViews(mRootView: View?, savedInstanceState: Bundle?) {
        try {
            // A null root view leaves mRecyclerView null, and every later use of it is a safe
            // call.
            mRecyclerView = mRootView?.findViewById<RecyclerView>(R.id.layout_recyclerview)
            if (mRecyclerView != null) {
                val layoutManager = LinearLayoutManager(activity)
                mRecyclerView?.setLayoutManager(layoutManager)
            }

            mRecyclerView?.setBackgroundColor(
                ContextCompat.getColor(
                    mRecyclerView!!.context,
                    if (ReaderDataHolder.isDarkMode()) R.color.black else R.color.white
                )
            )
        } catch (e: Exception) {
            // Errors during view setup are only printed, so the fragment continues with whatever
            // views were found.
            e.printStackTrace()
        }
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        try {
            val args = arguments
            if (args != null) {
                // The guid can be null when the argument is missing, and it is passed on to
                // getEdition unchanged.
                val mEdGuid: String? = args.getString("editionguid")

                mAdapter = ReaderSectionsAdapter()
                // Each row click is routed to onItemSelected, which works out the section from the
                // row's tag.
                mAdapter!!.mOnClickListener = View.OnClickListener { v: View -> onItemSelected(v) }
                mRecyclerView?.adapter = mAdapter

                ReaderManagerInstance.getInstance().contentManager.getEdition(mEdGuid, object :
                    IContentManager.IContentListener<PageCollection> {
                    override fun deliverContent(pageCollection: PageCollection?) {
                        // Any other PageCollection type is ignored, leaving the list empty.
                        if (pageCollection is ReaderEdition) {
                            mEdition = pageCollection

                            if (mAdapter != null) {
                                if (mEdition?.sections != null) {
                                    // Sorting works on a copy, so the edition's own sections list
                                    // keeps its order.
                                    val list: List<ReaderSection> =
                                        ArrayList(mEdition?.sections as ArrayList<ReaderSection>)
                                    if (!list.isEmpty()) {
                                        // Sort descending by start page, then reverse to get ascending order
                                        Collections.sort(
                                            list
                                        ) { section1, section2 ->
                                            Integer.compare(
                                                section2.startPage,
                                                section1.startPage
                                            )
                                        }
                                        // Collections.sort is stable, so sections with equal start
                                        // pages keep their input order during the descending sort
                                        // and end up swapped by the reverse; for A and B both
                                        // starting on page 2, the order A, B becomes B, A.
                                        // Distinct pages 5, 1, 3 end up as 1, 3, 5.
                                        Collections.reverse(list)
                                    }

                                    // deliverContent is not assumed to run on the UI thread, so
                                    // the items are added and the adapter refreshed there.
                                    PSThreadManager.getInstance().submitOnUiThread(Runnable {
                                        // The sections are appended to whatever mList already
                                        // holds rather than replacing it.
                                        mAdapter?.mList?.addAll(list)
                                        mAdapter?.notifyDataSetChanged()
                                    })
                                }
                            }
                        }
                    }

                    override fun failed(ex: ContentException) {
                        // On failure the error is only reported, and the list stays empty.
                        ReaderManager.reportError(ex)
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onItemSelected(v: View?) {
        try {
            // The tag is checked before it is read, and the fragment must still be attached so
            // that setResult and finish have an activity to act on.
            if (isAdded && activity != null && v != null && v.getTag(R.id.tag_metaItem) != null) {
                val tag = v.getTag(R.id.tag_metaItem)
                if (tag is ReaderSection) {
                    val readerSection = tag
                    val startPage = readerSection.startPage
                    val results = Intent()
                    // The result carries three extras: the section's start page under
                    // "frag_edpno", the edition id under "editionguid", and the code 10012 under
                    // "ACTIVITY_RESULT".
                    results.putExtra("frag_edpno", startPage)
                    results.putExtra("editionguid", mEdition!!.id)
                    results.putExtra("ACTIVITY_RESULT", 10012)
                    // setResult is called before finish so that the result reaches the calling
                    // activity.
                    activity?.setResult(Activity.RESULT_OK, results)
                    activity?.finish()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
