/*
 * Adapts a feed card to the Nativo native-ad interface. The constructor binds the card's title,
 * author, summary, image and sponsored views, sets the two guideline dividers from showGuidelines,
 * and attaches the share listener. The interface getters then hand the title, author, summary and
 * image views out, while the date, author-image and AdChoices getters return null. hideShowNativo
 * toggles the article block and the guidelines, and getLayout picks the card layout from
 * nativoType.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.Date;

import net.nativo.sdk.ntvadtype.nativead.NtvNativeAdInterface;

public class NativoVH extends BasePeltatoViewHolder implements NtvNativeAdInterface {

    /**
     * Filled by bindViews; any id missing from the inflated layout leaves its field null, so
     * callers check before use.
     */
    public TextView mTitleTV, mByLineTV, mSummaryTV, mSponsoredTV;
    public View mImageContainer;
    public ImageView mImageView, mShareBtn;
    public View adContainerView;
    public boolean showAuthor = true;
    /**
     * Read each time getLayout runs; Regular, or any type without its own case, gives card_nativo.
     */
    public PeltatoEnums.NativoType nativoType = PeltatoEnums.NativoType.Regular;
    /**
     * Kept so hideShowNativo can toggle them after construction.
     */
    private View mGuideLine1, mGuideLine2;

    /**
     * Block found under article_layout by bindViews; hideShowNativo hides or shows it.
     */
    private View article_layout;

    public NativoVH(View convertView, View.OnClickListener listener, final View.OnClickListener onShareClickListener, boolean showGuidelines) {
        super(convertView, listener);

        try {
            // The whole card is the ad container that getAdContainerView returns.
            adContainerView = convertView;
            bindViews(convertView);

            // Each guideline's starting visibility is also stored in its tag_metaItem tag, so
            // hideShowNativo can restore this choice after hiding it.
            int value = View.VISIBLE;
            if (!showGuidelines) {
                value = View.GONE;
            }

            mGuideLine1 = convertView.findViewById(R.id.guideline1);
            if (mGuideLine1 != null) {
                mGuideLine1.setVisibility(value);
                mGuideLine1.setTag(R.id.tag_metaItem, value);
            }

            mGuideLine2 = convertView.findViewById(R.id.guideline2);
            if (mGuideLine2 != null) {
                mGuideLine2.setVisibility(value);
                mGuideLine2.setTag(R.id.tag_metaItem, value);
            }

            mImageContainer = convertView.findViewById(R.id.layout_imageview_container);

            mShareBtn = (ImageView) convertView.findViewById(R.id.layout_btn_share);
            // The listener is attached only when both the button and a listener exist; otherwise
            // no click listener is set on it.
            if (mShareBtn != null && onShareClickListener != null) {
                mShareBtn.setOnClickListener(onShareClickListener);
            }
        } catch (Exception ex) {
            // Failures are only logged, and fields not yet assigned stay null.
            ex.printStackTrace();
        }
    }

    /**
     * Passing true hides the article block and both guidelines. Passing false shows the block and
     * returns each guideline to the visibility stored in its tag by the constructor, e.g. GONE if
     * the holder was built with showGuidelines false.
     */
    public void hideShowNativo(boolean show){
        int visibility = View.VISIBLE;

        if(show){
            visibility = View.GONE;
        }

        try {
            if(article_layout != null){
                article_layout.setVisibility(visibility);
            }

            if (mGuideLine1 != null) {
                // The constructor always sets this tag whenever the guideline was found, so the
                // unboxing cast has a value to read.
                int value = (int)mGuideLine1.getTag(R.id.tag_metaItem);

                if(show){
                    mGuideLine1.setVisibility(View.GONE);
                }
                else{
                    if(value == View.VISIBLE){
                        mGuideLine1.setVisibility(View.VISIBLE);
                    }
                    else{
                        mGuideLine1.setVisibility(View.GONE);
                    }
                }
            }

            if (mGuideLine2 != null) {
                int value = (int)mGuideLine2.getTag(R.id.tag_metaItem);

                if(show){
                    mGuideLine2.setVisibility(View.GONE);
                }
                else{
                    if(value == View.VISIBLE){
                        mGuideLine2.setVisibility(View.VISIBLE);
                    }
                    else{
                        mGuideLine2.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the image's parent, not the image itself, and only when that parent is a
     * RelativeLayout; a null view or any other parent is left untouched.
     */
    @Override
    protected void hideShowImageView(boolean shouldShow, View imageView, final boolean isOnResume) {
        try {
            if(shouldShow){
                if(imageView != null &&
                        imageView.getParent() instanceof RelativeLayout){
                    ((RelativeLayout)imageView.getParent()).setVisibility(View.VISIBLE);
                }
            }
            else{
                if(imageView != null &&
                        imageView.getParent() instanceof RelativeLayout){
                    ((RelativeLayout)imageView.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Example: nativoType Slim gives card_nativo_slim, while Regular matches no case and keeps
     * card_nativo.
     */
    @Override
    public int getLayout(Context context) {
        int layout = R.layout.card_nativo;

        switch (nativoType) {
            case Article:
                layout = R.layout.card_nativo_article;
            break;
            case FeedMe:
                layout = R.layout.card_nativo_feedme;
            break;
            case Slim:
                layout = R.layout.card_nativo_slim;
            break;
        }

                return layout;
    }

    @Override
    public View getAdContainerView() {
        return adContainerView;
    }

    /**
     * Called from the constructor; it looks up the article ids, which differ from the ids
     * NativoVideoVH binds.
     */
    @Override
    public void bindViews(View view) {
        try {
            article_layout = view.findViewById(R.id.article_layout);

            mSponsoredTV = (TextView) view.findViewById(R.id.sponsored_tag);
            mTitleTV = (TextView) view.findViewById(R.id.article_title);
            mSummaryTV = (TextView) view.findViewById(R.id.article_preview);
            mByLineTV = (TextView) view.findViewById(R.id.article_author);
            mImageView = (ImageView) view.findViewById(R.id.article_image);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * No date, AdChoices or author-image view is offered; these getters return null.
     */
    @Override
    public String formatDate(Date date) {
        return null;
    }

    @Override
    public ImageView getAdChoicesImageView() {
        return null;
    }

    @Override
    public ImageView getAuthorImageView() {
        return null;
    }

    @Override
    public TextView getTitleLabel() {
        return mTitleTV;
    }

    @Override
    public TextView getAuthorLabel() {
        return mByLineTV;
    }

    @Override
    public TextView getPreviewTextLabel() {
        return mSummaryTV;
    }

    @Override
    public ImageView getPreviewImageView() {
        return mImageView;
    }

    @Override
    public TextView getDateLabel() {
        return null;
    }

    /**
     * Does nothing here, so mSponsoredTV keeps whatever visibility its layout gives it.
     */
    @Override
    public void displaySponsoredIndicators(boolean displayIndicator) {

    }

}
