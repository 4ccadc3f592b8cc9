/*
 * Shows the pages of a saved reader edition in a RecyclerView. Callers set mEdition and then call
 * setupAdapterContents, which appends the edition's pages to the inherited list. Each row gets a
 * ReaderPagesVH that shares one click listener. The holder is bound only for BaseReaderPage
 * entries and is cleared when recycled.
 */
package com.sollario.peltato.adapters.reader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.viewholder.reader.ReaderPagesVH;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

/*Pages within a previously saved reader publication*/
public class Adapter_ReaderPages extends Adapter_Basic {

    protected String mRootDir;

    public ReaderEdition mEdition;
    public View.OnClickListener mOnClickListener;

    /**
     * Appends rather than replaces, so calling it twice lists every page twice. A null mEdition
     * throws at the first call below, which is caught and leaves the list unchanged.
     */
    public void setupAdapterContents() {

        try{
            mEdition.getId();
            mEdition.getPublicationId();
            mList.addAll(mEdition.getPages());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemLayoutView, int viewType) {
        // Every row gets the same holder type and click listener, regardless of view type.
        return new ReaderPagesVH(itemLayoutView, mOnClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        try{
            Object meta = mList.get(position);
            if (holder instanceof ReaderPagesVH) {
                ReaderPagesVH viewHolder = (ReaderPagesVH) holder;
                // Entries of any other type leave the holder as it was, without binding.
                if (meta instanceof BaseReaderPage) {
                    BaseReaderPage pageItem = (BaseReaderPage) meta;
                    viewHolder.bindDataToViewHolder(pageItem, position);
                }
            }
        }catch(Exception e){e.printStackTrace();}

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the holder's bound page so a reused row shows nothing stale until it is bound
        // again.
        if(holder instanceof ReaderPagesVH){
            ReaderPagesVH baseViewHolder = (ReaderPagesVH)holder;
            baseViewHolder.recycleViewHolder();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_reader_pages;
    }

}
