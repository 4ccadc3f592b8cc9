/*
 * Binds one media-front stub to a phone section row. The constructor finds the row's views once
 * and attaches the save and share listeners. bindDatatoViewHolder fills the label, image, title,
 * summary, duration or gallery size, and the click tags from a MediaModule. recycleViewHolder
 * clears that per-item state so the holder can be bound to another item. Only VideoModel is
 * treated as video here. Each of the three methods runs inside a single catch that prints the
 * exception, so a failure part-way leaves the remaining steps undone.
 */
package com.sollario.peltato.viewholder.mediafront;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaSectionVH extends BasePeltatoViewHolder {

    public ImageView mImageView;
    public View mImageContainer;
    public TextView mTimeTV, breakingTV;
    public ImageView mTimeIcon;
    public TextView mTitleTV;
    public TextView mSummaryTV;
    public View mGreyBar;
    public ImageView mPlayBtn;
    public View.OnClickListener mOnSavedClicked;
    public ImageView mSaveBtn;
    public View.OnClickListener mOnShareClicked;
    public ImageView mShareBtn;
    public View actionContainer;

    /**
     * Every lookup may yield null when the layout lacks that id, so later code checks each field
     * before use. A click listener is set only when both the button and its listener exist.
     */
    public MediaSectionVH(View itemView, View.OnClickListener onArticleClick, View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked, boolean compactHeader) {
        super(itemView, onArticleClick);
        try{
            mOnSavedClicked = onSaveClicked;
            mOnShareClicked = onShareClicked;
            breakingTV = (TextView) itemView.findViewById(R.id.layout_textview_breaking);
            mTitleTV = (TextView) itemView.findViewById(R.id.layout_textview_title);
            mSummaryTV = (TextView) itemView.findViewById(R.id.layout_textview_description);
            mTimeTV = (TextView) itemView.findViewById(R.id.layout_textview_time);
            mImageContainer = itemView.findViewById(R.id.layout_imageview_container);
            mImageView = (ImageView) itemView.findViewById(R.id.layout_imageview);
            mGreyBar = itemView.findViewById(R.id.layout_greydivider);
            mPlayBtn = (ImageView) itemView.findViewById(R.id.layout_playbtn);
            mTimeIcon = (ImageView) itemView.findViewById(R.id.layout_imageview_texticon);
            mSaveBtn = (ImageView) itemView.findViewById(R.id.layout_btn_save);
            mShareBtn = (ImageView) itemView.findViewById(R.id.layout_btn_share);
            actionContainer = itemView.findViewById(R.id.layout_container_bottom);

            if (mSaveBtn != null && mOnSavedClicked != null){
                mSaveBtn.setOnClickListener(mOnSavedClicked);
            }
            if (mShareBtn != null && mOnShareClicked != null){
                mShareBtn.setOnClickListener(mOnShareClicked);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(Adapter_MediaFront.MediaModule model, int position) {
        try {
            //Extract values
            final StubModel stubModel = model.stubModel;

            final Context context = itemView.getContext();

            if (breakingTV != null) {

                // labelColour begins as a resource id and is turned into a real colour only after
                // the label is chosen.
                int labelColour = R.color.red_peltato_core;
                final String articleLabel;

                int visibility = View.VISIBLE;
                // The first non-empty value among label, newsLabel and labelText wins, and only
                // label switches the default to green_opinion. If all are empty, the view is
                // hidden with empty text.
                if(!TextUtils.isEmpty(stubModel.label)) {
                    labelColour = R.color.green_opinion;
                    articleLabel = stubModel.label;
                } else if(!TextUtils.isEmpty(stubModel.newsLabel)) {
                    articleLabel = stubModel.newsLabel;
                } else if(!TextUtils.isEmpty(stubModel.labelText)) {
                    articleLabel = stubModel.labelText;
                } else  {
                    articleLabel = "";
                    visibility = View.GONE;
                }

                // labelColor, when present, replaces the default colour whatever label was chosen.
                // A value parseColor rejects throws, and the outer catch then abandons the rest of
                // the bind.
                if(!TextUtils.isEmpty(stubModel.labelColor)) {
                    labelColour = Color.parseColor(stubModel.labelColor);
                } else {
                    labelColour = ContextCompat.getColor(context, labelColour);
                }
                breakingTV.setText(articleLabel.toUpperCase());
                breakingTV.setVisibility(visibility);
                breakingTV.setTextColor(labelColour);
            }

            // The image path is tried as image_path, then image_path_large, then image_path_small.
            // A stub without an image passes an empty path to loadImage.
            String imagePath = "";
            if(stubModel.image != null){
                imagePath = stubModel.image.image_path;
                if (TextUtils.isEmpty(imagePath)){
                    imagePath = stubModel.image.image_path_large;
                }
                if (TextUtils.isEmpty(imagePath)){
                    imagePath = stubModel.image.image_path_small;
                }
            }

            if(mGreyBar != null){
                mGreyBar.setVisibility(model.hideDivider ? View.GONE : View.VISIBLE);
            }

            if (mImageView != null) {
                // Visibility is set only when the container is not already visible, so the
                // container ends every bind visible.
                if (mImageContainer != null && mImageContainer.getVisibility() != View.VISIBLE)
                    mImageContainer.setVisibility(View.VISIBLE);
                loadImage(imagePath, mImageView, null);
                if (mPlayBtn != null) {
                    // Only VideoModel shows the play button. Any other stub, including a photo,
                    // hides it again after a previous video bind.
                    if (stubModel instanceof VideoModel) {
                        mPlayBtn.setVisibility(View.VISIBLE);
                    } else {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                }
            }

            if (mTitleTV != null)
                mTitleTV.setText(stubModel.title);

            if (mSummaryTV != null)
                mSummaryTV.setText(stubModel.summary);

            // show video duration or gallery size
            if (mTimeTV != null) {
                long duration = -1;
                // duration is parsed from a millisecond string. A null or non-numeric duration
                // stays -1, so the rest of the bind still runs.
                if (stubModel instanceof VideoModel){
                    // A digit-only string that overflows a long still throws from parseLong, and
                    // the outer catch stops the bind at this step.
                    String durationStr = ((VideoModel) stubModel).duration;
                    if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr))
                        duration = Long.parseLong(durationStr);

                    if (mTimeTV != null) {
                        //If the duration is 0 then add text instead.
                        if(duration != -1) {
                            if (duration == 0){
                                mTimeTV.setText("00:00");
                            } else
                            {
                                // Whole minutes and remaining seconds are passed to the format
                                // resource. For 61500 ms, toMinutes is 1 and toSeconds is 61, so
                                // 61 minus 60 gives 1 and the arguments are 1 and 1. Locale.US
                                // keeps number formatting independent of the device.
                                mTimeTV.setText(String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration), TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
                            }

                            mTimeTV.setVisibility(View.VISIBLE);
                        }else{
                            mTimeTV.setVisibility(View.GONE);
                        }
                    }
                    if (mTimeIcon != null)
                        mTimeIcon.setImageResource(R.drawable.ic_time);
                }else if (stubModel instanceof PhotoStubModel){
                    String gallerysize = ((PhotoStubModel)stubModel).gallerysize;
                    if(!TextUtils.isEmpty(gallerysize)) {
                        mTimeTV.setText(gallerysize);
                        mTimeTV.setVisibility(View.VISIBLE);
                    } else {
                        mTimeTV.setVisibility(View.GONE);
                    }

                    if (mTimeIcon != null)
                        mTimeIcon.setImageResource(R.drawable.ic_tab_photos);
                }
            }

            //Bind saved buttons.
            if(mSaveBtn != null) {
                // Each bind creates and executes a fresh CheckBookmarks for the save button and
                // this stub. The selected flag is reset to false only in recycleViewHolder.
                CheckBookmarks checkBookmarks = new CheckBookmarks(context);
                checkBookmarks.imageView = mSaveBtn;
                checkBookmarks.stubModel = stubModel;
                checkBookmarks.execute();
                // Stub and position are stored as tags because the save and share listeners
                // receive only the clicked View.
                mSaveBtn.setTag(R.id.tag_metaItem, stubModel);
                mSaveBtn.setTag(R.id.tag_metaPosition, position);
            }
            if(mShareBtn != null) {
                //Bind share buttons.
                mShareBtn.setTag(R.id.tag_metaItem, stubModel);
                mShareBtn.setTag(R.id.tag_metaPosition, position);
            }

            if(itemView != null) {
                // itemView is tagged with the module, not the stub, so readers of its tag_metaItem
                // get a MediaModule.
                itemView.setTag(R.id.tag_metaItem, model);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if (mImageView != null) {
                // The image view is reset in the order cancelWork, placeholder, then a null tag.
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }

            if (mPlayBtn != null)
                mPlayBtn.setVisibility(View.GONE);
            if (mImageContainer != null)
            mImageContainer.setVisibility(View.VISIBLE);

            if(mSaveBtn != null) {
                // The save button's selection and tags are cleared, so it holds no item until the
                // next bind.
                mSaveBtn.setSelected(false);
                mSaveBtn.setTag(R.id.tag_metaItem, null);
                mSaveBtn.setTag(R.id.tag_metaPosition, null);
            }
            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, null);
                mShareBtn.setTag(R.id.tag_metaPosition, null);
            }
            if (mTitleTV != null) {
                // Text is cleared only when some is present.
                if(!TextUtils.isEmpty(mTitleTV.getText())){
                    mTitleTV.setText("");
                }
            }

            if (mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText())) {
                mTimeTV.setText("");
            }

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
