/*
 * Shows reader search results in a RecyclerView. Callers set mSearchResults and then call
 * setupAdapterContents, which replaces the inherited list with a fresh copy of the results. Each
 * row gets a ReaderSearchVH bound only to SearchResult entries and cleared when recycled.
 */
package com.sollario.peltato.adapters.reader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.viewholder.reader.ReaderSearchVH;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.util.ArrayList;
import java.util.List;

/*
Used to display search result items
 */

public class Adapter_Search_Reader extends Adapter_Basic {

    public List<SearchResult> mSearchResults;
    /**
     * Handed to every holder when it is created, so it must be set before rows are built.
     */
    public View.OnClickListener mOnClickListener;

    /**
     * Replaces rather than appends, so calling it again with new results drops the old rows. A
     * null mSearchResults leaves an empty new list, because the list is created before addAll
     * throws.
     */
    public void setupAdapterContents() {

        try{
            mList = new ArrayList<>();
            mList.addAll(mSearchResults);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemLayoutView, int viewType) {
        return new ReaderSearchVH(itemLayoutView, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        try{
            Object meta = mList.get(position);
            if (holder instanceof ReaderSearchVH) {
                ReaderSearchVH viewHolder = (ReaderSearchVH) holder;
                // Entries of any other type leave the holder unbound.
                if (meta instanceof SearchResult) {
                    SearchResult searchResult = (SearchResult) meta;
                    viewHolder.bindDataToViewHolder(searchResult, position);
                }
            }
        }catch(Exception e){e.printStackTrace();}

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try{
            if(holder instanceof ReaderSearchVH){
                ReaderSearchVH baseViewHolder = (ReaderSearchVH)holder;
                baseViewHolder.recycleViewHolder();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.item_search_reader;
    }

}
