/*
 * Binds one media-front stub to a tablet top-module row. The constructor looks up the row's views
 * once and wires the save and share listeners. bindDatatoViewHolder then fills the label, image,
 * title, summary, duration or gallery size, and the click tags from a MediaTopModule.
 * recycleViewHolder undoes that per-item state before the holder is reused. Both VideoArticleModel
 * and VideoModel count as video here. Bind and recycle each wrap their whole body in one catch, so
 * the first exception stops every later step and is only printed.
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
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaPhotoTopVH extends BasePeltatoViewHolder {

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
     * Each view is looked up once. findViewById returns null when the inflated layout lacks that
     * id, which is why every later use of these fields is null-checked. A listener is attached
     * only when both the button and the listener are non-null, so a null listener leaves that
     * button without click handling.
     */
    public MediaPhotoTopVH(View itemView, View.OnClickListener onArticleClick, View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked, boolean compactHeader) {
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

    public void bindDatatoViewHolder(Adapter_MediaFront_Tablet.MediaTopModule model, int position) {
        try {
            //Extract values
            final StubModel stubModel = model.stubModel;

            final Context context = itemView.getContext();

            if (breakingTV != null) {

                // labelColour starts out holding a colour resource id, not a colour. It becomes an
                // ARGB value only at the parseColor or getColor step below.
                int labelColour = R.color.red_peltato_core;
                final String articleLabel;

                int visibility = View.VISIBLE;
                // Label sources are tried in the order label, newsLabel, labelText. Only label
                // switches the default colour to green_opinion. When none is set, the text is
                // empty and the view is GONE.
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

                // A non-empty labelColor overrides either default, even while the label is hidden.
                // A string parseColor cannot read throws, and the catch at the end of the method
                // then skips every bind step after this one.
                if(!TextUtils.isEmpty(stubModel.labelColor)) {
                    labelColour = Color.parseColor(stubModel.labelColor);
                } else {
                    labelColour = ContextCompat.getColor(context, labelColour);
                }
                breakingTV.setText(articleLabel.toUpperCase());
                breakingTV.setVisibility(visibility);
                breakingTV.setTextColor(labelColour);
            }

            // The path falls back from image_path to image_path_large to image_path_small. With no
            // image object it stays empty, and loadImage is still called with that empty path.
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
                // The container is forced visible on every bind, which matches the state
                // recycleViewHolder leaves it in.
                if (mImageContainer != null && mImageContainer.getVisibility() != View.VISIBLE)
                    mImageContainer.setVisibility(View.VISIBLE);
                loadImage(imagePath, mImageView, null);
                if (mPlayBtn != null) {
                    // Both video types show the play button. Every other stub hides it, which also
                    // undoes the button left over from an earlier video bind.
                    if (stubModel instanceof VideoArticleModel || stubModel instanceof VideoModel) {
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
                // Duration is a string of milliseconds. A null or non-numeric duration stays -1,
                // so the label is hidden and the rest of the bind still runs.
                if (stubModel instanceof VideoModel || stubModel instanceof VideoArticleModel){
                    // Each video type carries its own duration field, so the cast is chosen by the
                    // runtime type. A digit string too long for a long makes parseLong throw, and
                    // the outer catch then ends the bind here.
                    String durationStr = stubModel instanceof VideoModel ? ((VideoModel) stubModel).duration : ((VideoArticleModel) stubModel).duration;
                    if (!TextUtils.isEmpty(durationStr) && TextUtils.isDigitsOnly(durationStr))
                        duration = Long.parseLong(durationStr);

                    if (mTimeTV != null) {
                        //If the duration is 0 then add text instead.
                        if(duration != -1) {
                            if (duration == 0){
                                mTimeTV.setText("00:00");
                            } else
                            {
                                // The format resource gets whole minutes and leftover seconds. For
                                // 125000 ms, toMinutes gives 2 and toSeconds gives 125; 125 minus
                                // 120 leaves 5, so the arguments are 2 and 5. Locale.US fixes
                                // number formatting whatever the device locale.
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
                // A new CheckBookmarks is created and executed on every bind, with the save button
                // and the stub handed to it. recycleViewHolder later resets the button's selected
                // state to false.
                CheckBookmarks checkBookmarks = new CheckBookmarks(context);
                checkBookmarks.imageView = mSaveBtn;
                checkBookmarks.stubModel = stubModel;
                checkBookmarks.execute();
                // The tags carry the stub and adapter position, so the shared listeners, which
                // receive only the clicked View, can read them back with getTag.
                mSaveBtn.setTag(R.id.tag_metaItem, stubModel);
                mSaveBtn.setTag(R.id.tag_metaPosition, position);
            }
            if(mShareBtn != null) {
                //Bind share buttons.
                mShareBtn.setTag(R.id.tag_metaItem, stubModel);
                mShareBtn.setTag(R.id.tag_metaPosition, position);
            }

            if(itemView != null) {
                // The row itself is tagged with the whole module rather than the stub. Code
                // reading tag_metaItem from itemView therefore gets a MediaTopModule.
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
                // Image reset runs in the order cancelWork, placeholder, null tag, so the view
                // shows the placeholder until the next bind calls loadImage.
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }

            if (mPlayBtn != null)
                mPlayBtn.setVisibility(View.GONE);
            if (mImageContainer != null)
            mImageContainer.setVisibility(View.VISIBLE);

            if(mSaveBtn != null) {
                // Selected state and both tags are cleared, so a click arriving between recycle
                // and the next bind reads null tags.
                mSaveBtn.setSelected(false);
                mSaveBtn.setTag(R.id.tag_metaItem, null);
                mSaveBtn.setTag(R.id.tag_metaPosition, null);
            }
            if(mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, null);
                mShareBtn.setTag(R.id.tag_metaPosition, null);
            }
            if (mTitleTV != null) {
                // Title and time text are cleared only when they are non-empty, which avoids a
                // setText that would change nothing.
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
