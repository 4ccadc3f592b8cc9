/*
 * Binds a saved article without an image into a row with title, summary, time, and save and share
 * buttons, choosing text sizes by device class and orientation. The constructor looks up the views
 * and attaches the save and share listeners. bindDatatoViewholder fills the text, sets the sizes,
 * reshapes the centre spacer, and stores the article as tag_metaItem on the buttons and the row.
 * recycleViewHolder clears those tags and the title and time text.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.utilities.DeviceUtils;

public class SavedArticleNoImgVH extends BasePeltatoViewHolder {

    public View.OnClickListener mOnClickListener;
    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnShareClicked;
    public TextView mTitleTV;
    public TextView mSummaryTV;
    public TextView mTimeTV;
    public ImageView mSaveBtn;
    public ImageView mShareBtn;
    public View mGreyDiviverV;
    public View mCenterV1;

    /**
     * Each lookup returns null if the layout lacks that view, and every later use checks for null
     * first.
     */
    public SavedArticleNoImgVH(View v, View.OnClickListener itemClicked, View.OnClickListener
            savedClicked, View.OnClickListener shareClicked) {
        super(v, itemClicked);
        try {
            mOnSavedClicked = savedClicked;
            mOnShareClicked = shareClicked;

            //findViews
            mTitleTV = (TextView) v.findViewById(R.id.layout_textview_title);
            mSummaryTV = (TextView) v.findViewById(R.id.layout_textview_description);
            mTimeTV = (TextView) v.findViewById(R.id.layout_textview_time);
            mSaveBtn = (ImageView) v.findViewById(R.id.layout_btn_save);
            mShareBtn = (ImageView) v.findViewById(R.id.layout_btn_share);
            mGreyDiviverV = v.findViewById(R.id.layout_greydivider);
            mCenterV1 = v.findViewById(R.id.layout_center1);

            //event listeners
            if(mSaveBtn != null && mOnSavedClicked != null){
                mSaveBtn.setOnClickListener(mOnSavedClicked);
            }
            if(mShareBtn != null && mOnShareClicked != null){
                mShareBtn.setOnClickListener(mOnShareClicked);
            }
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    public void bindDatatoViewholder(StubModel article){
        try {
            Context context = itemView.getContext();
            if(mTitleTV != null){
                // Title size: nineteen by default, twenty_six on an XLarge tablet, and twenty_two
                // on an XLarge tablet in landscape; other devices use nineteen in both
                // orientations.
                int titleSize  = context.getResources().getDimensionPixelSize(R.dimen
                        .nineteen);
                if(DeviceUtils.isXLargeTablet(context)){
                    titleSize = context.getResources()
                            .getDimensionPixelSize(R.dimen.twenty_six);
                    if(context.getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_LANDSCAPE){
                        titleSize = context.getResources()
                                .getDimensionPixelSize(R.dimen.twenty_two);
                    }
                }
                mTitleTV.setText(article.title);
                // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted the
                // dimension to pixels; passing it as sp would scale it a second time.
                mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            if(mSummaryTV != null){
                // Removes any line limit set by the layout or an earlier binding, so the whole
                // summary shows.
                mSummaryTV.setMaxLines(Integer.MAX_VALUE);
                String summary = article.summary;
                mSummaryTV.setText(summary);

                // Summary size depends only on orientation, on any device: eighteen in portrait
                // and sixteen in landscape.
                int summarySize  = context.getResources().getDimensionPixelSize(R.dimen
                        .eighteen);
                if(context.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE){
                    summarySize  = context.getResources().getDimensionPixelSize(R.dimen
                            .sixteen);
                }
                mSummaryTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
            }
            if(mTimeTV != null){
                mTimeTV.setText(article.time);
            }

            if(mCenterV1 != null){
                // Landscape: the spacer takes the free weight; portrait: a fixed 1dp line
                int weightValue = 0;
                if(context.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE){
                    weightValue = 1;
                }
                // The int cast truncates: at density 1.5, 1dp is 1.5 and becomes 1 pixel; at
                // density 3.0 it is 3 pixels.
                int dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context
                        .getResources().getDisplayMetrics());
                ((LinearLayout.LayoutParams)mCenterV1.getLayoutParams()).weight = weightValue;
                ((LinearLayout.LayoutParams)mCenterV1.getLayoutParams()).height = weightValue == 1 ? 0:dp1;
            }

            if(mSaveBtn != null) {
                // Because the buttons and the row carry the article as tag_metaItem, a click
                // listener can read the clicked article from the view it receives.
                mSaveBtn.setTag(R.id.tag_metaItem, article);
            }

            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, article);
            }

            if(itemView != null){
                itemView.setTag(R.id.tag_metaItem, article);
            }

        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if(mSaveBtn != null) {
                mSaveBtn.setTag(R.id.tag_metaItem, null);
            }
            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, null);
            }
            // Title and time are reset only when non-empty; summary text is left alone here, and
            // the next bind replaces it.
            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())){
                mTitleTV.setText("");
            }
            if(mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText())){
                mTimeTV.setText("");
            }
            itemView.setTag(R.id.tag_metaItem, null);
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

}
