/*
 * Extends ArticleVH's binding with a duration or count label and an icon for media stubs. It also
 * adds edge padding when the row size is known. For a VideoModel, a millisecond duration made of
 * digits becomes minutes and seconds with a clock icon. For a PhotoStubModel, a non-empty gallery
 * size is shown with a photos icon. Any other stub hides both the label and the icon. When a
 * caller sets mTotal to the item count, bind widens the outer padding of the first and last items.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaVH extends ArticleVH {

    public ImageView timeIconIV;
    /**
     * -999 means the item count is unknown, and bind leaves the padding untouched.
     */
    public int mTotal = -999;

    public MediaVH(View parentView, View.OnClickListener onClickListener, View.OnClickListener titleViewOnClick, View.OnClickListener iconViewOnClick) {
        super(parentView, onClickListener, titleViewOnClick, iconViewOnClick);

        try {
            timeIconIV = parentView.findViewById(R.id.layout_imageview_texticon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);

        try {
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) data;
                Context ctx = itemView.getContext();

                StubModel stubModel = moduleItem.stubModel;

                if (timeTV != null && timeIconIV != null) {
                    // Starts hidden. Only a parsed duration or a non-empty gallery size makes the
                    // label and icon visible.
                    int show = View.GONE;

                    if (stubModel instanceof VideoModel) {
                        VideoModel stubModelVideoModel = (VideoModel) stubModel;

                        // -999 marks a missing or non-numeric duration, so the text and icon stay hidden.
                        long videoDurationLong = -999L;

                        // isDigitsOnly rejects signs and decimals, so "-5" or "12.5" keep -999 and
                        // hide the label. A digit string too long for a long makes parseLong
                        // throw, and the catch absorbs it.
                        if (!TextUtils.isEmpty(stubModelVideoModel.duration) && TextUtils.isDigitsOnly(stubModelVideoModel.duration)) {
                            videoDurationLong = Long.parseLong(stubModelVideoModel.duration);
                        }

                        if (videoDurationLong != -999L) {

                            String durationStr = "00:00";
                            // Zero skips formatting and shows "00:00". For 125000 ms, toMinutes
                            // gives 2 and toSeconds gives 125 minus 120, which is 5, so the format
                            // receives 2 and 5.
                            if (videoDurationLong != 0) {
                                durationStr = String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration),
                                        TimeUnit.MILLISECONDS.toMinutes(videoDurationLong),
                                        TimeUnit.MILLISECONDS.toSeconds(videoDurationLong) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(videoDurationLong)));
                            }

                            timeTV.setText(durationStr);
                            show = View.VISIBLE;
                        }

                        // The clock icon is set even when the duration is hidden. Visibility is
                        // decided below.
                        timeIconIV.setImageResource(R.drawable.ic_time);

                    } else if (stubModel instanceof PhotoStubModel) {
                        PhotoStubModel stubModelPhoto = (PhotoStubModel) stubModel;

                        // An empty gallery size still writes "0" to the label, but leaves it
                        // hidden.
                        String photoStubDurationStr = "0";
                        if (!TextUtils.isEmpty(stubModelPhoto.gallerysize)) {
                            photoStubDurationStr = stubModelPhoto.gallerysize;
                            show = View.VISIBLE;
                        }

                        timeTV.setText(photoStubDurationStr);
                        timeIconIV.setImageResource(R.drawable.ic_tab_photos);
                    }

                    timeTV.setVisibility(show);
                    timeIconIV.setVisibility(show);
                }

                if(mTotal != -999){
                    // Top and bottom padding keep their current values; only the horizontal sides
                    // change.
                    int paddingBottom = itemView.getPaddingBottom();
                    int paddingTop =  itemView.getPaddingTop();
                    int paddingLeft =  getInternalHorizontalPadding(ctx);
                    int paddingRight =  getInternalHorizontalPadding(ctx);
                    // Position 0 gets the wider left edge, and the last position gets the wider
                    // right edge. A single-item row (mTotal 1) gets both.
                    if(position == 0){
                        paddingLeft = getEdgeHorizontalPadding(ctx);
                    }
                    // Using >= also gives the wide right edge to any position past mTotal - 1. For
                    // example, with mTotal 3, position 2 gets basedimen_4 on the right and
                    // position 1 gets basedimen_1 on both sides.
                    if(position >= (mTotal-1)){
                        paddingRight = getEdgeHorizontalPadding(ctx);
                    }


                    itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
    }


    /**
     * The internal and edge gaps are public methods read on every bind, so a subclass can override
     * them.
     */
    public int getInternalHorizontalPadding(Context ctx){
        return ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_1);
    }

    public int getEdgeHorizontalPadding(Context ctx){
        return ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
    }

}
