/*
 * Binds one row of vertical video cards into a horizontal inner list and runs their preview
 * playback. bindDataToViewHolder fills the adapter from a SectionFrontRowModule and starts
 * fetching each card's vertical video into the app-wide data holder. recycleViewHolder empties the
 * adapter again. When scrolling settles, or 5000 ms after a zero-distance scroll, the first fully
 * visible card is treated as focused and passed to autoPlayVideo. The previously focused card then
 * gets its thumbnail back, with the two focus fields carrying that state between scroll events.
 */
package com.sollario.peltato.viewholder.tvfront;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.OfflineCatalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.model.Video;
import com.sollario.peltato.AppDataHolderSingleton;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_TVCategory;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class RowVerticalVideoVH extends BasePeltatoViewHolder {
    public RecyclerView recyclerView;
    public Adapter_TVCategory adapter;
    public TextView title;
    public ImageView mLogoIV;
    public View sideBarV;
    public View mHeader;

    /**
     * Card currently treated as focused. Both scroll callbacks write it before autoPlayVideo reads
     * it, and it may be null when no card is fully visible.
     */
    private View currentFocusedLayout;
    /**
     * Last card autoPlayVideo handled, so the next idle scroll can restore its thumbnail once
     * focus moves elsewhere.
     */
    private View oldFocusedLayout;

    public RowVerticalVideoVH(View itemView, boolean isSuggestedVideo, final View.OnClickListener mOnClickListener, Listeners.ListenerTvItems listenerTvItems) {
        super(itemView, null);
        sideBarV = itemView.findViewById(R.id.layout_sidebar);
        title = itemView.findViewById(R.id.layout_textview_title);
        mLogoIV = itemView.findViewById(R.id.layout_imageview_logo);
        mHeader = itemView.findViewById(R.id.carousel_row_header);
        // Suggested rows hide header, sidebar and title. bindDataToViewHolder sets title and
        // sidebar visibility again from the row's logo whenever mLogoIV exists, so for those two
        // the choice made here is overridden.
        if (isSuggestedVideo){
            mHeader.setVisibility(View.GONE);
            sideBarV.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
        else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),R.color.black));
            sideBarV.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            mHeader.setVisibility(View.VISIBLE);
        }
        recyclerView = itemView.findViewById(R.id.layout_recyclerview_vertical_video_row);

        if (recyclerView != null){
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL,false));
            adapter = new Adapter_TVCategory(listenerTvItems);
            adapter.mOnClickListener = mOnClickListener;
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 0 is RecyclerView.SCROLL_STATE_IDLE, so focus is recomputed once a drag or
                    // fling has settled, not on every frame.
                    if (newState==0){
                        LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                        // NO_POSITION (-1) when no card is fully visible. currentFocusedLayout is
                        // still overwritten, but the pos check below then skips every focus
                        // change.
                        int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                        currentFocusedLayout = recyclerView.getLayoutManager().findViewByPosition(pos);
                        if (pos >= 0) {
                            // Only when focus moved to a different card: undo what autoPlayVideo
                            // did to the old one by hiding its video view and showing its
                            // thumbnail.
                            if (oldFocusedLayout != null && currentFocusedLayout != oldFocusedLayout) {
                                VideoView videoView = oldFocusedLayout.findViewById(R.id.layout_video_view);
                                if (videoView != null) {
                                    videoView.setVisibility(View.GONE);
                                }

                                ImageView imageView = oldFocusedLayout.findViewById(R.id.layout_imageview);
                                if (imageView != null) {
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            }

                            if (currentFocusedLayout!=null){
                                autoPlayVideo();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    // Initial layout pass: start the first visible item after a delay
                    if (dx==0 && dy == 0){
                        // Re-reads the layout manager when it runs, 5000 ms later. Each
                        // zero-distance callback posts its own runnable, and any exception inside
                        // it is caught and printed.
                        mHandler.postDelayed(() -> {
                            try {
                                LinearLayoutManager layoutManager=(LinearLayoutManager)rv.getLayoutManager();
                                int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                currentFocusedLayout = rv.getLayoutManager().findViewByPosition(pos);

                                if (currentFocusedLayout!=null){
                                    autoPlayVideo();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        },5000);
                    }
                }
            });
        }
    }

    /**
     * Precondition: currentFocusedLayout is non-null. A card counts as having a preview only if
     * its VideoView carries tag_vertical_animated_video, which VerticalVideoItemVH sets to the
     * animation Uri. The thumbnail then becomes INVISIBLE while connected or stays VISIBLE
     * offline. oldFocusedLayout is updated whenever the VideoView exists, tagged or not.
     */
    private void autoPlayVideo() {
        VideoView layout_video_view = currentFocusedLayout.findViewById(R.id.layout_video_view);
        if (layout_video_view != null){
            Object videoObj = layout_video_view.getTag(R.id.tag_vertical_animated_video);
            if(videoObj != null) {
                layout_video_view.setVisibility(View.GONE);

                ImageView imageView = currentFocusedLayout.findViewById(R.id.layout_imageview);
                if (imageView != null){
                    imageView.setVisibility(NetworkUtils.isConnected(imageView.getContext())?View.INVISIBLE:View.VISIBLE);
                }
            }

            oldFocusedLayout = currentFocusedLayout;
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        if (data instanceof SectionFrontRowModule) {
            SectionFrontRowModule rowModule = (SectionFrontRowModule) data;
            // A module equal to the tag_metaItem tag is not appended twice. recycleViewHolder
            // clears that tag, so after recycling the same module binds afresh.
            if (!data.equals(itemView.getTag(R.id.tag_metaItem))) {
                // A null or empty contents list binds nothing and leaves the tags unset, so the
                // row is tried again on the next bind.
                if (rowModule.mContentsList != null && rowModule.mContentsList.size() > 0) {
                    if (title != null) {
                        title.setText(rowModule.title);
                    }
                    if (mLogoIV != null) {
                        // A non-empty logo replaces the text header: title and sidebar hidden,
                        // logo shown. Otherwise the reverse.
                        if (!TextUtils.isEmpty(rowModule.logo)) {
                            loadImage(rowModule.logo, mLogoIV);
                            if (title != null) {
                                title.setVisibility(View.GONE);
                            }
                            if (sideBarV!=null){
                                sideBarV.setVisibility(View.GONE);
                            }
                            mLogoIV.setVisibility(View.VISIBLE);
                        } else {
                            if (title != null) {
                                title.setVisibility(View.VISIBLE);
                            }

                            if (sideBarV!=null){
                                sideBarV.setVisibility(View.VISIBLE);
                            }
                            mLogoIV.setVisibility(View.GONE);
                        }
                    }
                    if (adapter != null) {
                        // Items are appended, not replaced, so a clean row depends on
                        // recycleViewHolder having cleared the list first.
                        adapter.mList.addAll(rowModule.mContentsList);
                        adapter.notifyDataSetChanged();
                        preloadVerticalVideos(adapter.mList);
                    }
                    itemView.setTag(R.id.tag_metaItem, rowModule);
                    itemView.setTag(R.id.tag_metaPosition, position);
                }
            }
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        // Clears both the items and the tags so the next bind starts empty and passes the
        // tag_metaItem check.
        if (adapter != null && adapter.mList !=null && !adapter.mList.isEmpty()) {
            adapter.mList.clear();
            adapter.notifyDataSetChanged();
        }
        if (title != null) {
            title.setText("");
        }
        itemView.setTag(R.id.tag_metaItem, null);
        itemView.setTag(R.id.tag_metaPosition, null);
    }

    /**
     * For each card backed by a VideoModel, looks up its vertical video by verticalBrightcoveId in
     * the data holder. On a miss, and only while connected, it asks the offline catalog, which
     * answers asynchronously, and stores any result through updateVVMap. Errors are ignored and
     * offline misses are skipped, so a later bind retries them.
     */
    private void preloadVerticalVideos(ArrayList<Object> mList) {
        if (mList != null && mList.size() > 0) {
            OfflineCatalog offlineCatalog = myApplication.mVideoDownloadsHelper.getCatalog();
            for (Object objectItem : mList) {
                if (objectItem instanceof SectionFrontItemModuleNew) {
                    SectionFrontItemModuleNew temp =(SectionFrontItemModuleNew) objectItem;
                    if (temp.stubModel instanceof VideoModel) {
                        VideoModel dataModel = (VideoModel) temp.stubModel;
                        String videoId = dataModel.verticalBrightcoveId;
                        Video vertical = AppDataHolderSingleton.getAllDataHolderInstance(myApplication).getVerticalVideo(videoId);
                        if (vertical == null) {
                            if (NetworkUtils.isConnected(myApplication)) {
                                offlineCatalog.findVideoByID(videoId, new VideoListener() {
                                    @Override
                                    public void onVideo(Video video) {
                                        AppDataHolderSingleton.getAllDataHolderInstance(myApplication).updateVVMap(videoId, video);
                                    }

                                    @Override
                                    public void onError(String error) {

                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }
}
