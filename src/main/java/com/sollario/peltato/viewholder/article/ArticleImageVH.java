/*
 * Lays out one article image with its title and a caption built from caption and credit text. The
 * constructor works out a maximum row width once from the screen. bindDataToViewHolder combines
 * that width with the row's margins and the image's declared width and height to size the
 * ImageView before loading; when either dimension is missing it falls back to wrap-content height
 * and full width. A missing image path goes straight to renderFailed, and both renderFailed and
 * hideShowImageView hide the spinner after the base handling. recycleViewHolder clears the texts,
 * cancels image work, restores the placeholder and clears the image view's tags.
 */
package com.sollario.peltato.viewholder.article;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.utilities.DeviceUtils;

public class ArticleImageVH extends ArticleBaseVH{

    protected ImageView mImageView;
    protected View mCreditCaptionContainer;
    protected TextView mTitleTV, mCaptionTV, mSummaryTV;
    /**
     * Stays 0 when the view has no Context; otherwise it is set once in the constructor and read
     * by every bind.
     */
    protected int mOverallMaxWidth = 0;
    protected ProgressBar mSpinner;
    public ArticleImageVH(View view, View.OnClickListener viewClickListener) {
        super(view, viewClickListener);
        try {
            mTitleTV = (TextView) view.findViewById(R.id.layout_textview_title);
            mCaptionTV = (TextView) view.findViewById(R.id.layout_textview_caption);
            mImageView = (ImageView) view.findViewById(R.id.layout_imageview);
            // Only the image, not the whole row, gets the click listener.
            mImageView.setOnClickListener(viewClickListener);
            mCreditCaptionContainer = view.findViewById(R.id.layout_container_bottom);
            mSpinner = (ProgressBar) view.findViewById(R.id.layout_spinner);

            // Get View to determine width.
            Context c = view.getContext();
            if(c != null){


                int screenWidth = c.getResources().getDisplayMetrics().widthPixels;
                int cutoff = 0;
                // Only extra-large tablets get a side inset, taken from each edge. A 1280 px
                // landscape screen gives cutoff 256 and a maximum of 1280 - 512 = 768, and an 800
                // px portrait screen gives cutoff 80 and a maximum of 640; any other device keeps
                // the full screen width.
                if(DeviceUtils.isXLargeTablet(view.getContext())){
                    if(c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        cutoff = (int)(screenWidth * 0.20);
                    }else{
                        cutoff = (int)(screenWidth * 0.10);
                    }
                }

                mOverallMaxWidth = screenWidth - (cutoff * 2);



            }

            setUserTextSize(mTitleTV, c.getResources().getInteger(R.integer.article_textsize_subheading));
            setUserTextSize(mCaptionTV, c.getResources().getInteger(R.integer.article_textsize_details));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position, MyApplication.StubOrigin type) {
        try {
            Context c = itemView.getContext();
            // Check Object Class
            if(item instanceof ArticleItemModule) {
                // Get Article Item Module
                ArticleItemModule articleItemModule = (ArticleItemModule) item;
                // Get StubModel
                StubModel stubModel = articleItemModule.stubModel;
                // Get ArticleBodyModel
                ArticleBodyModel articleBodyModel = articleItemModule.articleBodyModel;

                if(articleBodyModel != null){
                    // The row is tagged before any view is touched, so the tag is set even if a
                    // later step throws.
                    itemView.setTag(R.id.tag_metaItem, articleBodyModel);

                    // Set Title of the Article
                    if(mTitleTV != null) {
                        // These defaults hide the title and clear its text when the body model has
                        // none, so no stale title survives a rebind.
                        String title = "";
                        int visibility = View.GONE;
                        if(!TextUtils.isEmpty(articleBodyModel.title)){
                            title = articleBodyModel.title;
                            visibility = View.VISIBLE;
                        }

                        mTitleTV.setVisibility(visibility);
                        mTitleTV.setText(title);
                    }

                    String s = articleBodyModel.image_path;

                    // Load the Image if one is there
                    if(mImageView != null) {

                        // Tag the Image View with its ArticleBodyModel
                        mImageView.setTag(R.id.tag_metaItem, articleBodyModel);

                        if(!TextUtils.isEmpty(articleBodyModel.height) && !TextUtils.isEmpty(articleBodyModel.width)) {
                            // A non-numeric width or height throws here, and the outer catch then
                            // ends the bind, so the caption below is not set either.
                            int imgHeight = Integer.parseInt(articleBodyModel.height);
                            int imgWidth = Integer.parseInt(articleBodyModel.width);

                            // Despite the name this is width divided by height, so dividing a
                            // width by it gives the matching height: a 600x400 image gives 1.5.
                            float hwRatio  = (float)imgWidth/imgHeight;

                            float density = c.getResources().getDisplayMetrics().density;

                            // Get Image's LayoutParams
                            ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();

                            // Get itemView's LayoutParams
                            ViewGroup.MarginLayoutParams mainLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();

                            // Calculate the total magins allowed based off itemview layout params. (Must stay within these limits)
                            float itemViewMaxWidth = this.mOverallMaxWidth - (mainLayoutParams.leftMargin + mainLayoutParams.rightMargin);

                            // With mOverallMaxWidth 768 and row margins of 16 on each side, the
                            // allowed width is 736. On extra-large tablets the image always fills
                            // it, and a ratio of 1.5 gives 736 x round(490.67) = 491.
                            if(DeviceUtils.isXLargeTablet(c)) {
                                int imageWidth = Math.round(itemViewMaxWidth);
                                int imageHeight = Math.round(itemViewMaxWidth / hwRatio);

                                imageLayoutParams.width = imageWidth;
                                imageLayoutParams.height = imageHeight;

                            } else {
                                // Calculate Width and Height from the image's dimensions scaled by the screen density
                                int imageWidth = Math.round(imgWidth * density);
                                int imageHeight = Math.round(imgHeight * density);
                                // The declared size is treated as dp here. At density 2 a 300x200
                                // image becomes 600x400 px and is kept when the allowed width is
                                // 1048, while a 600x400 image becomes 1200 px wide and is shrunk
                                // to 1048 x round(698.67) = 699.
                                if (imageWidth > itemViewMaxWidth) {
                                    // Fit to the maximum width, keeping the aspect ratio
                                    imageLayoutParams.width = Math.round(itemViewMaxWidth);
                                    imageLayoutParams.height = Math.round(itemViewMaxWidth / hwRatio);
                                } else {
                                    imageLayoutParams.width = imageWidth;
                                    imageLayoutParams.height = imageHeight;
                                }
                            }
                        } else {
                            // Get Image's LayoutParams
                            ViewGroup.MarginLayoutParams imageLayoutParams = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();

                            if(DeviceUtils.isXLargeTablet(c)) {
                                imageLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                imageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            } else {
                                imageLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                imageLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }

                            mImageView.setLayoutParams(imageLayoutParams);
                        }

                        // A missing path is reported as a failed non-resource render, which also
                        // hides the spinner through the override below.
                        if(!TextUtils.isEmpty(s)) {
                            loadImage(s, mImageView);
                        } else {
                            renderFailed(mImageView, false);
                        }
                    }

                    // Get Captional Data
                    String credit = articleBodyModel.credit; // The Credit (byline) of the image
                    String caption = articleBodyModel.caption; // The Detailed description of the Image
                    // When both exist, caption and credit are joined with a space; credit alone is
                    // used when there is no caption, and a caption alone passes through unchanged.
                    // For example, "Harbour at dawn" plus "Photo: staff" becomes "Harbour at dawn
                    // Photo: staff".
                    if(!TextUtils.isEmpty(credit) && !TextUtils.isEmpty(caption))
                        caption = caption + " " + credit;
                    else if(TextUtils.isEmpty(caption)  && !TextUtils.isEmpty(credit))
                        caption = credit;

                    // Set Captional Data
                    if(mCaptionTV != null) {
                        if(!TextUtils.isEmpty(caption)) {
                            // The text goes through noUnderline with the stub model and a source
                            // derived from the origin type, and LinkMovementMethod makes any link
                            // spans in the result respond to taps.
                            mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, caption, getOmnitureSource(type)));
                            mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());
                            if(mCaptionTV.getVisibility() == View.GONE)
                                mCaptionTV.setVisibility(View.VISIBLE);
                        } else {

                            // Without caption text the view is hidden, but its previous text is
                            // left for recycleViewHolder to clear.
                            if(mCaptionTV.getVisibility() == View.VISIBLE)
                                mCaptionTV.setVisibility(View.GONE);
                        }

                    }
                 }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void renderFailed(ImageView imageView, boolean isResource) {
        // Call the super for a failed event
        super.renderFailed(imageView, isResource);
        try {
            // The spinner is hidden on failure here as well as on success in hideShowImageView, so
            // it does not stay visible after a load ends through either callback.
            if (mSpinner != null && mSpinner.getVisibility() == View.VISIBLE) {
                mSpinner.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void hideShowImageView(boolean success, View imageView, boolean isResource) {
        // Base handling runs first, then the spinner is hidden just as in renderFailed.
        super.hideShowImageView(success, imageView, isResource);
        try {
            if (mSpinner != null && mSpinner.getVisibility() == View.VISIBLE) {
                mSpinner.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText()))
                mTitleTV.setText("");

            if(mImageView != null){
                ImageHandler.getInstance().cancelWork(mImageView);
                mImageView.setImageResource(R.drawable.placeholder);
                // Both the keyed tag set during bind and the untagged value are cleared.
                mImageView.setTag(R.id.tag_metaItem, null);
                mImageView.setTag(null);
            }

            if(mCaptionTV != null && !TextUtils.isEmpty(mCaptionTV.getText()))
                mCaptionTV.setText("");

            if(mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV.getText()))
                mSummaryTV.setText("");


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
