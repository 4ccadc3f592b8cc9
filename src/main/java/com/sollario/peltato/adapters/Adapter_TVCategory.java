/*
 * Lays out a TV category from mList: videos, video series, vertical video cards and the cards'
 * empty view. getLayout and getViewHolder pair each type with a card layout and a holder, passing
 * in the click, save and share listeners from the base class. Binding hands each holder its item
 * and, when side padding is on, the total item count; video rows also receive selectedVideo and
 * tvListener.
 */
package com.sollario.peltato.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoSeriesModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.sectionfrontnew.TVVideoVH;
import com.sollario.peltato.viewholder.tvfront.VerticalVideoItemVH;
import com.sollario.peltato.viewholder.tvfront.VideoSeriesVH;

public class Adapter_TVCategory extends Adapter_Videos {

    private static final String TAG = "Adapter_TVCategory";

    /**
     * Given to each TVVideoVH both when it is created and on every bind.
     */
    public Listeners.ListenerTvItems tvListener;
    public StubModel selectedVideo;
    public VideoSeriesModel currentSeries;

    public Adapter_TVCategory(Listeners.ListenerTvItems oListener) {
        this.tvListener = oListener;
    }

    /**
     * Types: 1 is a Video or PeltatoTV item (a SectionRowModel by its coreItem, or a
     * SectionFrontItemModuleNew), 2 is a video series, 3 is a vertical video card, and 4 is its
     * empty view. An empty or null list, or any other item, uses the base typing.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            Object data = mList.get(position);
            if (data instanceof SectionRowModel) {
                SectionRowModel item = (SectionRowModel) data;
                if (item.coreItem.type.equals(PeltatoEnums.SectionFrontType.Video) || item.coreItem.type.equals(PeltatoEnums.SectionFrontType.PeltatoTV)) {
                    return 1;
                }
            }
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) data;
                if (item.type.equals(PeltatoEnums.SectionFrontType.Video) || item.type.equals(PeltatoEnums.SectionFrontType.PeltatoTV)) {
                    return 1;
                } else if (item.type.equals(PeltatoEnums.SectionFrontType.VideoSeries)) {
                    return 2;
                } else if (item.type.equals(PeltatoEnums.SectionFrontType.VerticalVideoCard)) {
                    return 3;
                } else if (item.type.equals(PeltatoEnums.SectionFrontType.VerticalVideoCardEmptyView)) {
                    return 4;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout(int viewType) {
        if (viewType == 1) {
            return R.layout.card_tv_category_video;
        } else if (viewType == 2) {
            return R.layout.card_tv_category_video_series;
        } else if (viewType == 3) {
            return R.layout.verticle_video_carousel;
        } else if (viewType == 4) {
            return R.layout.layout_empty_view;
        }
        return super.getLayout(viewType);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View v, int viewType) {
        RecyclerView.ViewHolder vh;

        // Types 3 and 4 share one holder class, with different layouts. The holder also receives
        // mList itself.
        if (viewType == 3 || viewType == 4) {
            vh = new VerticalVideoItemVH(v, mList, mOnClickListener, mOnSavedClicked, mOnShareClicked);
            ((VerticalVideoItemVH) vh).loadLargeImages = true;
            ((VerticalVideoItemVH) vh).persistentFailedImage = true;
        } else if (viewType == 2) {
            vh = new VideoSeriesVH(v, mOnClickListener, mOnSavedClicked, mOnShareClicked);
            ((VideoSeriesVH) vh).loadLargeImages = true;
            ((VideoSeriesVH) vh).persistentFailedImage = true;
        } else if (viewType == 1) {
            // Video rows turn on persistentFailedImage but leave loadLargeImages unchanged.
            vh = new TVVideoVH(v, mOnClickListener, mOnSavedClicked, mOnShareClicked, tvListener);
            ((TVVideoVH) vh).persistentFailedImage = true;
        } else {
            vh = super.getViewHolder(v, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Object data = mList.get(position);
            if (holder instanceof VideoSeriesVH) {
                VideoSeriesVH videoSeriesVH = (VideoSeriesVH) holder;
                if (data instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) data;
                    // With side padding on, each holder learns the total count; for example, with
                    // 5 items mTotal is 5. With padding off, mTotal keeps whatever value it
                    // already had.
                    if (mNeedsSidePadding) {
                        videoSeriesVH.mTotal = getItemCount();
                    }
                    videoSeriesVH.bindDataToViewHolder(item, position);
                }
            } else if (holder instanceof TVVideoVH) {
                TVVideoVH tvVideoVH = (TVVideoVH) holder;
                // A video row can come from a SectionRowModel, which is unwrapped to its coreItem,
                // or directly from a SectionFrontItemModuleNew. These are the same two sources
                // that give type 1.
                Object core = data instanceof SectionRowModel ? ((SectionRowModel) data).coreItem : data;
                if (core instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) core;
                    if (mNeedsSidePadding) {
                        tvVideoVH.mTotal = getItemCount();
                    }
                    // selectedVideo is read on each bind, so a change to it reaches a row only
                    // when that row is rebound.
                    tvVideoVH.bindDataToViewHolder(item, selectedVideo, position, tvListener);
                }
            } else if (holder instanceof VerticalVideoItemVH) {
                VerticalVideoItemVH verticalVideoItemVH = (VerticalVideoItemVH) holder;
                if (data instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew item = (SectionFrontItemModuleNew) data;
                    if (mNeedsSidePadding) {
                        verticalVideoItemVH.mTotal = getItemCount();
                    }
                    verticalVideoItemVH.bindDataToViewHolder(item, position);
                }
            } else {
                // Holders from the base typing are bound by Adapter_Videos; any exception in this
                // method leaves the row as it was.
                super.onBindViewHolder(holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
