/*
 * Lists reader archive entries in a RecyclerView and switches between two holder types by a public
 * flag. getViewHolder picks ReaderZonesVH when mIsZones is set and ReaderArchiveVH otherwise.
 * Binding and recycling dispatch on the holder's actual class rather than on the flag, and every
 * row uses the same card layout.
 */
package com.sollario.peltato.adapters.reader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.viewholder.reader.ReaderArchiveVH;
import com.sollario.peltato.viewholder.reader.ReaderZonesVH;

public class Adapter_ReaderArchive extends Adapter_Basic {

    public View.OnClickListener mItemClickListener;

    /**
     * Read only when a holder is created, so holders made before a change keep their original
     * type. Set it before the list is first laid out.
     */
    public boolean mIsZones = false;

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemLayoutView, int viewType) {

        try{
            // Both holder types share the same item click listener. The layout is
            // card_reader_archive in either case.
            return (mIsZones) ? new ReaderZonesVH(itemLayoutView, mItemClickListener) : new ReaderArchiveVH(itemLayoutView, mItemClickListener);
        }catch(Exception e){e.printStackTrace();}

        // Reached only when constructing the chosen holder throws. The base adapter's holder is
        // then used for this row.
        return super.getViewHolder(itemLayoutView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try{
            // Both holder types receive the raw list entry and its index, so checking the entry's
            // type is left to the holder.
            Object meta = mList.get(position);
            if(holder instanceof ReaderZonesVH){
                ReaderZonesVH viewHolder = (ReaderZonesVH) holder;
                viewHolder.bindDataToViewHolder(meta, position);
            }else if(holder instanceof ReaderArchiveVH){
                ReaderArchiveVH viewHolder = (ReaderArchiveVH) holder;
                viewHolder.bindDataToViewHolder(meta, position);
            }
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            // Each holder type clears its own per-row state before RecyclerView reuses it for
            // another position.
            if(holder instanceof ReaderZonesVH){
                ReaderZonesVH baseViewHolder = (ReaderZonesVH)holder;
                baseViewHolder.recycleViewHolder();
            }else if(holder instanceof ReaderArchiveVH){
                ReaderArchiveVH baseViewHolder = (ReaderArchiveVH)holder;
                baseViewHolder.recycleViewHolder();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        return R.layout.card_reader_archive;
    }

}
