/*
 * Shows one article body item as a looping video, with an optional title and a caption that can
 * hold links. The constructor finds the views, applies the user's text sizes and works out
 * mOverallMaxWidth from the screen width. bindDataToViewHolder reads an ArticleItemModule, fills
 * the title and caption from its ArticleBodyModel, and plays the animation file in the VideoView,
 * starting it again from each completion callback. The render-failed and image-visibility
 * overrides add spinner hiding to the base behaviour, and recycleViewHolder clears text left from
 * the previous bind.
 */
package com.sollario.peltato.viewholder.article;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.utilities.DeviceUtils;

public class ArticleAnimationVH extends ArticleBaseVH {

    /**
     * Null when the layout has no layout_videoview; only the click-listener setup checks for that.
     */
    protected VideoView mVideoView;
    protected TextView mSummaryTV, mTitleTV, mCaptionTV;
    protected View mCreditCaptionContainer;
    protected ProgressBar mSpinner;

    /**
     * Usable content width in pixels; it stays 0 if the context is null or the constructor throws
     * before computing it.
     */
    protected int mOverallMaxWidth = 0;

    public ArticleAnimationVH(View view, View.OnClickListener onClickListener) {
        super(view, onClickListener);

        try {
            mTitleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            mCaptionTV = (TextView) view.findViewById(R.id.layout_textview_caption);

            mVideoView = (VideoView) view.findViewById(R.id.layout_videoview);
            if (mVideoView != null)
                mVideoView.setOnClickListener(onClickListener);

            mCreditCaptionContainer = view.findViewById(R.id.layout_container_bottom);
            mSpinner = (ProgressBar) view.findViewById(R.id.layout_spinner);

            Context context = view.getContext();
            if (context != null) {

                // Example: an extra-large tablet 1600 px wide in landscape uses a factor of 0.2,
                // so each side gets 320 px and mOverallMaxWidth is 1600 - 640 = 960. In portrait
                // the factor is 0.1, and other devices get no padding, so the width is the full
                // screen.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

                int horizontalPadding = 0;
                if (DeviceUtils.isXLargeTablet(context)) {
                    double padding = 0.1;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        padding = 0.2;

                    horizontalPadding = (int) (screenWidth * padding);
                }

                mOverallMaxWidth = screenWidth - (horizontalPadding * 2);

                setUserTextSize(mTitleTV, context.getResources().getInteger(R.integer.article_textsize_subheading));
                setUserTextSize(mCaptionTV, context.getResources().getInteger(R.integer.article_textsize_details));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position, MyApplication.StubOrigin origin) {
        try {
            Context context = itemView.getContext();
            if (data instanceof ArticleItemModule) {

                ArticleItemModule moduleItem = (ArticleItemModule) data;
                StubModel stubModel = moduleItem.stubModel;
                ArticleBodyModel articleBodyModel = moduleItem.articleBodyModel;
                if (articleBodyModel != null) {
                    // Stored on the item view under tag_metaItem; ArticleBaseVH.recycleViewHolder
                    // sets it back to null.
                    itemView.setTag(R.id.tag_metaItem, articleBodyModel);

                    if (mTitleTV != null) {

                        // A null or empty title hides the view and also sets empty text, so a
                        // reused row shows no old title.
                        String titleText = "";
                        int visibility = View.GONE;
                        if (!TextUtils.isEmpty(articleBodyModel.title)) {
                            titleText = articleBodyModel.title;
                            visibility = View.VISIBLE;
                        }

                        mTitleTV.setVisibility(visibility);
                        mTitleTV.setText(titleText);
                    }

                    String imagePath = articleBodyModel.image_path;
                    String credit = articleBodyModel.credit;
                    String caption = articleBodyModel.caption;

                    // Both caption and credit give "caption credit", joined by one space; credit
                    // alone gives the credit; otherwise the caption is used as it is, which may be
                    // null or empty.
                    String bottomText = caption;
                    if (!TextUtils.isEmpty(credit) && !TextUtils.isEmpty(caption))
                        bottomText = caption + " " + credit;
                    else if (!TextUtils.isEmpty(credit) && TextUtils.isEmpty(caption))
                        bottomText = credit;

                    if (mCaptionTV != null) {
                        if (!TextUtils.isEmpty(bottomText)) {
                            // PeltatoUtils.noUnderline builds the text from the stub model and the
                            // tracking source for this origin. Visibility is switched only when it
                            // actually changes.
                            mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, bottomText, getOmnitureSource(origin)));
                            mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance()); // Required for links
                            if (mCaptionTV.getVisibility() == View.GONE) {
                                mCaptionTV.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mCaptionTV.getVisibility() == View.VISIBLE) {
                                mCaptionTV.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Playback is touched only for a non-empty animationFile; otherwise the
                    // VideoView is left as it was.
                    if (!TextUtils.isEmpty(articleBodyModel.animationFile)) {
                        final String animationUrl = articleBodyModel.animationFile;

                        // Loop
                        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Starting again from the completion callback replays the clip
                                // from the beginning, which makes the loop.
                                mVideoView.start();
                            }
                        });

                        Uri uri = Uri.parse(animationUrl);
                        // Setting the URI on each bind points the player at the new source before
                        // start begins playback.
                        mVideoView.setVideoURI(uri);
                        mVideoView.requestFocus();
                        mVideoView.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void renderFailed(ImageView imageView, boolean showPlaceHolder) {
        // After the base failure handling, the spinner is hidden so it does not keep spinning over
        // a failed image.
        super.renderFailed(imageView, showPlaceHolder);

        try {
            // Always ensure the spinner is hidden
            if (mSpinner != null && mSpinner.getVisibility() == View.VISIBLE)
                mSpinner.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void hideShowImageView(boolean hide, View alternativeView, boolean removeImageView) {
        // This runs whether the image is being hidden or shown.
        super.hideShowImageView(hide, alternativeView, removeImageView);

        try {
            // Always ensure the spinner is hidden
            if (mSpinner != null && mSpinner.getVisibility() == View.VISIBLE)
                mSpinner.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try {
            // Each text view is reset only when it has a view and non-empty text.
            if (mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())) {
                mTitleTV.setText("");
            }

            if (mCaptionTV != null && !TextUtils.isEmpty(mCaptionTV.getText())) {
                mCaptionTV.setText("");
            }

            if (mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV.getText())) {
                mSummaryTV.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
