/*
 * Shows a list of media cards, each bound by a MediaVH that loads large images and keeps the
 * failed-image state. Each SectionRowModel entry is bound through its coreItem, and entries of
 * other types are skipped. The layout comes from the superclass because getLayout is not
 * overridden here.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;

public class Adapter_Videos extends Adapter_Basic {
    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnShareClicked;
    public boolean mNeedsSidePadding = true;

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int i) {
        MediaVH vh = new MediaVH(v, mOnClickListener, mOnSavedClicked, mOnShareClicked);
        vh.loadLargeImages =  true;
        vh.persistentFailedImage = true;
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object o = mList.get(position);
            if (holder instanceof MediaVH) {
                MediaVH vh = (MediaVH) holder;
                if (o instanceof SectionRowModel) {
                    SectionRowModel section = (SectionRowModel) o;
                    // With side padding enabled, the holder is given the total item count so it
                    // can tell where its position falls in the row. When padding is off, mTotal is
                    // not set here.
                    if (mNeedsSidePadding)
                        vh.mTotal = getItemCount();
                    vh.bindDataToViewHolder(section.coreItem, position);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
