/*
 * Lists archive editions or zones, one card_reader_archive card per item, and picks ReaderZonesVH
 * or ReaderArchiveVH by the mIsZones flag. Callers fill mList and set the flag and the click
 * listener. The adapter then passes each item and its position to whichever holder was created.
 */
package com.sollario.peltato.reader.ui.data

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sollario.peltato.R

class ReaderArchiveAdapter : BaseAdapter() {

    var mItemClickListener: View.OnClickListener? = null
    /**
     * Read only when a holder is created; because every row shares view type 0, set it before the
     * list first lays out, since existing holders are reused.
     */
    var mIsZones: Boolean = false

    //<editor-fold desc="Create View Holder">
    override fun getLayout(viewType: Int): Int {
        return try {
            R.layout.card_reader_archive
        } catch (e: Exception) {
            e.printStackTrace()
            super.getLayout(viewType)
        }
    }
    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return try {
            if (mIsZones)
                ReaderZonesVH(view, mItemClickListener)
            else
                ReaderArchiveVH(view, mItemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
            super.getViewHolder(view, viewType)
        }
    }
    //</editor-fold>

    //<editor-fold desc="Bind Item from View Holder">
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Items go to the holder without a type check, and each holder type decides what it
            // can bind; a position beyond mList is caught and logged.
            mList!![position].apply {
                if (holder is ReaderZonesVH) {
                    holder.bindDataToViewHolder(this, position)
                } else if (holder is ReaderArchiveVH) {
                    holder.bindDataToViewHolder(this, position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        try {
            if (holder is ReaderZonesVH) {
                holder.recycleViewHolder()
            } else if (holder is ReaderArchiveVH) {
                holder.recycleViewHolder()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //</editor-fold>
}
