package com.sollario.peltato.viewholder.article;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sollario.downloads.components.BaseError;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_BrightCovePlayer;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.utilities.Consts;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * ArticleVideoVH
 * ArticleItemModule representing the video
 */
public class ArticleVideoVH extends ArticleBaseVH {
    //Views
    protected TextView mTitleTV;
    protected TextView mCaptionTV;
    protected TextView mCreditTV;
    protected TextView mSummaryTV;
    protected TextView mVideoDetailTV;
    protected ImageView mImageView;
    protected ImageView mPlayBtn;
    protected ImageView mDownloadBtn;
    protected View mVideoDetails;
    protected ViewFlipper mViewFlipper;
    protected View mImageContainer;
    protected RelativeLayout mSpinnerContainer;
    protected View mPlayBtnContainer;
    protected ImageView mVideoDetailIV;
    protected View mCreditCaptionContainer;
    protected FrameLayout mFragContainer;
    public View mBrightView; //Brightcove video view inside a fragment
    //Model fields
    public boolean mIsVideoFullScreen = false; //Whether video is maximised to full screen
    public boolean mWasClicked = false; //Whether video was clicked, and now being maximised.
    public boolean mOverrideControls = false; //Whether video controls should be shown - and yield to system notification panel
    //Listeners
    public Listeners.Listener_SimpleInterface mVideoZoomLevel; //Informs of where the video should be zoomed to
    public Listeners.Listener_SimpleInterface mVideoClickedStatus; //If the video container was clicked
    protected Listeners.Listener_VideoResize mResizeOrder;
    //Fragment android manager
    protected FragmentManager mFragManager;
    //Local field(s)
    protected int mOverallMaxWidth = 0;//Maximum width an image view should be allowed to grow

    /**
     * ArticleVideoVH
     * ArticleItemModule representing the video
     *
     * @param rootView   - The main container.
     * @param onClickListener - To listen to click events on all ViewHolders
     */
    public ArticleVideoVH(View rootView, View.OnClickListener onClickListener, Listeners.Listener_VideoResize resizeListener, FragmentManager fragManager) {
        super(rootView, onClickListener);

        // An exception here leaves later views null, which is why the other methods check each
        // view before use.
        try{
            //Main container
            mFragManager = fragManager;
            mResizeOrder = resizeListener;

            //Screen size qualifiers
            Context context = rootView.getContext();
            if(context != null){
                // This is read only once, at construction, and stays 0 when there is no context.
                mOverallMaxWidth = context.getResources().getDisplayMetrics().widthPixels;
            }

            //Title
            mTitleTV = (TextView) rootView.findViewById(R.id.layout_textview_title);

            //Caption
            mCaptionTV = (TextView) rootView.findViewById(R.id.layout_textview_caption);

            //Credit
            mCreditTV = (TextView) rootView.findViewById(R.id.layout_textview_credit);

            //View flipper
            mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_viewflipper);
            if(mViewFlipper != null){

                //Resize container width/height for XL tablets
                if(DeviceUtils.isXLargeTablet(context)){
                    //Cap the height at a 9:16 aspect ratio of the screen width
                    int capHeight = Math.round(0.5625f * context.getResources().getDisplayMetrics().widthPixels);//Assumed aspect ratio

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewFlipper.getLayoutParams();
                    params.height = capHeight;
                }

                //Brightcove container
                mFragContainer = (FrameLayout) mViewFlipper.findViewById(R.id.layout_fragmentHolder);
            }

            //Image
            mImageContainer = rootView.findViewById(R.id.layout_imageview_container);
            if(mImageContainer != null) {
                //Manage image resize
                mImageView = (ImageView)mImageContainer.findViewById(R.id.layout_imageview);
                mSpinnerContainer = (RelativeLayout)mImageContainer.findViewById(R.id.layout_spinnercontainer);

                //Set click listener for launching the video player
                mImageContainer.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadVideo(view);
                    }
                });

                //Video details (duration etc)
                mVideoDetails = mImageContainer.findViewById(R.id.layout_videodetails);
                if(mVideoDetails != null) {
                    mVideoDetailTV = (TextView) mVideoDetails.findViewById(R.id.layout_textview_action);
                    mVideoDetailIV = (ImageView)mVideoDetails.findViewById(R.id.layout_imageview_action);
                }

                mDownloadBtn = (ImageView)mImageContainer.findViewById(R.id.layout_downloadbtn);
                // Giving the button its own listener makes it consume taps, so they do not reach
                // the image container and start the video.
                mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //No action on download tap
                    }
                });
            }

            //Play button overlay
            mPlayBtnContainer = rootView.findViewById(R.id.layout_playbtn_container);

            //Try to get the bottom container for merging the caption/credit etc, as required
            mCreditCaptionContainer = rootView.findViewById(R.id.layout_container_bottom);
            if(mCreditCaptionContainer != null){
                // The container gets a fixed white background and equal padding on all sides.
                mCreditCaptionContainer.setBackgroundColor(Color.WHITE);//Force a neat white background

                //Ensure container has a consistent padding to allow for easy margin/padding control
                int devicePadding = rootView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
                mCreditCaptionContainer.setPadding(devicePadding, devicePadding, devicePadding, devicePadding);
            }

            //Text field resize
            setUserTextSize(mTitleTV, context.getResources().getInteger(R.integer.article_textsize_subheading));//SPECIFIC ARTICLE
            setUserTextSize(mCaptionTV, context.getResources().getInteger(R.integer.photogallery_description));//SPECIFIC IMAGE GALLERY
            setUserTextSize(mCreditTV, context.getResources().getInteger(R.integer.article_textsize_details));//SPECIFIC ARTICLE

            //Disable click listeners for whole page, forcing client to add specific ones
            rootView.setOnClickListener(null);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * bindDataToViewHolder
     * Render ArticleModule to the viewholder
     *
     * @param itemModel
     * @param position
     * @param modelOrigin
     */
    @Override
    public void bindDataToViewHolder(Object itemModel, int position, MyApplication.StubOrigin modelOrigin) {
        // Used to blank the caption once its text has been moved into the credit field.
        String nonNullCreditCaption = "";
        try
        {
            Context context = itemView.getContext();

            if (itemModel instanceof ArticleItemModule) {
                ArticleItemModule itemModule = (ArticleItemModule) itemModel;

                //Get the article body meta
                StubModel stubModel = itemModule.stubModel;
                ArticleBodyModel articleBodyModel = itemModule.articleBodyModel;

                //Determine if brightcove exists
                boolean hasVideo = articleBodyModel != null && (!TextUtils.isEmpty(articleBodyModel.brightCoveRefId) && !TextUtils.isEmpty(articleBodyModel.brightcove_id));
                if(articleBodyModel != null) {

                    //Store the meta in the main container
                    itemView.setTag(R.id.tag_metaItem, articleBodyModel);

                    //Title
                    if(mTitleTV != null) {
                        if(TextUtils.isEmpty(articleBodyModel.title)){
                            mTitleTV.setVisibility(View.GONE);
                        }
                        else{
                            mTitleTV.setVisibility(View.VISIBLE);
                            mTitleTV.setText(articleBodyModel.title);
                        }
                    }

                    //Thumbnail
                    String videoThumb = articleBodyModel.image_path;

                    //Download, convert and scale the image to the correct size
                    if(mImageView != null){

                        //Set the top image height (React to device changes etc)
                        if(TextUtils.isEmpty(articleBodyModel.height) || TextUtils.isEmpty(articleBodyModel.width)){
                            //Use full height, as we don't have dimens of image to compare
                            RelativeLayout.MarginLayoutParams imgParams = (RelativeLayout.MarginLayoutParams) mImageView.getLayoutParams();
                            //Dynamic imageviews need layout size and not user specified size
                            if(DeviceUtils.isXLargeTablet(context)){

                                imgParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                imgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                            }else {
                                //Regular device size
                                imgParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                imgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            }

                            mImageView.setLayoutParams(imgParams);
                        }else {

                            //Resize the imageview dimensions to size of the image (maintains aspect ratio but doesn't crop images etc)
                            int imageHeight = Integer.parseInt(articleBodyModel.height);
                            int imageWidth = Integer.parseInt(articleBodyModel.width);

                            float density = context.getResources().getDisplayMetrics().density;

                            //ImageView dimens
                            RelativeLayout.MarginLayoutParams imgParams = (RelativeLayout.MarginLayoutParams) mImageView.getLayoutParams();

                            //Container dimens
                            RelativeLayout.MarginLayoutParams containerParams = (RelativeLayout.MarginLayoutParams) itemView.getLayoutParams();

                            //Calculate the allowed imageview width, subtracting margins and padding if necessary
                            float maxAllowedWidth;

                            //Use only containers margin
                            maxAllowedWidth = mOverallMaxWidth - (containerParams.leftMargin + containerParams.rightMargin) - (imgParams.rightMargin);

                            if (DeviceUtils.isXLargeTablet(context)) {

                                //Image needs to be more restricted if on very large tablets
                                imgParams.width = Math.round(maxAllowedWidth);

                                //Now we have to reverse-adjust the height relative to the resize in width, so that the image does not get cropped etc
                                float widthToHeight = (float)imageWidth / (float)imageHeight;

                                //Set the height as the inverse of the aspect ratio, scaled to the device width
                                imgParams.height = Math.round(maxAllowedWidth / widthToHeight);

                            } else {

                                //Scale the size set in the CMS, according to the devices density
                                int desiredWidth = Math.round(density * (float)imageWidth);
                                int desiredHeight = Math.round(density * (float)imageHeight);

                                //If the desired width is wider than the bounds, then come down to the imageview alloted size
                                if (desiredWidth > maxAllowedWidth) {

                                    // Example: a 600 x 400 image at density 2.0 wants 1200 px;
                                    // with 1080 px allowed it becomes 1080 x 720, keeping the 1.5
                                    // ratio.
                                    imgParams.width = Math.round(maxAllowedWidth);
                                    //Now we have to reverse-adjust the height relative to the resize in width, so that the image does not get cropped etc
                                    float widthToHeight = (float)imageWidth / (float)imageHeight;

                                    //Set the height as the inverse of the aspect ratio, scaled to the device width
                                    imgParams.height = Math.round(maxAllowedWidth / widthToHeight);
                                } else {
                                    //Bigger qualifiers haven't been set, so use normal size based on density
                                    imgParams.width = desiredWidth;
                                    imgParams.height = desiredHeight;
                                }
                            }
                        }

                        //Load the thumbnail, if available
                        if(!TextUtils.isEmpty(videoThumb)) {

                            //Render the image (No need for listener)
                            loadImage(videoThumb, mImageView);

                            //If thumbnail being used, track the duration, if available
                            if (mVideoDetails != null && mVideoDetailIV != null && mVideoDetailTV != null) {

                                //Set duration, if available
                                long duration = -1;
                                if (!TextUtils.isEmpty(articleBodyModel.duration) && TextUtils.isDigitsOnly(articleBodyModel.duration)) {
                                    duration = Long.parseLong(articleBodyModel.duration);
                                }

                                String durationStr;
                                int videoDetailsVis;
                                // A missing duration leaves -1 and hides the badge; a parsed value
                                // of -1 is treated the same way.
                                if (duration != -1 && hasVideo) {

                                    // A duration of zero keeps this fixed text instead of being
                                    // formatted.
                                    durationStr = "00:00";
                                    if (duration > 0) {
                                        // Minutes and the leftover seconds come from milliseconds,
                                        // e.g. 125000 ms gives 2 minutes and 125 - 120 = 5
                                        // seconds.
                                        durationStr = String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration),
                                                TimeUnit.MILLISECONDS.toMinutes(duration),
                                                TimeUnit.MILLISECONDS.toSeconds(duration) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                                    }

                                    videoDetailsVis = View.VISIBLE;
                                } else {

                                    //Hide the video details
                                    videoDetailsVis = View.GONE;
                                    durationStr = "";
                                }

                                mVideoDetailTV.setText(durationStr);
                                mVideoDetails.setVisibility(videoDetailsVis);
                            }

                            //Update the play button container to reflect whether this is has a video that can be played
                            if (mPlayBtnContainer != null) {
                                int playBtnVisibility;
                                ArticleBodyModel refModel = null;
                                MyApplication.StubOrigin refOrigin = null;
                                if (hasVideo) {

                                    //Use the articlebodymodel for tagging this container
                                    refModel = articleBodyModel;
                                    refOrigin = modelOrigin;
                                    playBtnVisibility = View.VISIBLE;
                                } else {
                                    playBtnVisibility = View.GONE;
                                }

                                //Store the article body model inside the imageContainer
                                mImageContainer.setTag(R.id.tag_metaItem, refModel);
                                // The origin stored here is read back by onVideoModelObtained from
                                // the same container's tag.
                                mImageContainer.setTag(R.id.tag_metaParent, refOrigin);

                                mPlayBtnContainer.setVisibility(playBtnVisibility);
                            }
                        }

                        else{
                            //Give up
                            renderFailed(mImageView, false);
                        }
                    }

                    //Credit and Caption
                    String credit = articleBodyModel.credit;
                    String caption = articleBodyModel.caption;

                    //If no credit, fill it in with caption, and make caption blank
                    if(TextUtils.isEmpty(credit) && !TextUtils.isEmpty(caption)){
                        credit = caption;
                        caption = nonNullCreditCaption;
                    }

                    //Container which controls (dis)appearance of credit and caption fields
                    if(mCreditCaptionContainer != null) {

                        //Whether the caption and credit are to be shown
                        boolean captionNull = true;
                        boolean creditNull = true;

                        //Get omniture source for urls
                        PeltatoEnums.OmnitureSource source = getOmnitureSource(modelOrigin);

                        //Credit
                        if(mCreditTV != null){
                            if(TextUtils.isEmpty(credit)){

                                // Visibility is only changed when it differs, here and for the
                                // other fields below.
                                if(mCreditTV.getVisibility() == View.VISIBLE){
                                    mCreditTV.setVisibility(View.GONE);
                                }

                                creditNull = false;
                            }
                            else{
                                //Remove underline and set click listener
                                mCreditTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, credit, source));
                                mCreditTV.setMovementMethod(LinkMovementMethod.getInstance());

                                if(mCreditTV.getVisibility() == View.GONE){
                                    mCreditTV.setVisibility(View.VISIBLE);
                                }

                                creditNull = true;
                            }
                        }

                        //Caption
                        if(mCaptionTV != null){
                            if(TextUtils.isEmpty(caption)){

                                if(mCaptionTV.getVisibility() == View.VISIBLE){
                                    mCaptionTV.setVisibility(View.GONE);
                                }

                                captionNull = false;
                            }
                            else{
                                //Remove underline and set click listener
                                mCaptionTV.setText(PeltatoUtils.noUnderline(myApplication, stubModel, caption, source));
                                // Captions are drawn in the darker grey, credits keep the layout's
                                // colour.
                                mCaptionTV.setTextColor(ContextCompat.getColor(myApplication, R.color.grey_divider_dark));
                                mCaptionTV.setMovementMethod(LinkMovementMethod.getInstance());

                                if(mCaptionTV.getVisibility() == View.GONE){
                                    mCaptionTV.setVisibility(View.VISIBLE);
                                }

                                captionNull = true;
                            }
                        }

                        //Ensure the whole container is manipulated instead of just the separate segments
                        if(captionNull || creditNull){
                            if(mCreditCaptionContainer.getVisibility() != View.VISIBLE){
                                mCreditCaptionContainer.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(mCreditCaptionContainer.getVisibility() != View.GONE){
                            mCreditCaptionContainer.setVisibility(View.GONE);
                        }
                    }

                    //Restore brightcove state, if necessary
                    if(hasVideo){
                        //Find the existing video fragment, if any
                        String videoTag = PeltatoUtils.getVideoTag(itemView);
                        // The tag comes from itemView, so a player added in onVideoModelObtained
                        // is found again when this holder is rebound; bind, destroyArticleVideo,
                        // controlVideo and recycleViewHolder all depend on the same tag.
                        Fragment existingFrag = mFragManager.findFragmentByTag(videoTag);
                        if(existingFrag instanceof Fragment_BrightCovePlayer){

                            //Hide the play button, since it will conflict with the brightcove controls
                            if(mPlayBtnContainer != null) {
                                mPlayBtnContainer.setVisibility(View.GONE);
                            }

                            Fragment_BrightCovePlayer videoFrag = (Fragment_BrightCovePlayer) existingFrag;

                            //Reset the control override and pass on the visibility
                            videoFrag.mOverrideControls = mOverrideControls = false;
                            videoFrag.parentVisibility = mIsVisible;

                            //Has the video just been clicked?
                            if(mWasClicked){

                                // The flag is cleared before reporting, so a further rebind does
                                // not toggle the zoom a second time.
                                mWasClicked = false;

                                //Report that the click has been handled
                                if(mVideoClickedStatus != null) {
                                    mVideoClickedStatus.listenerVerdict(false);
                                }

                                //Need to do some fragment trickery
                                if(mIsVideoFullScreen){

                                    //Find the cached brightcove view and add back to the ViewGroup
                                    if(mBrightView != null) {

                                        //Reattach
                                        mFragContainer.addView(mBrightView);
                                        mBrightView = null;
                                    }
                                }

                                //Toggle then report the result
                                mIsVideoFullScreen = !mIsVideoFullScreen;

                                //Report the new zoom level
                                if (mVideoZoomLevel != null) {
                                    mVideoZoomLevel.listenerVerdict(mIsVideoFullScreen);
                                }

                                //Tell brightcove how it wants to be handled
                                videoFrag.screenSizeChanged(mIsVideoFullScreen);

                                //Resume the videoplayer
                                controlVideo(true);

                            }else {

                                //Normal configuration
                                View videoView = videoFrag.getView();

                                //Remove its parent and re-attach under new parent
                                ViewGroup parent = (ViewGroup) videoView.getParent();
                                parent.removeView(videoView);

                                mFragContainer.addView(videoView);
                            }

                            //Set listeners to handle properly
                            setVideoPlayerListeners(videoFrag);

                            //Restore the fragment container
                            changeViewFlipperChild(1);
                        }
                    }
                }

                //Cache the stub model and position
                itemView.setTag(R.id.tag_metaParent, stubModel);
                itemView.setTag(R.id.tag_metaPosition, position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void renderFailed(ImageView imageView, boolean fromCache){
        super.renderFailed(imageView, fromCache);

        try{

            //Hide spinner container
            if(mSpinnerContainer != null
                    && mSpinnerContainer.getVisibility() == View.VISIBLE){
                mSpinnerContainer.setVisibility(View.GONE);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void hideShowImageView(boolean isSuccessful, View root, boolean fromCache){
        super.hideShowImageView(isSuccessful, root, fromCache);

        try{
            //Hide spinner container
            if(mSpinnerContainer != null
                    && mSpinnerContainer.getVisibility() == View.VISIBLE){
                mSpinnerContainer.setVisibility(View.GONE);
            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**** VIDEO METHODS ****/
    /**
     * Start playing the clicked video.
     * @param v
     */
    protected void loadVideo(final View v) {

        try {

            //Put in a catch incase there is a race at the time of removing views and this one etc
            if (itemView == null || v == null) {
                return;
            }

            //Only act on containers tagged with an article body
            Object tag = v.getTag(R.id.tag_metaItem);
            if (tag instanceof ArticleBodyModel) {

                //Hide the play button container
                if(mPlayBtnContainer != null){
                    mPlayBtnContainer.setVisibility(View.GONE);
                }

                //Pause the bgdownloader
                MyApplication application = MyApplication.getInstance();
                // The background downloader is paused while a video plays and resumed in
                // destroyArticleVideo.
                if(application != null && application.mBackgroundDownloadHelper != null){
                    application.mBackgroundDownloadHelper.onPause(false);
                }

                final ArticleBodyModel articleBodyModel = (ArticleBodyModel)tag;

                final String link = articleBodyModel.link;

                //Check if data already exists for this video and load it into the videoplayer fragment
                Object videoObj = MyDataHolder.getInstance().getData("/individual/" + link);
                if (videoObj instanceof StubModel) {

                    //Get the videoviewholder's mediamodel
                    final StubModel stubModel = (StubModel)videoObj;
                    onVideoModelObtained(v, stubModel);

                }
                else {

                    //Show spinner
                    if(mSpinnerContainer != null) {
                        // The spinner stays until onVideoModelObtained, renderFailed or
                        // hideShowImageView hides it.
                        if(mSpinnerContainer.getVisibility() != View.VISIBLE){
                            mSpinnerContainer.setVisibility(View.VISIBLE);
                        }
                    }

                    //Download the deeplink
                    final Listeners.Listener_DeepLink deepLinkListener = new Listeners.Listener_DeepLink() {
                        @Override
                        public void downloadComplete(String deeplink) {

                            try{

                                //Get the container (As the cache has been updated by now)
                                if (v == null) {
                                    return;
                                }

                                //Get the downloaded stub model from the cache
                                Object stubModelObj = MyDataHolder.getInstance().getData("/individual/" + deeplink);

                                //Check if something to display
                                if (stubModelObj instanceof StubModel) {

                                    //Get the videoviewholder's mediamodel
                                    final StubModel stubModel = (StubModel)stubModelObj;
                                    onVideoModelObtained(v, stubModel);

                                    //Remove from the local cache
                                    MyDataHolder.getInstance().removeData("/individual/" + deeplink);
                                }
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void downloadFailed(String deeplink, BaseError error) {

                            //Since the videoviewholder's mediamodel cannot be found, use only the articlebodymodel to provide brightcove id etc etc
                            onDownloadFailed(v, articleBodyModel, error);
                        }

                        @Override
                        public void downloadUrl(String link) {
                            //Not needed here
                        }

                        @Override
                        public void downloadSuccessful() {
                            //Not needed here
                        }
                    };

                    myApplication.mDownloadsHelper.downloadDeepLinks(link, deepLinkListener);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Create a new video player fragment for the obtained model and show it
    protected void onVideoModelObtained(View rootView, StubModel stubModel){

        try {
            //Put in a catch incase there is a race at the time of removing views and this one etc
            if (itemView == null || rootView == null) {
                return;
            }

            //Tag the fragment with it's brightcove asset ID
            VideoModel videoModel;
            if(stubModel instanceof VideoModel){

                videoModel = (VideoModel)stubModel;
            }
            else{
                //Convert the stub model to a video model
                videoModel = new VideoModel(stubModel);
            }
            String brightCoveAssetId = videoModel.brightCoveAssetId;
            // The model is stored under the asset id, the same id passed to the fragment as
            // dbid_video.
            MyDataHolder.getInstance().saveData(brightCoveAssetId, videoModel);

            // Regular is used when the tapped view carries no origin tag.
            MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;
            final Object tagStubOrigin = rootView.getTag(R.id.tag_metaParent);
            if (tagStubOrigin instanceof MyApplication.StubOrigin) {
                stubOrigin = (MyApplication.StubOrigin) tagStubOrigin;
            }

            //Load it into the fragment arguments
            Bundle brightCoveBundle = new Bundle();
            brightCoveBundle.putString("parentsection", stubModel.sectionName);
            brightCoveBundle.putString("dbid_video", brightCoveAssetId);
            brightCoveBundle.putSerializable("stuborigin", stubOrigin);
            // Both player flags are set to true for players created here.
            brightCoveBundle.putBoolean("liveplayerallowfullscreen", true);
            brightCoveBundle.putBoolean("liveplayerfrag", true);

            Fragment_BrightCovePlayer videoFrag = new Fragment_BrightCovePlayer();
            videoFrag.setArguments(brightCoveBundle);
            videoFrag.parentVisibility = mIsVisible;

            //Set listeners to handle properly
            setVideoPlayerListeners(videoFrag);

            //Now the fragment has been configured, we can just choose to show it
            FragmentTransaction fragmentTransaction = mFragManager.beginTransaction();

            // The fragment goes into mFragContainer under the tag derived from itemView, which
            // every later lookup uses.
            fragmentTransaction.add(mFragContainer.getId(), videoFrag, PeltatoUtils.getVideoTag(itemView));
            fragmentTransaction.commit();

            //Hide the image, and show the fragment container
            changeViewFlipperChild(1);

            //Hide progress
            if (mSpinnerContainer != null) {
                if (mSpinnerContainer.getVisibility() != View.GONE) {
                    mSpinnerContainer.setVisibility(View.GONE);
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //Deeplink to the videomodel failed, so just try retrieving the job from the preloaded model info
    protected void onDownloadFailed(View rootView, ArticleBodyModel articleBodyModel, BaseError error){

        try {
            if (itemView != null && rootView != null) {

                //Log the failure in debug builds
                if (Consts.isDebug) {
                    Log.e("vidlog", "onDownloadFailed: " + error.getUserMsg(rootView.getContext()));
                }

                //Last resort, just manually create the missing videomodel data
                StubModel stubModel = null;

                //Use the stub model stored in the itemview's tag
                final Object tag = itemView.getTag(R.id.tag_metaParent);
                // The stub model comes from itemView's metaParent tag, set at the end of
                // bindDataToViewHolder.
                if (tag instanceof StubModel) {
                    stubModel = (StubModel) tag;
                }

                //Create a new videomodel, copying over the previous properties if they are available
                VideoModel newVideoModel = new VideoModel();
                if (stubModel != null) {

                    //Copy this stubmodels properties to this new videomodel
                    newVideoModel = new VideoModel(stubModel);
                }

                //Get the needed properties from the article body
                newVideoModel.title = articleBodyModel.title;
                newVideoModel.brightCoveAssetId = articleBodyModel.brightcove_id;
                newVideoModel.brightCoveRefId = articleBodyModel.brightCoveRefId;
                newVideoModel.sectionName = articleBodyModel.sectionName;
                newVideoModel.summary = articleBodyModel.caption;//Use the caption as the summary
                // valueOf throws when the type is null or matches no constant; the content type is
                // then left as it is and the player is still created.
                try {
                    newVideoModel.contentType = ParserConsts.PeltatoContentType.valueOf(articleBodyModel.type);
                } catch (IllegalArgumentException | NullPointerException ignored) {
                    //Unknown type, keep the existing content type
                }

                //Load the player with the constructed model
                onVideoModelObtained(rootView, newVideoModel);
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //Attach the specific listeners needed for coordinating videoplayers across several pages
    protected void setVideoPlayerListeners(Fragment_BrightCovePlayer videoFrag){

        try {

            //Forward resize events to this viewholder's listener
            videoFrag.mResizeOrder = new Listeners.Listener_VideoResize() {
                @Override
                public void onVideoResize(String brightCoveAssetId, boolean autoPlay, boolean isFullScreen, boolean isStaleEvent) {
                    if (mResizeOrder != null) {
                        mResizeOrder.onVideoResize(brightCoveAssetId, autoPlay, isFullScreen, isStaleEvent);
                    }
                }
            };

            //For changing the playercontainer back to normal
            videoFrag.mCompleteListener = new Listeners.Listener_SimpleInterface() {
                @Override
                public void listenerVerdict(boolean b) {
                    // When playback completes the flipper goes back to the thumbnail, which also
                    // removes the player.
                    changeViewFlipperChild(0);
                }
            };

        }catch
        (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Changes if the frag container or image container is showing
     * @param child - the new child to display
     */
    public void changeViewFlipperChild(int child) {

        try {
            //Put in a catch incase there is a race at the time of removing views and this one etc
            if (itemView == null || mViewFlipper == null) {
                return;
            }

            //Set the new child
            if(mViewFlipper != null) {
                mViewFlipper.setDisplayedChild(child);
            }

            //Check if the view is to be reset to defaults (child 0)
            if(child == 0){

                //Bring back the play button container
                if(mImageContainer != null && mImageContainer.getTag(R.id.tag_metaItem) instanceof ArticleBodyModel) {
                    if (mPlayBtnContainer != null && mPlayBtnContainer.getVisibility() != View.VISIBLE) {
                        mPlayBtnContainer.setVisibility(View.VISIBLE);
                    }
                }

                //Remove fragment
                destroyArticleVideo();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //Remove the brightcove player and reset the container
    public boolean destroyArticleVideo() {

        boolean fragmentDestroyed = false;
        try {
            if(itemView != null) {

                Activity activity = (Activity) itemView.getContext();

                // Find the fragment and remove it
                String videoTag = PeltatoUtils.getVideoTag(itemView);
                Fragment existingFrag = mFragManager.findFragmentByTag(videoTag);

                if (existingFrag != null) {

                    FragmentTransaction fragTransaction = mFragManager.beginTransaction();
                    // commitAllowingStateLoss lets the removal go ahead even after the activity
                    // has saved its state, where a plain commit would throw.
                    fragTransaction.remove(existingFrag).commitAllowingStateLoss();
                    fragmentDestroyed = true;
                }

                if(mFragContainer != null) {
                    mFragContainer.removeAllViews();
                }

                // On devices other than extra-large tablets the screen is locked back to portrait
                // when the player goes away.
                if (!DeviceUtils.isXLargeTablet(activity)) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
                }

                //Resume the bgdownloader
                MyApplication application = MyApplication.getInstance();
                if(application != null && application.mBackgroundDownloadHelper != null){
                    // This resumes the downloader paused in loadVideo, whether or not a fragment
                    // was actually removed.
                    application.mBackgroundDownloadHelper.onResume();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fragmentDestroyed;
    }

    //Determine if the video should be resumed or paused
    public void controlVideo(boolean isVideoPlay){

        try{

            //Check if the video fragment exists, and if it is a brightcove type fragment, so we can control video playback
            String videoTag = PeltatoUtils.getVideoTag(itemView);
            Fragment existingFrag = mFragManager.findFragmentByTag(videoTag);
            if (existingFrag instanceof Fragment_BrightCovePlayer) {
                Fragment_BrightCovePlayer videoFrag = (Fragment_BrightCovePlayer) existingFrag;
                if(isVideoPlay){
                    videoFrag.playVideo(false);
                }
                else{

                    // The holder's override is copied to the fragment before pausing, so the pause
                    // respects it.
                    videoFrag.mOverrideControls = mOverrideControls;
                    videoFrag.pauseVideo(true);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {

        try{
            //Check for an active video player
            String videoTag = PeltatoUtils.getVideoTag(itemView);
            Fragment existingFrag = mFragManager.findFragmentByTag(videoTag);

            // While a player exists, the holder keeps showing it and skips every reset below,
            // including clearing the listeners.
            if(existingFrag instanceof Fragment_BrightCovePlayer){

                //Keep the video player showing
                changeViewFlipperChild(1);
            }
            else{

                super.recycleViewHolder();

                itemView.setTag(R.id.tag_metaParent, null);

                //Title
                if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())) {
                    mTitleTV.setText("");
                }

                //Image + placeholder
                if(mImageView != null){
                    // Pending image work is cancelled before the placeholder is set, so a late
                    // result cannot overwrite it.
                    ImageHandler.getInstance().cancelWork(mImageView);
                    mImageView.setImageResource(R.drawable.placeholder);
                    mImageView.setTag(null);
                }

                if(mImageContainer != null) {
                    mImageContainer.setTag(R.id.tag_metaItem, null);
                    mImageContainer.setTag(R.id.tag_metaParent, null);
                }

                if(mSpinnerContainer != null && mSpinnerContainer.getVisibility() != View.GONE){
                    mSpinnerContainer.setVisibility(View.GONE);
                }

                //Caption
                if(mCaptionTV != null && !TextUtils.isEmpty(mCaptionTV.getText())) {
                    mCaptionTV.setText("");
                }

                //Video summary
                if(mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV.getText())) {
                    mSummaryTV.setText("");
                }

                //Clear listeners which shouldn't be passed over to next layout
                mVideoZoomLevel = null;
                mVideoClickedStatus = null;

                //Clear the click listener
                mOnClickListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
