/*
 * Binds one story row in a section front list from a SectionFrontItemModuleNew. A row has title
 * and time text, a Glide-loaded thumbnail, and save and share buttons, plus video extras (a play
 * icon and a formatted duration) when the stub is a VideoArticleModel or VideoModel. The save and
 * share buttons get their listeners once in the constructor, and each bind tags them with the
 * current stub and position. Text colour, background and image each get an explicit value or
 * default on every bind, so a recycled row does not keep the previous story's values. On
 * extra-large tablets in landscape, the row's end margin alternates by position.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.peltato.R;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StoriesListVM extends BasePeltatoViewHolder {

    /**
     * These views are found in the constructor and can be null when the inflated layout lacks that
     * id, so every use below checks for null.
     */
    TextView storyTitle;
    TextView storyTime;
    ImageView storyImage;

    ImageView imgSave;
    ImageView imgShare;

    ImageView playBtn;
    LinearLayout layoutVideoDurationInfo;

    TextView txtVideoDuration;

    public StoriesListVM(View itemView, View.OnClickListener onClickListener, View.OnClickListener onSaveList, View.OnClickListener onClickShare) {
        super(itemView, onClickListener);

        storyTitle = (TextView) itemView.findViewById(R.id.layout_textview_title);
        storyTime = (TextView) itemView.findViewById(R.id.layout_textview_time);

        storyImage = (ImageView) itemView.findViewById(R.id.layout_imageview);

        imgSave = (ImageView) itemView.findViewById(R.id.layout_btn_save);
        if(imgSave != null) {
            imgSave.setOnClickListener(onSaveList);
        }

        imgShare = (ImageView) itemView.findViewById(R.id.layout_btn_share);

        if(imgShare != null) {
            imgShare.setOnClickListener(onClickShare);
        }

        playBtn = (ImageView) itemView.findViewById(R.id.layout_playbtn);
        layoutVideoDurationInfo = (LinearLayout) itemView.findViewById(R.id.layout_videodetails);

        txtVideoDuration = (TextView) itemView.findViewById(R.id.layout_textview_action);

    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        try {
            Context context = itemView.getContext();

            if (object instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleNew = (SectionFrontItemModuleNew) object;
                StubModel stubModel = moduleNew.stubModel;

                if (storyTitle != null) {
                    String title = stubModel.title;

                    storyTitle.setText(title);
                    // -999 means no colour was set
                    if (moduleNew.textColour != -999) {
                        storyTitle.setTextColor(moduleNew.textColour);
                    } else {
                        storyTitle.setTextColor(Color.BLACK);
                    }

                }
                // An empty time clears the previous text.
                if (storyTime != null) {
                    storyTime.setText(stubModel.time);
                }

                // Only a non-null small image path is loaded. Glide caches it on disk and shows
                // the placeholder while loading and on error.
                if (storyImage != null && stubModel.image != null && stubModel.image.image_path_small != null) {
                    Glide.with(context)
                            .load(stubModel.image.image_path_small).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder))
                            .centerCrop()
                            .into(storyImage);
                } else if (storyImage != null) {
                    // Clearing the view first cancels any load still running for the previous
                    // story, so that load cannot replace the placeholder later.
                    Glide.with(context).clear(storyImage);
                    storyImage.setImageResource(R.drawable.ic_placeholder);
                }

                if(imgSave != null) {
                    // A fresh CheckBookmarks is created on each bind and given this row's save
                    // button and stub before execute is called.
                    CheckBookmarks checkBookmark = new CheckBookmarks(context);
                    checkBookmark.imageView = imgSave;
                    checkBookmark.stubModel = stubModel;
                    checkBookmark.mForceIgnoreVideo = false;
                    checkBookmark.execute();

                    // The save listener is shared across rows, and these tags carry the stub and
                    // position that belong to this row.
                    imgSave.setTag(R.id.tag_metaItem, stubModel);
                    imgSave.setTag(R.id.tag_metaPosition, position);
                }

                if (stubModel instanceof VideoArticleModel || stubModel instanceof VideoModel) {
                    if (playBtn != null) {
                        playBtn.setVisibility(View.VISIBLE);
                    }

                    if (layoutVideoDurationInfo != null) {
                        // A value of -1 means no duration and hides the duration layout. A video
                        // stub whose duration string is missing or not a number ends up here.
                        long duration = -1;
                        if (stubModel instanceof VideoModel) {
                            // Duration is a millisecond count held in a string. A null or
                            // non-numeric value counts as no duration.
                            duration = parseDuration(((VideoModel) stubModel).duration);
                        }
                        // This check runs after the VideoModel one, so for a stub matching both
                        // types the VideoArticleModel duration wins.
                        if (stubModel instanceof VideoArticleModel) {
                            duration = parseDuration(((VideoArticleModel) stubModel).duration);
                        }

                        if (duration != -1) {
                            try {
                                String videoDuration = "00:00";
                                // Example: 125000 ms gives toMinutes 2 and toSeconds 125, and 125
                                // minus 2 * 60 leaves 5, so minutes 2 and seconds 5 are passed to
                                // the format string. Zero, or a negative value other than -1,
                                // keeps the 00:00 text.
                                if (duration > 0) {
                                    videoDuration = String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration), TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                                }

                                if (txtVideoDuration != null) {
                                    txtVideoDuration.setText(videoDuration);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            layoutVideoDurationInfo.setVisibility(View.VISIBLE);
                        } else {
                            layoutVideoDurationInfo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (playBtn != null) {
                        playBtn.setVisibility(View.GONE);
                    }
                    if (layoutVideoDurationInfo != null) {
                        layoutVideoDurationInfo.setVisibility(View.GONE);
                    }

                }

                if(imgShare != null) {
                    imgShare.setTag(R.id.tag_metaItem, stubModel);
                    imgShare.setTag(R.id.tag_metaPosition, position);
                }

                // White is set when no colour is given, so a recycled row does not keep another
                // module's background.
                if (moduleNew.backgroundColour != -999) {
                    itemView.setBackgroundColor(moduleNew.backgroundColour);
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }

                // The row carries the whole module as its metaItem tag, while the buttons carry
                // only the stub.
                itemView.setTag(R.id.tag_metaItem, moduleNew);

                try{
                    boolean isXLargeTablet = DeviceUtils.isXLargeTablet(itemView.getContext());
                    int currentOrientation = itemView.getContext().getResources().getConfiguration().orientation;
                    // Only in this mode are margins touched. Even positions get a basedimen_4 end
                    // margin and odd ones get 0, so, for example, position 4 gets the margin and
                    // position 5 does not.
                    if(isXLargeTablet && currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
                        if(position % 2 == 0) {
                            int marginValue = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.basedimen_4);
                            // The cast assumes the RecyclerView uses a GridLayoutManager. Other
                            // layout params throw ClassCastException, which the surrounding catch
                            // only prints.
                            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                            params.setMarginEnd(marginValue);
                            itemView.setLayoutParams(params);
                        } else {
                            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                            params.setMarginEnd(0);
                            itemView.setLayoutParams(params);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so the
     * one catch covers both cases and returns the -1 sentinel.
     */
    private static long parseDuration(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Only the parent tag is dropped here, while the item tags are replaced on the next
            // bind.
            itemView.setTag(R.id.tag_metaParent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
