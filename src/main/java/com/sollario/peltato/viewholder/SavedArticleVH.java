/*
 * Binds a saved article, photo gallery or video into a row with image, title, summary, time,
 * badge, and save and share buttons. bindDatatoViewholder first makes visible again the views an
 * earlier image error hid. It then fills the text, picks an image URL, and sets up a photo-count
 * or duration badge according to the model type. Finally it starts a bookmark check on the save
 * button and tags the buttons and row with the item. recycleViewHolder cancels image work and
 * resets the views; the hideShowImageView override hides the image block, and setTimeTV and
 * parseDuration supply the time and badge text.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SavedArticleVH extends BasePeltatoViewHolder {

    private static final String TAG = "PS_" + SavedArticleVH.class.getSimpleName();
    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnShareClicked;
    public ImageView mImageView;
    public View mImageContainer;
    public TextView mTitleTV;
    public TextView mSummaryTV;
    public TextView mTimeTV;
    public ImageView mSaveBtn;
    public ImageView mShareBtn;
    public View mGreyDiviverV;
    public View mBreakerView;
    /**
     * The badge container: mIATextV shows the gallery count or duration, and mIAImageV shows the
     * matching icon.
     */
    public View mImageActionContainer;
    public TextView mIATextV;
    public ImageView mIAImageV;
    /**
     * Made visible only for VideoModel items, and hidden again on recycle.
     */
    public ImageView mPlayBtn;

    public SavedArticleVH(View v, View.OnClickListener itemClicked, View.OnClickListener
            savedClicked, View.OnClickListener shareClicked) {
        super(v, itemClicked);
        try {
            //findViews
            mImageContainer = v.findViewById(R.id.layout_imageview_container);
            mImageView = (ImageView) v.findViewById(R.id.layout_imageview);
            mTitleTV = (TextView) v.findViewById(R.id.layout_textview_title);
            mSummaryTV = (TextView) v.findViewById(R.id.layout_textview_description);
            mTimeTV = (TextView) v.findViewById(R.id.layout_textview_time);
            mSaveBtn = (ImageView) v.findViewById(R.id.layout_btn_save);
            mShareBtn = (ImageView) v.findViewById(R.id.layout_btn_share);
            mGreyDiviverV = v.findViewById(R.id.layout_greydivider);
            mBreakerView = v.findViewById(R.id.layout_breaker);
            mImageActionContainer = v.findViewById(R.id.layout_videodetails);
            mIATextV = (TextView) v.findViewById(R.id.layout_textview_action);
            mIAImageV = (ImageView) v.findViewById(R.id.layout_imageview_action);
            mPlayBtn = (ImageView) v.findViewById(R.id.layout_playbtn);

            //event listeners
            mOnSavedClicked = savedClicked;
            mOnShareClicked = shareClicked;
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

    public void bindDatatoViewholder(StubModel item){
        try {
            Context context = itemView.getContext();
            if(mImageContainer != null && mImageContainer.getVisibility() == View.GONE){
                //Restore a view hidden by hideShowImageView
                mImageContainer.setVisibility(View.VISIBLE);
            }
            if(mBreakerView != null && mBreakerView.getVisibility() == View.GONE){
                //Restore a view hidden by hideShowImageView
                mBreakerView.setVisibility(View.VISIBLE);
            }
            if(mTitleTV != null){
                // Title and summary sizes change only on XLarge tablets, and other devices keep
                // the sizes from the layout. The title uses twenty_six, or twenty_two in
                // landscape; the summary uses eighteen, or sixteen in landscape.
                if(DeviceUtils.isXLargeTablet(context)){
                    float defaultSize = context.getResources()
                            .getDimensionPixelSize(R.dimen.twenty_six);
                    if(context.getResources().getConfiguration().orientation == Configuration
                            .ORIENTATION_LANDSCAPE){
                        defaultSize = context.getResources()
                                .getDimensionPixelSize(R.dimen.twenty_two);
                    }
                    mTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                }
                mTitleTV.setText(item.title);
            }
            if(mSummaryTV != null){
                if(DeviceUtils.isXLargeTablet(context)){
                    float defaultSize = context.getResources()
                            .getDimensionPixelSize(R.dimen.eighteen);
                    if(context.getResources().getConfiguration().orientation == Configuration
                            .ORIENTATION_LANDSCAPE){
                        defaultSize = context.getResources()
                                .getDimensionPixelSize(R.dimen.sixteen);
                    }
                    mSummaryTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
                }
                String description = item.summary;
                mSummaryTV.setText(description);
            }
            if(mTimeTV != null){
                setTimeTV(item);
            }

            // Order of preference is image_path, then image_path_small, then image_path_large. An
            // item with an empty image_path and a set small path uses the small path, and one with
            // no image or all three paths empty passes an empty string to loadImage.
            String complete_Image_URL = "";
            if(item.image != null){
                complete_Image_URL = item.image
                        .image_path;
                if(TextUtils.isEmpty(complete_Image_URL)) {
                    complete_Image_URL = item.image
                            .image_path_small;
                }
                if(TextUtils.isEmpty(complete_Image_URL)) {
                    complete_Image_URL = item.image
                            .image_path_large;
                }
            }

            if(mImageView != null) {
                // loadImage comes from the base class, and the same ImageView is passed for both
                // view arguments.
                loadImage(complete_Image_URL, mImageView, mImageView);
            }

            if(mImageActionContainer != null){
                // Badge by model type: photo galleries show gallerysize with the photos icon,
                // VideoModel and VideoArticleModel show a duration with the time icon, and any
                // other item hides the badge container.
                if(item instanceof PhotoStubModel){
                    mImageActionContainer.setVisibility(View.VISIBLE);
                    String galleryItems = ((PhotoStubModel)item).gallerysize;
                    if(mIATextV != null){
                        // An empty gallerysize hides only the text; the container and the icon
                        // stay visible.
                        if(!TextUtils.isEmpty(galleryItems)) {
                            mIATextV.setText(galleryItems);
                            mIATextV.setVisibility(View.VISIBLE);
                        }else{
                            mIATextV.setVisibility(View.GONE);
                        }
                    }
                    if(mIAImageV != null){
                        mIAImageV.setImageResource(R.drawable.ic_tab_photos);
                    }
                }else if (item instanceof VideoModel || item instanceof VideoArticleModel) {
                    // -1 means no duration, which hides the badge text. A parsed "-1" hides it
                    // too, and so does an empty, missing or non-numeric duration.
                    long duration = -1;
                    int playVisibility = View.GONE;
                    // VideoModel gets the play button with the badge container hidden, and
                    // VideoArticleModel the reverse; the duration is written into mIATextV in both
                    // cases, even when its container is hidden.
                    if (item instanceof VideoModel) {
                        duration = parseDuration(((VideoModel)item).duration);
                        playVisibility = View.VISIBLE;
                        mImageActionContainer.setVisibility(View.GONE);
                    } else if (item instanceof VideoArticleModel) {
                        duration = parseDuration(((VideoArticleModel) item).duration);
                        playVisibility = View.GONE;
                        mImageActionContainer.setVisibility(View.VISIBLE);
                    }
                    // Visibility is set only when it differs from the current value.
                    if(mPlayBtn != null && mPlayBtn.getVisibility() != playVisibility) {
                        mPlayBtn.setVisibility(playVisibility);
                    }
                    if(mIATextV != null) {
                        if(duration != -1) {
                            if(duration == 0){
                                // Zero skips the format resource and shows the literal 00:00.
                                mIATextV.setText("00:00");
                            }else {
                                // The duration is in milliseconds and is split into whole minutes
                                // and leftover seconds: 125000 gives toMinutes 2 and toSeconds
                                // 125, so the arguments are 2 and 125 - 120 = 5; Locale.US fixes
                                // the digit format whatever the device locale.
                                mIATextV.setText(String.format(Locale.US, itemView.getResources()
                                                .getString(R.string.format_articleStub_duration),
                                        TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit
                                                .MILLISECONDS.toSeconds(duration) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit
                                                        .MILLISECONDS.toMinutes(duration))));
                            }
                            mIATextV.setVisibility(View.VISIBLE);
                        } else {
                            mIATextV.setVisibility(View.GONE);
                        }
                    }
                    if(mIAImageV != null){
                        mIAImageV.setImageResource(R.drawable.ic_time);
                    }
                } else {
                    mImageActionContainer.setVisibility(View.GONE);
                }
            }

            if(mSaveBtn != null){
                //Check to see if article is bookmarked and set highlight display
                CheckBookmarks checkBookmarks = new CheckBookmarks(context);
                checkBookmarks.imageView = mSaveBtn;
                checkBookmarks.stubModel = item;
                checkBookmarks.execute();
                mSaveBtn.setTag(R.id.tag_metaItem, item);
            }

            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, item);
            }

            if(itemView != null){
                itemView.setTag(R.id.tag_metaItem, item);
            }

        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if(mImageView != null){
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                // Clears the plain tag; the tag_metaItem tags are cleared separately below.
                mImageView.setTag(null);
            }

            if(mImageContainer != null){
                // Undoes a GONE set by hideShowImageView so the next item starts with the image
                // shown.
                mImageContainer.setVisibility(View.VISIBLE);
            }

            if(mSaveBtn != null) {
                mSaveBtn.setTag(R.id.tag_metaItem, null);
            }

            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, null);
            }
            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())){
                mTitleTV.setText("");
            }

            if(mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV.getText())){
                mSummaryTV.setText("");
            }

            if(mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText())){
                mTimeTV.setText("");
            }

            // The play button starts hidden for the next bind, which shows it again only for a
            // VideoModel.
            if(mPlayBtn != null && mPlayBtn.getVisibility() != View.GONE) {
                mPlayBtn.setVisibility(View.GONE);
            }

            itemView.setTag(R.id.tag_metaItem, null);
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    /**
     * Acts only when isError is false, and a call with true changes nothing; isKenticoPB is not
     * read. On XLarge tablets it hides the image's grandparent if that is a RelativeLayout, and on
     * other devices the image's parent if that is a RelativeLayout. The breaker view is hidden on
     * both, and bindDatatoViewholder makes mImageContainer and mBreakerView visible again.
     */
    @Override
    protected void hideShowImageView(boolean isError, View imgView, boolean
            isKenticoPB){
        try{
            Context context = imgView.getContext();
            if(!isError){
                if(imgView != null && imgView.getParent().getParent() instanceof RelativeLayout
                        && DeviceUtils.isXLargeTablet(context)){
                    ((RelativeLayout)imgView.getParent().getParent()).setVisibility(View.GONE);
                }else if(imgView != null && imgView.getParent() instanceof RelativeLayout &&
                        !DeviceUtils.isXLargeTablet(context)){
                    ((RelativeLayout)imgView.getParent()).setVisibility(View.GONE);
                }

                if(mBreakerView != null){
                    mBreakerView.setVisibility(View.GONE);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well as for malformed text, so both
     * end at the -1 return.
     */
    private static long parseDuration(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Uses the item's time, and if that is empty, lastUpdated in upper case. A null lastUpdated
     * throws inside the try, and the view then keeps its earlier text, which recycleViewHolder
     * empties.
     */
    protected void setTimeTV(StubModel mArticle) {
        try {
            if (mTimeTV != null) {
                String time = mArticle.time;
                if (TextUtils.isEmpty(time)) {
                    time = mArticle.lastUpdated.toUpperCase();
                }
                mTimeTV.setText(time);
            }
        }catch(Exception ex){
            ex.printStackTrace();;
        }
    }
}
