/*
 * Feeds a list of SearchResult objects into the inherited mList and binds each one to a
 * ReaderSearchVH. Callers set mSearchResults and then call setupAdapterContents to rebuild the
 * list. mOnClickListener has to be set before holders are created, because each holder receives it
 * only at construction.
 */
package com.sollario.peltato.reader.ui.data

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sollario.peltato.R
import com.sollario.reader_sdk.component.`object`.content.SearchResult

class ReaderSearchAdapter() : BaseAdapter() {
    var mSearchResults:List<SearchResult>?=null
    var mOnClickListener: View.OnClickListener?=null

    /**
     * Replaces mList with a new list on every call, copying the results through toList. When
     * mSearchResults is null, the list is left empty.
     */
    fun setupAdapterContents() {
        try {
            //Clear list - items
            mList = ArrayList()

            //Add the search results
            if(mSearchResults != null)
                mList?.addAll(mSearchResults!!.toList())
        }
        catch (ex:Exception){
            ex.printStackTrace()
        }

    }

    override fun getLayout(viewType: Int): Int {
        try{
            // Every view type uses the same row layout.
            return R.layout.item_search_reader
        }catch (ex:Exception){
            ex.printStackTrace()
        }

        return super.getLayout(viewType)
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return ReaderSearchVH(view, mOnClickListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try{
            //Get Item
            val item = mList?.get(position)!!

            when(holder)
            {
                is ReaderSearchVH -> {
                    // Items that are not SearchResult are skipped without binding.
                    when(item)
                    {
                        is SearchResult -> holder.bindDataToViewHolder(item, position)
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // The base class handles recycling first, and then the holder clears its own views and
        // tags.
        super.onViewRecycled(holder)
        try{
            when(holder)
            {
                is ReaderSearchVH -> holder.recycleViewHolder()
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }
}
