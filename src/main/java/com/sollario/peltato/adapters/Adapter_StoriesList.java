/*
 * Shows a list of stories from the list passed to the constructor rather than from mList. Grey bar
 * modules become type 2 and Stories section-front items become type 1; anything else uses the base
 * typing, layout, holder and binding. The adapter holds the caller's list itself, not a copy, so
 * the caller's changes show after the adapter is notified.
 */
package com.sollario.peltato.adapters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.GreyBarModule;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.StoriesListVM;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Adapter_StoriesList extends Adapter_Basic {

    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnShareClicked;
    /**
     * Drives getItemViewType, binding and getItemCount, so every position this adapter handles
     * indexes into this list.
     */
    ArrayList<Object> contentList;
    Context context;

    public Adapter_StoriesList(Context context, ArrayList<Object> contentList) {
        this.context = context;
        this.contentList = contentList;
    }

    @Override
    public int getItemViewType(int position) {

        Object data = contentList.get(position);
        if(data instanceof GreyBarModule){
            return 2;
        } else if (data instanceof SectionFrontItemModuleNew && ((SectionFrontItemModuleNew)data).type.equals(PeltatoEnums.SectionFrontType.Stories)) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout(int viewType) {
        if (viewType == 1) return R.layout.layout_stories_item;
        if (viewType == 2) return R.layout.row_grey_divider;
        return super.getLayout(viewType);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int viewType) {
        if (viewType == 2) return new GreyBarVH(v, null);
        // The three listeners are handed over when each holder is created, so set them before the
        // list first lays out.
        if (viewType == 1) return new StoriesListVM(v, mOnClickListener, mOnSavedClicked, mOnShareClicked);
        return super.getViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object data = contentList.get(position);
            if (holder instanceof GreyBarVH) {
                if (data instanceof GreyBarModule) {
                    GreyBarModule greyBarModel = (GreyBarModule) data;
                    boolean isVisble = true;
                    // Only bars flagged offlineHide depend on connectivity. Such a bar is visible
                    // when the device is connected and hidden when offline; every other bar stays
                    // visible.
                    if (greyBarModel.offlineHide) {
                        isVisble = NetworkUtils.isConnected(holder.itemView.getContext()) ? true : false;
                    }
                    ((GreyBarVH) holder).misVisible = isVisble;
                    ((GreyBarVH) holder).bindDataToViewHolder((GreyBarModule) data, position);
                }
            } else if (holder instanceof StoriesListVM) {
                if (data instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) data;
                    ((StoriesListVM) holder).bindDataToViewHolder(item, position);
                }
            } else {
                super.onBindViewHolder(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from contentList, so a null list throws here.
        return contentList.size();

    }
}
