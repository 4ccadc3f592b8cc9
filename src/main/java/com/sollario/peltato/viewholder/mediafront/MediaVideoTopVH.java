/*
 * Binds the top media card of the tablet media front to a stub model: a label tag, an image with a
 * play button, the headline, the summary, a duration or gallery count, and the save and share
 * buttons. The constructor looks up every child view and attaches the save and share listeners.
 * Any child may be absent from the inflated layout, so each later use checks for null.
 * bindDatatoViewHolder fills the views from the module's stub, starts a bookmark check and tags
 * the buttons and root with the item and position. recycleViewHolder undoes the per-item state
 * before reuse, and all three methods catch and print exceptions instead of throwing.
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
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * ViewHolder for the "on top" Video.
 */
public class MediaVideoTopVH extends BasePeltatoViewHolder {

    public View actionContainer;
    /**
     * All found by id in the constructor. Any can be null when the layout lacks that id.
     */
    public ImageView mImageView, mShareBtn, mSaveBtn, mPlayBtn, mTimeIcon;
    public TextView mTitleTV, mSummaryTV, mTimeTV, breakingTV;
    public View mImageContainer, mGreyBar;

    /**
     * Kept from the constructor and attached only when the matching button also exists.
     */
    public View.OnClickListener mOnSavedClicked, mOnShareClicked;

    /**
     * ViewHolder used for the "on top" Video.
     *
     * @param root    the root container of this ViewHolder.
     * @param l       External Click Listener.
     * @param savedCl Save Icon Click Listener.
     * @param clShare Share Icon Click Listener.
     * @param isRight unused.
     */
    public MediaVideoTopVH(View root, View.OnClickListener l, View.OnClickListener savedCl,
                           View.OnClickListener clShare, boolean isRight) {
        // The external listener goes to the base class. Only the save and share listeners are
        // attached in this class.
        super(root, l);
        // If a lookup or cast throws, the error is printed and fields not yet assigned stay null,
        // which the null checks below tolerate.
        try {
            mOnSavedClicked = savedCl;
            mOnShareClicked = clShare;

            breakingTV = (TextView) root.findViewById(R.id.layout_textview_breaking);
            mTitleTV = (TextView) root.findViewById(R.id.layout_textview_title);
            mSummaryTV = (TextView) root.findViewById(R.id.layout_textview_description);
            mTimeTV = (TextView) root.findViewById(R.id.layout_textview_time);
            mImageContainer = root.findViewById(R.id.layout_imageview_container);
            mImageView = (ImageView) root.findViewById(R.id.layout_imageview);
            mGreyBar = root.findViewById(R.id.layout_greydivider);
            mPlayBtn = (ImageView) root.findViewById(R.id.layout_playbtn);
            mTimeIcon = (ImageView) root.findViewById(R.id.layout_imageview_texticon);

            mSaveBtn = (ImageView) root.findViewById(R.id.layout_btn_save);
            mShareBtn = (ImageView) root.findViewById(R.id.layout_btn_share);

            actionContainer = root.findViewById(R.id.layout_container_bottom);



            //favorite
            if (mSaveBtn != null && mOnSavedClicked != null) {
                mSaveBtn.setOnClickListener(mOnSavedClicked);
            }

            //share
            if (mShareBtn != null && mOnShareClicked != null) {
                mShareBtn.setOnClickListener(mOnShareClicked);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the data from the Module (Media item), to this ViewHolder
     *
     * @param mediaModule Module from the Contentlist
     * @param position    Position of this item, in the current Loaded content.
     */
    public void bindDatatoViewHolder(final Adapter_MediaFront_Tablet.MediaTopModule mediaModule, int position) {
        // mediaModule and its stubModel are dereferenced without checks. If either is null,
        // binding stops at that point, the error is printed, and views keep whatever they showed
        // before.
        try {

            // Stays empty when the stub has no image object, and loadImage is still called with
            // it.
            String imagePath = "";
            StubModel mStubItem = mediaModule.stubModel;

            final Context context = itemView.getContext();

            //set Breaking tag
            if (breakingTV != null) {


                String tag = "";
                // Holds a resource id, not a colour, until it is resolved below. It defaults to
                // red for newsLabel and labelText; only label switches it to green.
                int tagColor = R.color.red_peltato_core;


                int breakingVisibility = View.GONE;

                // Priority is label, then newsLabel, then labelText. For example, with label empty
                // and newsLabel "Live", the tag reads "LIVE" in red and is visible. With all three
                // empty, the tag is blank and GONE.
                if (!TextUtils.isEmpty(mStubItem.label)) {
                    tag = mStubItem.label;
                    tagColor = R.color.green_opinion;
                    breakingVisibility = View.VISIBLE;
                } else if (!TextUtils.isEmpty(mStubItem.newsLabel)) {
                    tag = mStubItem.newsLabel;
                    breakingVisibility = View.VISIBLE;
                } else if (!TextUtils.isEmpty(mStubItem.labelText)) {
                    tag = mStubItem.labelText;
                    breakingVisibility = View.VISIBLE;
                }

                // A non-empty labelColor overrides either default colour, even when the tag is
                // hidden. An unparseable value falls back to the default colour.
                int breakingColor = tagColor;
                if (!TextUtils.isEmpty(mStubItem.labelColor)) {
                    try {
                        // For example, "#00AA00" parses to a green colour int that replaces the
                        // resource colour.
                        breakingColor = Color.parseColor(mStubItem.labelColor);
                    } catch (IllegalArgumentException e) {
                        breakingColor = ContextCompat.getColor(context, tagColor);
                    }
                } else {
                    // breakingColor still equals tagColor's resource id here, so it is turned into
                    // a colour int.
                    breakingColor = ContextCompat.getColor(context, breakingColor);
                }

                // toUpperCase() uses the device's default locale.
                breakingTV.setText(tag.toUpperCase());
                breakingTV.setVisibility(breakingVisibility);
                breakingTV.setTextColor(breakingColor);
            }

            //Set Image.
            if (mStubItem.image != null) {
                // Falls back from image_path to image_path_large to image_path_small, moving on
                // whenever the value is null or empty.
                imagePath = mStubItem.image.image_path;

                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = mStubItem.image.image_path_large;
                }

                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = mStubItem.image.image_path_small;
                }
            }
            // Without this view, the container, image and play button are all left untouched.
            if (mImageView != null) {
                //Make sure the image container is shown
                if (mImageContainer != null && mImageContainer.getVisibility() != View.VISIBLE)
                    mImageContainer.setVisibility(View.VISIBLE);


                loadImage(imagePath, mImageView, null);

                //Hide play button if this is not a VideoStub
                if (mPlayBtn != null) {
                    // Only a VideoModel shows the play button. Photo stubs and any other type hide
                    // it.
                    if (mStubItem instanceof VideoModel)
                        mPlayBtn.setVisibility(View.VISIBLE);
                    else
                        mPlayBtn.setVisibility(View.GONE);
                }

            }

            //Set Headline
            if (mTitleTV != null) {
                mTitleTV.setText(mStubItem.title);
            }
            //Set Standfirst
            if (mSummaryTV != null) {
                mSummaryTV.setText(mStubItem.summary);
            }

            //Set up Additional Details (Video Time or Photo Count)
            if (mTimeTV != null) {

                // A stub that is neither video nor photo leaves mTimeTV's visibility and icon as
                // they were. Its text was cleared by recycleViewHolder.
                if (mStubItem instanceof VideoModel) {

                    // -1 means no duration. It is reached when the duration string is "-1",
                    // missing or not numeric, which hides the time view.
                    long durationL = -1;
                    if (mStubItem instanceof VideoModel) {
                        String duration_ms_Str = ((VideoModel) mStubItem).duration;
                        // duration is read as milliseconds. A null or non-numeric value leaves
                        // durationL at -1.
                        try {
                            durationL = Long.parseLong(duration_ms_Str);
                        } catch (NumberFormatException e) {
                            durationL = -1;
                        }
                    }

                    if (mTimeTV != null) {
                        if (durationL != -1) {
                            // Zero skips the format string and shows "00:00" directly.
                            if (durationL == 0) mTimeTV.setText("00:00");
                            else {
                                // Gives whole minutes plus the leftover seconds. For example,
                                // 125000 ms gives 2 minutes and 125 − 120 = 5 seconds. Hours are
                                // not split out, so 3725000 ms gives 62 and 5. A negative value
                                // other than −1, such as −5000, passes through as 0 and −5.
                                String timeFormat = String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration),
                                        TimeUnit.MILLISECONDS.toMinutes(durationL),
                                        TimeUnit.MILLISECONDS.toSeconds(durationL)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationL)));

                                mTimeTV.setText(timeFormat);
                            }

                            mTimeTV.setVisibility(View.VISIBLE);
                        } else mTimeTV.setVisibility(View.GONE);
                    }
                    if (mTimeIcon != null) {
                        // Set on each bind because the same view shows a photo icon for gallery
                        // stubs and recycle does not reset it.
                        mTimeIcon.setImageResource(R.drawable.ic_time);
                    }

                }
                else if (mStubItem instanceof PhotoStubModel) {

                    // Shown as given, with no parsing. An empty or null value hides the view.
                    String stringGallerySize = ((PhotoStubModel) mStubItem).gallerysize;

                    if (!TextUtils.isEmpty(stringGallerySize)) {
                        mTimeTV.setText(stringGallerySize);
                        mTimeTV.setVisibility(View.VISIBLE);
                    } else mTimeTV.setVisibility(View.GONE);

                    if (mTimeIcon != null) {
                        mTimeIcon.setImageResource(R.drawable.ic_tab_photos);
                    }

                }
            }

            //Set up Actions
            if (mSaveBtn != null) {
                // A new task is built on every bind, and its button and stub are assigned before
                // execute. recycleViewHolder resets the button to unselected, so the check starts
                // from that state.
                CheckBookmarks checktask = new CheckBookmarks(context);
                checktask.imageView = mSaveBtn;
                checktask.stubModel = mStubItem;
                checktask.execute();

                //Add metadata to be handled in the base Activity.
                mSaveBtn.setTag(R.id.tag_metaItem, mStubItem);
                mSaveBtn.setTag(R.id.tag_metaPosition, position);
            }
            if (mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, mStubItem);
                mShareBtn.setTag(R.id.tag_metaPosition, position);
            }

            //Add metadata to be handled in the base Activity.
            if (itemView != null) {
                // itemView is never null for a bound holder, so this check always passes.
                itemView.setTag(R.id.tag_metaItem, mediaModule);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Summary and label tag are not cleared here because every bind sets them again.
     */
    @Override
    public void recycleViewHolder() {
        //VIDEO
        try {
            // Pending image work for this view is cancelled before the placeholder is set, so the
            // placeholder is applied after the cancel.
            if (mImageView != null) {
                //Cancel any running tasks
                ImageHandler.getInstance().cancelWork(mImageView);
                //Reset Image
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }

            //Hide play button
            if (mPlayBtn != null)
                mPlayBtn.setVisibility(View.GONE);

            // Matches bind, which also forces the container visible.
            if (mImageContainer != null)
                mImageContainer.setVisibility(View.VISIBLE);

            //Reset Bookmark Icon.
            if (mSaveBtn != null) {
                // Clears the bookmark state so a recycled card does not show the previous item as
                // saved.
                mSaveBtn.setSelected(false);
                mSaveBtn.setTag(R.id.tag_metaItem, null);
                mSaveBtn.setTag(R.id.tag_metaPosition, null);
            }
            if (mShareBtn != null) {
                mShareBtn.setTag(R.id.tag_metaItem, null);
                mShareBtn.setTag(R.id.tag_metaPosition, null);
            }
            //Clear Headline
            if (mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText()))
                mTitleTV.setText("");
            //Clear duration / gallery size
            if (mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText()))
                mTimeTV.setText("");

            //Clear metadata tags.
            itemView.setTag(R.id.tag_metaItem, null);
            // With both tags cleared, a click between recycle and the next bind finds a null item
            // and a null position.
            itemView.setTag(R.id.tag_metaPosition, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
