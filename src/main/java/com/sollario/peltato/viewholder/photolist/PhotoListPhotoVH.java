/*
 * Binds one image from a photo list entry into a row: a title, a sized image, a linked caption and
 * a credit line. The constructor finds the child views and computes mOverallMaxWidth once from the
 * screen width. bindDatatoViewHolder later uses that value to cap the image width. Binding takes
 * one image from the stub at the module's position, sizes the image view from the image's declared
 * pixel dimensions, then starts loading it; both image callback overrides only hide the loading
 * spinner. recycleViewHolder undoes a bind by cancelling the pending image load, restoring the
 * placeholder and clearing texts and item tags.
 */
package com.sollario.peltato.viewholder.photolist;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_PhotoList;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.DeviceUtils;

public class PhotoListPhotoVH extends BasePeltatoViewHolder{

    protected RelativeLayout mSpinnerContainer;
    protected TextView mTitleTV;
    protected ImageView mImageView;
    protected TextView mCaptionTV;
    protected TextView mCreditTV;
    protected TextView mSummaryTV;

    /**
     * Widest the image may be, in pixels. It is set once in the constructor from the screen width
     * minus side padding, and stays 0 when the view has no context.
     */
    protected int mOverallMaxWidth = 0;
    public PeltatoEnums.OmnitureSource omnitureSource;


    /* Constructor */
    public PhotoListPhotoVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);

        try {
            /* Map Views */
            mTitleTV = (TextView)itemView.findViewById(R.id.layout_textview_title);
            mCaptionTV = (TextView)itemView.findViewById(R.id.layout_textview_caption);
            mCreditTV = (TextView)itemView.findViewById(R.id.layout_textview_credit);
            mImageView = (ImageView)itemView.findViewById(R.id.layout_imageview);
            mSpinnerContainer = (RelativeLayout)itemView.findViewById(R.id.layout_spinnercontainer);

            Context context = itemView.getContext();
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                int paddingLeftRight = 0;
                // Only extra-large tablets get side padding: 10% of screen width per side in
                // portrait, 20% in landscape. For example, a 1600-pixel-wide landscape screen
                // gives 320 per side, so mOverallMaxWidth is 1600 - 640 = 960. Other devices use
                // the full screen width.
                if (DeviceUtils.isXLargeTablet(context)) {
                    int percent = 10;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        percent = 20;
                    }
                    // Dividing by 100.0 keeps the fraction; integer division would turn 10/100
                    // into 0 and remove the padding.
                    paddingLeftRight = (int)(metrics.widthPixels * (percent / 100.0));
                }
                mOverallMaxWidth  = metrics.widthPixels - (paddingLeftRight * 2);
            }

            /* Modify Font Size Of Views */
            setUserTextSize(mTitleTV, context.getResources().getInteger(R.integer.article_textsize_subheading));
            setUserTextSize(mCaptionTV,  context.getResources().getInteger(R.integer.article_textsize_deck));
            setUserTextSize(mCreditTV,  context.getResources().getInteger(R.integer.article_textsize_details));
        } catch (Exception e) {
            // Any exception while mapping or sizing is printed, and the fields not yet assigned
            // are left at their defaults.
            e.printStackTrace();
        }
    }

    String descriptionText = myApplication.getString(R.string.htmlsource);

    /**
     * Reads the image at metaItem.mPosition from the stub's images list; position is not used. Any
     * exception, such as an index outside the list or a non-numeric width or height, is printed
     * and stops binding at that step. Later views then keep what they showed before.
     */
    public void bindDatatoViewHolder(Adapter_PhotoList.PhotoListModule metaItem, int position) {
        try {
            PhotoStubModel stubModel = metaItem.mStub;
            int imagePosition = metaItem.mPosition;
            PhotoModel imageModel = stubModel.images.get(imagePosition);
            Context context = itemView.getContext();

            if (imageModel != null) {
                String imageTitle = imageModel.image_title;
                if (mTitleTV != null) {
                    if (!TextUtils.isEmpty(imageTitle)) {
                        mTitleTV.setText(imageTitle);
                        // Visibility only flips between GONE and VISIBLE, so a view left INVISIBLE
                        // elsewhere stays INVISIBLE.
                        if (mTitleTV.getVisibility() == View.GONE)
                            mTitleTV.setVisibility(View.VISIBLE);
                    } else {
                        if (mTitleTV.getVisibility() == View.VISIBLE)
                            mTitleTV.setVisibility(View.GONE);
                    }
                }

                String imgURL = imageModel.image_path;
                if (mImageView != null) {
                    if (!TextUtils.isEmpty(imageModel.height) && !TextUtils.isEmpty(imageModel.width)) {
                        //This is where we do additional checks for best fit screen and resize accordingly
                        int imageHeight = Integer.parseInt(imageModel.height);
                        int imageWidth = Integer.parseInt(imageModel.width);

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                        ViewGroup.MarginLayoutParams imageLps = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
                        ViewGroup.MarginLayoutParams itemLps = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                        // The item's left and right margins are taken off the precomputed maximum
                        // so the image fits inside the row.
                        float allowedMaxWidth = (float) mOverallMaxWidth - (itemLps.leftMargin + itemLps.rightMargin);

                        // On tablets the image is stretched to the allowed width and its height
                        // follows the aspect ratio. For example, an allowed width of 960 and a
                        // 400x300 image give a ratio of 1.333 and a size of 960x720.
                        if (DeviceUtils.isXLargeTablet(context)) {
                            float imageRatio = (float) imageWidth / (float) imageHeight;
                            imageLps.width = Math.round(allowedMaxWidth);
                            imageLps.height = Math.round(allowedMaxWidth / imageRatio);

                        } else {
                            //for mobile
                            int normalWidth = Math.round(imageWidth * metrics.density);
                            // On phones the declared size is scaled by screen density and kept if
                            // it fits; otherwise it is shrunk to the allowed width. For example,
                            // 300x200 at density 2 becomes 600x400, which is kept when 1000 px are
                            // allowed. With 500 allowed it becomes 500 wide and 500/1.5 = 333
                            // high.
                            int normalHeight = Math.round(imageHeight * metrics.density);
                            float imageRatio = (float) imageWidth / (float) imageHeight;
                            if (normalWidth > allowedMaxWidth) {
                                imageLps.width = Math.round(allowedMaxWidth);
                                imageLps.height = Math.round(allowedMaxWidth / imageRatio);

                            } else {
                                imageLps.width = normalWidth;
                                imageLps.height = normalHeight;
                            }
                        }
                    } else {
                        //adjust the image size if width or height data is not available, iow use WRAP_CONTENT

                        ViewGroup.MarginLayoutParams imageLps = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();
                        // Without dimensions, both device types get the same fallback: full parent
                        // width, with height following the loaded content.
                        if (DeviceUtils.isXLargeTablet(context)) {
                            imageLps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            imageLps.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            //for mobile
                            imageLps.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            imageLps.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        }

                        // Only this branch hands the params back through setLayoutParams; the
                        // sized branch above edits the same params object in place.
                        mImageView.setLayoutParams(imageLps);
                    }
                    // A missing path goes straight to renderFailed, which only hides the spinner,
                    // so the image view keeps its current drawable.
                    if (!TextUtils.isEmpty(imgURL)) {
                        loadImage(imgURL, mImageView);
                    } else {
                        //no URL for image asset list it as failed
                        renderFailed(mImageView, false);
                    }
                }

                String caption = imageModel.caption;
                if (mCaptionTV != null) {
                    if (!TextUtils.isEmpty(caption)) {
                        // The caption is built by PeltatoUtils.noUnderline from the stub and
                        // omnitureSource. LinkMovementMethod is needed for any links in the result
                        // to respond to taps.
                        mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, caption, omnitureSource));
                        mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());
                        if (mCaptionTV.getVisibility() == View.GONE)
                            mCaptionTV.setVisibility(View.VISIBLE);
                    } else {
                        if (mCaptionTV.getVisibility() == View.VISIBLE)
                            mCaptionTV.setVisibility(View.GONE);
                    }
                }

                String credit = imageModel.credit;
                if (mCreditTV != null) {
                    if (!TextUtils.isEmpty(credit)) {
                        // The credit gets a fixed prefix, so "Staff" shows as "Credit: Staff".
                        mCreditTV.setText("Credit: " + credit);
                        if (mCreditTV.getVisibility() == View.GONE)
                            mCreditTV.setVisibility(View.VISIBLE);
                    } else {
                        if (mCreditTV.getVisibility() == View.VISIBLE)
                            mCreditTV.setVisibility(View.GONE);
                    }
                }

                /* Set on click listener */
                if (mOnClickListener != null) {
                    // The module is stored under tag_metaItem only when a click listener exists,
                    // so a handler reading that tag can find which image the row shows.
                    itemView.setTag(R.id.tag_metaItem, metaItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Failed loading imageview */
    @Override
    protected void renderFailed(ImageView imageView,  boolean revert) {
        // Hides the spinner only; revert is not read and the image view is left unchanged.
        try {
            /* Hide Loading Spinner */
            if (mSpinnerContainer != null) {
                if (mSpinnerContainer.getVisibility() == View.VISIBLE)
                    mSpinnerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Successful loading imageview */
    @Override
    protected void hideShowImageView(boolean isRecycle, View imageView, boolean fromCache) {
        // Same as renderFailed: the spinner is hidden, and isRecycle and fromCache are not read.
        try {
            /* Hide Loading Spinner */
            if (mSpinnerContainer != null) {
                if (mSpinnerContainer.getVisibility() == View.VISIBLE)
                    mSpinnerContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Resets viewholders data and cancels any async tasks */
    @Override
    public void recycleViewHolder() {
        // Texts are cleared only when non-empty. Visibility stays as the last bind left it, and
        // the next bind decides it again.
        try {
            /* Reset Title */
            if (mTitleTV != null) {
                if (!TextUtils.isEmpty(mTitleTV.getText())) {
                    mTitleTV.setText("");
                }
            }

            /* Reset Main Image */
            if (mImageView != null) {
                /* Cancel Loading Image */
                ImageHandler.getInstance().cancelWork(mImageView);
                // The load is cancelled before the placeholder goes in, and the view's tag is
                // cleared, so the reused image view starts from the placeholder.
                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }

            /* Reset Caption */
            if (mCaptionTV != null) {
                if (!TextUtils.isEmpty(mCaptionTV.getText())) {
                    mCaptionTV.setText("");
                }
            }

            /* Reset Summary */
            if (mSummaryTV != null) {
                if (!TextUtils.isEmpty(mSummaryTV.getText())) {
                    mSummaryTV.setText("");
                }
            }

            /* Reset Tags */
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
