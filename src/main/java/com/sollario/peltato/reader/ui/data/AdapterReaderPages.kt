/*
 * Feeds an edition's pages into a RecyclerView, with one card_reader_pages card per page and
 * ReaderPagesVH binding each card. Callers set mEdition and mOnClickListener, then call
 * setupAdapterContents to fill mList, which BaseAdapter owns. onBindViewHolder then hands each
 * page and its index to the holder.
 */
package com.sollario.peltato.reader.ui.data

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.PageZero
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class AdapterReaderPages: BaseAdapter() {

    var mEdition: ReaderEdition? = null
    var mOnClickListener: View.OnClickListener? = null

    //<editor-fold desc="Setup Adapter">
    fun setupAdapterContents() {
        try {
            // Appends the edition's pages to whatever mList already holds; a null edition, null
            // pages or an empty page list adds nothing.
            mEdition?.apply {
                if (pages != null && pages.isNotEmpty()) {
                    mList?.addAll(pages)
                }
            }
            //remove page_00 if it's added
            if (!mList.isNullOrEmpty() && mList!![0] is PageZero) {
                mList!!.remove(mList!![0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //</editor-fold>

    override fun getLayout(viewType: Int): Int {
        return R.layout.card_reader_pages
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ReaderPagesVH(view, mOnClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Items that are not a BaseReaderPage are left unbound; an out-of-range position or a
            // null item throws, and the exception is caught and only logged.
            mList!![position]!!.apply {
                if (holder is ReaderPagesVH && this is BaseReaderPage) {
                    //Retrieve position from list and bind it to the view holder along with the data
                    holder.bindDataToViewHolder(this, position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ReaderPagesVH) {
            holder.recycleViewHolder()
        }
    }
}
