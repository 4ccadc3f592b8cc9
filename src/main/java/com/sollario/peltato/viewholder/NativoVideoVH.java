/*
 * Adapts a feed card to the Nativo video-ad interface while also letting the app fill it from a
 * StubModel. The constructor binds the video, preview-image, text, play, restart and progress
 * views, sets the guidelines from showGuidelines and records that choice in their tags.
 * bindDatatoViewHolder fills text and image from a stub and stores the stub on itemView, and
 * recycleViewHolder clears that state before reuse. The interface getters expose the bound views,
 * the playback callbacks are empty, and getLayout picks the card from nativoType.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;

import java.util.Date;

import net.nativo.sdk.ntvadtype.video.NtvVideoAdInterface;
import net.nativo.sdk.ntvadtype.video.VideoPlaybackError;

public class NativoVideoVH extends BasePeltatoViewHolder implements NtvVideoAdInterface {

    public TextView mTitleTV, mByLineTV, mSummaryTV, mSponsoredTV;
    /**
     * rootView is the video_container view; getRootView returns it and hideShowNativo hides or
     * shows it.
     */
    public View mImageContainer, rootView;
    public ImageView mImageView, mPlayBtn;
    /**
     * Set to the whole card in the constructor and returned by getAdContainerView.
     */
    public View adContainerView;
    public boolean showAuthor = true;
    /**
     * Read on each getLayout call; Regular keeps card_nativo_video.
     */
    public PeltatoEnums.NativoType nativoType = PeltatoEnums.NativoType.Regular;
    private View mGuideLine1, mGuideLine2;

    /**
     * Playback views found by bindViews and only handed out through their getters.
     */
    private ProgressBar progressBar;
    private ImageView restartButton;
    private TextureView textureView;

    public NativoVideoVH(View convertView, View.OnClickListener listener, final View.OnClickListener onShareClickListener, boolean showGuidelines) {
        super(convertView, listener);

        try {
            adContainerView = convertView;
            // bindViews is called after super(...) returns, so inherited state it reads, such as
            // itemView, is already set.
            bindViews(convertView);

            // The chosen visibility is also stored in each guideline's tag_metaItem tag, so
            // hideShowNativo can restore it after hiding.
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

            // Unlike NativoVH, the sponsored tag and image container are looked up here rather
            // than in bindViews; the container is the video_frame view.
            mSponsoredTV = (TextView) convertView.findViewById(R.id.sponsored_tag);
            mImageContainer = convertView.findViewById(R.id.video_frame);

        } catch (Exception ex) {
            // Failures are only logged, and fields not yet assigned stay null.
            ex.printStackTrace();
        }
    }

    /**
     * Expects a non-null stub; a null stub throws on the first field access, the catch only logs
     * it, and the views keep their old content.
     */
    public void bindDatatoViewHolder(StubModel stub){
        try{
            // Path fallback: image_path, then image_path_large, then image_path_small; with no
            // image object it stays empty. Example: an empty image_path and a set image_path_large
            // use the large path.
            String imagePath = "";
            if(stub.image != null) {
                imagePath = stub.image.image_path;

                if(TextUtils.isEmpty(imagePath)){
                    imagePath = stub.image.image_path_large;
                }

                if(TextUtils.isEmpty(imagePath)){
                    imagePath = stub.image.image_path_small;
                }
            }

            if(mImageView != null) {
                // A container hidden earlier is made visible again before the image loads into it.
                if (mImageContainer != null && mImageContainer.getVisibility() != View.VISIBLE) {
                    mImageContainer.setVisibility(View.VISIBLE);
                }

                loadImage(imagePath, mImageView, mImageView);

                if(mPlayBtn != null) {
                    // The play button shows only for stubs whose contentType equals NATIVOVIDEO;
                    // every other type hides it.
                    int visibility = View.GONE;
                    if(stub.contentType.equals(ParserConsts.PeltatoContentType.NATIVOVIDEO)) {
                        visibility = View.VISIBLE;
                    }

                    mPlayBtn.setVisibility( visibility);
                }
            }

            if(mTitleTV != null) {
                String title = stub.title;
                // A title that is empty or a single space is not written, so the view keeps its
                // current text; recycleViewHolder clears that text beforehand.
                if (!TextUtils.isEmpty(title) && !title.equals(" ")) {
                    mTitleTV.setText(title);
                }
            }

            if(mSummaryTV != null) {
                String summary = stub.summary;
                // Unlike the title, an empty or single-space summary hides the view.
                if (!TextUtils.isEmpty(summary) && !summary.equals(" ")) {
                    if (mSummaryTV.getVisibility() == View.GONE) {
                        mSummaryTV.setVisibility(View.VISIBLE);
                    }

                    mSummaryTV.setText(summary);
                } else {
                    mSummaryTV.setVisibility(View.GONE);
                }
            }

            if(mByLineTV != null) {
                String author = stub.byline;
                // The byline is also hidden when showAuthor is false; shown text gets a prefix,
                // e.g. byline Staff becomes By Staff.
                if (!TextUtils.isEmpty(author) && !author.equals(" ") && showAuthor) {
                    if (mByLineTV.getVisibility() == View.GONE) {
                        mByLineTV.setVisibility(View.VISIBLE);
                    }

                    mByLineTV.setText("By " + author);
                } else {
                    mByLineTV.setVisibility(View.GONE);
                }
            }

            // Stores the stub on the card under tag_metaItem; recycleViewHolder sets it back to
            // null.
            itemView.setTag(R.id.tag_metaItem, stub);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Undoes bindDatatoViewHolder before reuse: clears non-empty texts, cancels image work on the
     * preview view through ImageHandler, restores the placeholder and clears the image tag, shows
     * the container again, and drops the stored stub.
     */
    @Override
    public void recycleViewHolder() {
        try{
            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())) {
                mTitleTV.setText("");
            }

            if(mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV.getText())) {
                mSummaryTV.setText("");
            }

            if(mByLineTV != null && !TextUtils.isEmpty(mByLineTV.getText())) {
                mByLineTV.setText("");
            }

            if(mImageView != null) {
                ImageHandler.getInstance().cancelWork(mImageView);

                mImageView.setImageResource(R.drawable.placeholder);
                mImageView.setTag(null);
            }

            if(mImageContainer != null){
                mImageContainer.setVisibility(View.VISIBLE);
            }

            itemView.setTag(R.id.tag_metaItem, null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * As in NativoVH, true hides, here the video_container root and both guidelines; false shows
     * the root and restores each guideline to the visibility recorded by the constructor.
     */
    public void hideShowNativo(boolean show){
        int visibility = View.VISIBLE;

        if(show){
            visibility = View.GONE;
        }

        try {
            if(rootView != null){
                rootView.setVisibility(visibility);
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
     * Shows or hides the image's parent only when it is a RelativeLayout; a null view or other
     * parent is left as is.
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
     * Example: nativoType FeedMe gives card_nativo_video_feedme; Regular matches no case and keeps
     * card_nativo_video.
     */
    @Override
    public int getLayout(Context context) {
        int layout = R.layout.card_nativo_video;

        switch (nativoType) {
            case Article:
                layout = R.layout.card_nativo_video_article;
            break;
            case FeedMe:
                layout = R.layout.card_nativo_video_feedme;
            break;
            case Slim:
                layout = R.layout.card_nativo_video_slim;
            break;
        }

        return layout;
    }

    @Override
    public View getAdContainerView() {
        return adContainerView;
    }

    /**
     * The ids differ from NativoVH's. Every lookup uses the passed view except the play button,
     * which is searched from itemView.
     */
    @Override
    public void bindViews(View view) {
        try {
            mTitleTV = (TextView) view.findViewById(R.id.title);
            mSummaryTV = (TextView) view.findViewById(R.id.preview_text);
            mByLineTV = (TextView) view.findViewById(R.id.author);

            rootView = view.findViewById(R.id.video_container);
            textureView = (TextureView) view.findViewById(R.id.video);
            restartButton = (ImageView) view.findViewById(R.id.restart);
            progressBar = (ProgressBar) view.findViewById(R.id.video_progress_bar);
            mImageView = (ImageView) view.findViewById(R.id.preview_image);

            mPlayBtn = (ImageView) itemView.findViewById(R.id.play);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * No date, AdChoices, author-image or mute view is offered; those getters return null.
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
    public TextView getDateLabel() {
        return null;
    }

    @Override
    public void displaySponsoredIndicators(boolean displayIndicator) {

    }

    @Override
    public ImageView getMuteIndicator() {
        return null;
    }

    /**
     * These getters return views bound in bindViews; any id missing from the inflated layout comes
     * back null.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    public ImageView getPreviewImage() {
        return mImageView;
    }

    @Override
    public ImageView getPlayButton() {
        return mPlayBtn;
    }

    @Override
    public ImageView getRestartButton() {
        return restartButton;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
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

    /**
     * The playback callbacks are empty, so video events change nothing in this holder.
     */
    @Override
    public void onVideoPlay() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoEnteredFullscreen() {

    }

    @Override
    public void onVideoExitedFullscreen() {

    }

    @Override
    public void onVideoPlaybackError(VideoPlaybackError videoPlaybackError) {

    }

    @Override
    public void onVideoPlaybackCompleted() {

    }

}
