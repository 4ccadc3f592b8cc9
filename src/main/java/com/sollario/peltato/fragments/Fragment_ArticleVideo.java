/*
 * Shows one story, either a video or a text article, with its related extras. setupViews looks up
 * views the layout may or may not contain and builds the body adapter; populateArticle then fills
 * them from mStubModel. A VideoModel drives the play button, duration, caption and download
 * button, and an ArticleModel fills the RecyclerView body; both paths also look up a sports score
 * and load the cube and Nativo ads. Tapping the preview adds a Fragment_BrightCovePlayer child
 * tagged "fragvideo" plus the asset id and flips the ViewFlipper to child 1. Flipping back to
 * child 0 removes that player, restores portrait on non-XL devices and resumes background
 * downloads. The Nativo callbacks share nativoPresent and mAddNativo and post to mHandler to rerun
 * setupNativoAd.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Nativo;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.adapters.Adapter_Article_Content;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Nativo;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.NativoVH;
import com.sollario.peltato.viewholder.NativoVideoVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.article.ScoreLinkVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.nativo.sdk.NativoSDK;
import net.nativo.sdk.ntvadtype.NtvBaseInterface;
import net.nativo.sdk.ntvconstant.NativoAdType;
import net.nativo.sdk.ntvcore.NtvAdData;
import net.nativo.sdk.ntvcore.NtvSectionAdapter;

/**
 * Implements NtvSectionAdapter so the fragment can pass itself to NativoSDK.placeAdInView and
 * receive the ad callbacks below.
 */
public class Fragment_ArticleVideo extends Fragment_ArticleBase implements NtvSectionAdapter {

  /**
   * Child 0 is the preview and child 1 is the player area; loadVideo shows child 1, and
   * changeViewFlipperChild(0) returns to the preview.
   */
  protected ViewFlipper mViewFlipper;
  /**
   * Hosts the player child fragment. While a player is shown, its tag_metaItem tag holds the
   * playing VideoModel, and destroyArticleVideo clears it.
   */
  protected FrameLayout mFragContainer;

  protected NestedScrollView mScrollView;
  protected TextView mContentTV;

  protected ImageView mPlayBtn;
  protected View mPlayBtnContainer;


  protected ImageView mVideoDetailIV;
  protected TextView mVideoDetailTV;
  protected TextView mVideoDetailsHeadlineTV;
  protected View mVideoDetails;

  protected View mCubeAdContainer;
  protected PubAdvertVH mCubeAdVH;

  protected View mNativoAdContainer;
  protected NativoVH nativoVH;
  protected NativoVideoVH nativoVideoVH;

  protected ImageView mDownloadBtn;

  protected ScoreLinkVH mSportsScoreVH;

  protected Adapter_Article_Content mAdapterArticleContent;
  protected RecyclerView mBodyRecycler;

  protected ArrayList<ArticleBodyModel> mArticleBodyList;

  /**
   * Recomputed from the section names on every setupNativoAd and loadNativoAd call; destroyNativo
   * wipes whichever value was set last.
   */
  protected String nativoUrl;
  /**
   * Becomes true only on the main thread after placeAdInView succeeds. setupNativoAd makes a
   * holder visible only while this is true.
   */
  protected boolean nativoPresent;
  /**
   * Written by resizeVideoCommand and read by canGoBack to choose between a resize request and
   * returning to the preview.
   */
  protected boolean mIsVideoFullScreen;
  protected boolean mIsLandscape;

  /**
   * Starts true and is only ever set false, in onFail. After that, neither a successful placement
   * nor onReceiveAd posts another setupNativoAd.
   */
  protected boolean mAddNativo = true;

  /**
   * Parsed in onReceiveAd and handed to Activity_Nativo through MyDataHolder; it is null after
   * onFail.
   */
  protected NativoModel mNativoModel;

  /**
   * Receives the player's resize requests forwarded from loadVideo, and is also called directly by
   * canGoBack. Requests are dropped while it is null.
   */
  public Listeners.Listener_VideoResize mResizeOrder;

  /**
   * Every lookup is null-checked, so a layout may omit any of these views. The whole body is
   * wrapped in one catch, so an exception part way through leaves the later fields unset.
   */
  @Override
  protected void setupViews(View rootView, final Bundle savedInstanceState) {
    super.setupViews(rootView, savedInstanceState);
    try {
      mBodyRecycler = rootView.findViewById(R.id.layout_recyclerview);
      if (mBodyRecycler != null) {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getActivity());
        mBodyRecycler.setLayoutManager(linearlayoutmanager);
      }

      mViewFlipper = rootView.findViewById(R.id.layout_viewflipper);
      if (mViewFlipper != null && (!DeviceUtils.isXLargeTablet(getActivity()))) {
        // On phones the flipper height is derived from the screen width, for example 1080 px wide
        // gives 1080 * 0.5625 = 607.5, which Math.round makes 608. The cast below requires the
        // flipper's parent to be a LinearLayout.
        int width = getResources().getDisplayMetrics().widthPixels;
        // 16:9 height for the screen width
        int newFlipperHeight = Math.round(width * 0.5625f);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewFlipper.getLayoutParams();
        layoutParams.height = newFlipperHeight;
      }

      // Sports Score
      View sportsScoreContainer = rootView.findViewById(R.id.layout_sportsscore);
      if (sportsScoreContainer != null) {
        // The click handler reads the GameModel stored in the clicked view's tag, so binding must
        // have set that tag for a click to do anything.
        mSportsScoreVH = new ScoreLinkVH(sportsScoreContainer, view -> {
          onSportsScoreClicked(view);
        });
      }

      mFragContainer = rootView.findViewById(R.id.layout_fragmentHolder);

      mScrollView = rootView.findViewById(R.id.layout_scrollview);
      mContentTV = rootView.findViewById(R.id.layout_content);


      mCubeAdContainer = rootView.findViewById(R.id.layout_cubead);
      if (mCubeAdContainer != null) {
        mCubeAdVH = new PubAdvertVH(mCubeAdContainer, AdSize.MEDIUM_RECTANGLE);

        if (mCubeAdVH.mTitleTV != null) {
          // The cast requires the title's parent to be a RelativeLayout; only the top margin is
          // zeroed.
          RelativeLayout.LayoutParams cubeAdTitleIVParams = (RelativeLayout.LayoutParams) mCubeAdVH.mTitleTV.getLayoutParams();
          cubeAdTitleIVParams.topMargin = 0;
        }
      }

      mNativoAdContainer = rootView.findViewById(R.id.layout_nativocontainer);
      if (mNativoAdContainer != null) {
        // Two holders share the Nativo container, a regular one and a video one. setupNativoAd
        // decides which of them is shown.
        View nativoAd = mNativoAdContainer.findViewById(R.id.layout_rowitem1);

        if (nativoAd != null) {
          nativoVH = new NativoVH(nativoAd, null, null, false);
          nativoVH.nativoType = PeltatoEnums.NativoType.Article;
        }

        View nativoVideoAd = mNativoAdContainer.findViewById(R.id.layout_rowitem1b);
        if (nativoVideoAd != null) {
          nativoVideoVH = new NativoVideoVH(nativoVideoAd, null, null, false);
          nativoVideoVH.nativoType = PeltatoEnums.NativoType.Article;
        }
      }

      // The play, details and download views are looked up only when the base class supplied
      // mImageContainer; the headline is searched in the whole root view.
      if (mImageContainer != null) {
        mPlayBtn = rootView.findViewById(R.id.layout_playbtn);
        mPlayBtnContainer = rootView.findViewById(R.id.layout_playbtn_container);

        mVideoDetails = mImageContainer.findViewById(R.id.layout_videodetails);
        if (mVideoDetails != null) {
          mVideoDetailTV = mVideoDetails.findViewById(R.id.layout_textview_action);
          mVideoDetailIV = mVideoDetails.findViewById(R.id.layout_imageview_action);
          mVideoDetailsHeadlineTV = rootView.findViewById(R.id.layout_textview_headline);
        }

        mDownloadBtn = mImageContainer.findViewById(R.id.layout_downloadbtn);
      }

      mArticleBodyList = new ArrayList<>();
      // getAdapter dereferences mBodyRecycler, so a layout without the recycler throws there, and
      // getAdapter catches and prints it.
      getAdapter();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  protected void populateArticle() {
    super.populateArticle();
    try {
      // Every step below needs an attached fragment and a stub model; without them nothing is
      // populated.
      if (!isAdded() || getActivity() == null || mStubModel == null) {
        return;
      }

      // The play controls show only for a VideoModel, and only then does tapping the image
      // container start the video.
      if (mPlayBtn != null && mPlayBtnContainer != null) {
        int videoBtnVisibility = View.GONE;

        if (mStubModel instanceof VideoModel) {
          videoBtnVisibility = View.VISIBLE;

          if (mImageContainer != null) {
            mImageContainer.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                loadVideo();
              }
            });
          }
        }
        mPlayBtnContainer.setVisibility(videoBtnVisibility);
        mPlayBtn.setVisibility(videoBtnVisibility);
      }

      // The details block and the headline share one visibility. Both stay hidden unless a numeric
      // duration was parsed, even when a headline was set.
      if (mVideoDetails != null && mVideoDetailIV != null && mVideoDetailTV != null && mVideoDetailsHeadlineTV != null) {
        int videodetailsVisibility = View.GONE;
        long durationMs = -1;

        if (mStubModel instanceof VideoModel) {
          VideoModel video = (VideoModel) mStubModel;
          // A null or non-numeric duration counts as no duration, which hides the details.
          if (!TextUtils.isEmpty(video.duration) && TextUtils.isDigitsOnly(video.duration)) {
            durationMs = Long.parseLong(video.duration);
          }

          if (video.headline != null && !video.headline.isEmpty()) {
            mVideoDetailsHeadlineTV.setText(video.headline);
          }
        }
        if (durationMs != -1) {
          videodetailsVisibility = View.VISIBLE;

          String duration = "00:00";
          // A zero duration keeps "00:00". Worked example: 125000 ms gives toMinutes = 2 and
          // toSeconds = 125 - 120 = 5, so the format string receives 2 and 5.
          if (durationMs > 0) {
            duration = String.format(Locale.US, getContext().getResources().getString(R.string.format_articleStub_duration),
                    TimeUnit.MILLISECONDS.toMinutes(durationMs), TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
          }
          mVideoDetailTV.setText(duration);
        }
        mVideoDetails.setVisibility(videodetailsVisibility);
        mVideoDetailsHeadlineTV.setVisibility(videodetailsVisibility);
      }


      // The tag holds the VideoModel only when it is downloadable, otherwise null, and
      // downloadVideo passes the button with that tag on. The button is set GONE in every case
      // here, even though its listener and tag are set.
      if (mDownloadBtn != null) {
        VideoModel downloadVideo = null;
        if (mStubModel instanceof VideoModel) {
          VideoModel video = (VideoModel) mStubModel;

          if (video.isDownloadable()) {
            CheckBookmarks checkBookmarks = new CheckBookmarks(getActivity());
            checkBookmarks.imageView = mDownloadBtn;
            checkBookmarks.stubModel = video;
            checkBookmarks.requestedImageResource = R.drawable.selector_downloads_white;
            checkBookmarks.execute();
            downloadVideo = video;
          }
        }
        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            downloadVideo(view);
          }
        });
        mDownloadBtn.setTag(R.id.tag_metaItem, downloadVideo);
        mDownloadBtn.setVisibility(View.GONE);
      }

      if (mContentTV != null) {
        String caption = "";
        int contentVis = View.GONE;
        if (mStubModel instanceof VideoModel) {
          VideoModel video = (VideoModel) mStubModel;
          if (!TextUtils.isEmpty(video.caption)) {
            contentVis = View.VISIBLE;
            caption = video.caption;
          }
        }
        mContentTV.setText(caption);
        mContentTV.setVisibility(contentVis);
      }


      // Sports link
      String sportsLink = mStubModel.sportsLink;
      // A cached GameModel is read from MyDataHolder under "/individual/" plus the link. On a miss
      // a download starts; only success is handled, and it rereads the same key in
      // onDownloadSuccessful, so a failed download leaves sportsScore unset.
      if (!TextUtils.isEmpty(sportsLink)) {
        Object sportsLinkObj = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
        if (sportsLinkObj instanceof GameModel) {
          mStubModel.sportsScore = (GameModel) sportsLinkObj;
        } else {
          Listeners.Listener_CoreDownload sportsDownloadListener = new Listeners.Listener_CoreDownload() {
            @Override
            public void downloadSuccessful() {
              onDownloadSuccessful();
            }

            @Override
            public void downloadFailed(String s, BaseError baseError) {
            }

            @Override
            public void downloadUrl(String s) {
            }
          };
          mApplication.mDownloadsHelper.downloadSportsLink(getActivity(), sportsLink, sportsDownloadListener);
        }
      }

      // Runs right away whether or not the score was cached, so the score container can show
      // before any game is available to bind.
      handleSportsScore();

      if (mBodyRecycler != null) {
        // The body list is filled only when the layout has a recycler.
        populateArticleAdapter();
      }

      // Cube & Nativo
      loadCube();
      setupNativoAd();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * May be invoked from any thread. Off the main thread it reposts itself to mHandler and rechecks
   * attachment there; if mHandler is null the update is dropped.
   */
  protected void onDownloadSuccessful() {
    try {
      if (!isAdded() || getActivity() == null) {
        return;
      }
      if (Looper.myLooper() == Looper.getMainLooper()) {
        // Sports link
        String sportsLink = mStubModel.sportsLink;
        Object sportsLinkObj = MyDataHolder.getInstance().getData("/individual/" + sportsLink);
        if (sportsLinkObj instanceof GameModel) {
          mStubModel.sportsScore = (GameModel) sportsLinkObj;
          handleSportsScore();
        }
      } else {
        if (mHandler != null) {
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (!isAdded() || getActivity() == null) {
                return;
              }
              onDownloadSuccessful();
            }
          });
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * The container is shown whenever a sports link exists. The game is bound at position 0 only if
   * PeltatoUtils.checkForSportsScore finds one; otherwise the container shows with whatever it
   * held before.
   */
  protected void handleSportsScore() {
    try {
      if (!isAdded() || getActivity() == null || mSportsScoreVH == null) {
        return;
      }

      if (!TextUtils.isEmpty(mStubModel.sportsLink)) {
        hideShowView(mSportsScoreVH.itemView, true);
        GameModel game = PeltatoUtils.checkForSportsScore(mStubModel);
        if (game != null) {
          mSportsScoreVH.bindDataToViewHolder(game, 0);
        }
      } else {
        hideShowView(mSportsScoreVH.itemView, false);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  protected ArrayList<Integer> createCollapsingList() {
    try {
      ArrayList<Integer> collapsingList = new ArrayList<>();

      return collapsingList;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }


  /**
   * The click view's tag must hold a GameModel. A game with a link opens it in
   * Activity_WebviewHolder using Fragment_Webview with a wide viewport and records the link with
   * OmnitureTracking; an empty link shows a toast instead.
   */
  protected void onSportsScoreClicked(View view) {
    try {
      if (!isAdded() || getActivity() == null || view == null) {
        return;
      }
      Object pubAdObj = view.getTag(R.id.tag_metaItem);
      if (pubAdObj instanceof GameModel) {
        GameModel scoreModel = (GameModel) pubAdObj;

        if (!TextUtils.isEmpty(scoreModel.link)) {
          Intent intent = new Intent(getActivity(), Activity_WebviewHolder.class);

          intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
          intent.putExtra("webviewurl", scoreModel.link);
          intent.putExtra("webviewwideviewport", true);

          getActivity().startActivity(intent);
          OmnitureTracking.trackWebLink(scoreModel.link, mStubModel.omniture, PeltatoEnums.OmnitureSource.App, null);
        } else {
          displayToast(getActivity().getString(R.string.scores_nogamelink), false);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Background downloads are paused here, and destroyArticleVideo resumes them. The cast assumes a
   * VideoModel, which holds when the call comes from the image-container listener set only for
   * video stubs.
   */
  protected void loadVideo() {
    try {
      if (!isAdded() || getActivity() == null) {
        return;
      }

      if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
        mApplication.mBackgroundDownloadHelper.onPause(false);
      }

      VideoModel video = (VideoModel) mStubModel;

      if (mPlayBtnContainer != null) {
        mPlayBtnContainer.setVisibility(View.GONE);
      }

      if (mPlayBtn != null) {
        mPlayBtn.setVisibility(View.GONE);
      }


      String videoUrl = video.link;
      // The video link is both the key under which the model is saved in MyDataHolder and the
      // value passed to the player as "dbid_video".
      MyDataHolder.getInstance().saveData(videoUrl, video);

      Bundle bundle = new Bundle();
      bundle.putString("parentsection", mParentSection);
      bundle.putString("dbid_video", videoUrl);

      bundle.putSerializable("stuborigin", stubOrigin);
      bundle.putBoolean("liveplayerallowfullscreen", true);
      bundle.putBoolean("liveplayerfrag", true);

      Fragment_BrightCovePlayer fragment = new Fragment_BrightCovePlayer();
      fragment.setArguments(bundle);

      // When playback completes the view returns to the preview, and changeViewFlipperChild(0)
      // also removes this player.
      fragment.mCompleteListener = new Listeners.Listener_SimpleInterface() {
        @Override
        public void listenerVerdict(boolean verdict) {
          // Video completed - return to preview
          changeViewFlipperChild(0);
        }
      };
      fragment.mResizeOrder = new Listeners.Listener_VideoResize() {
        @Override
        public void onVideoResize(String assetId, boolean navbar, boolean activityOrientation, boolean returnToPagerStart) {
          if (mResizeOrder != null) {
            mResizeOrder.onVideoResize(assetId, navbar, activityOrientation, returnToPagerStart);
          }
        }
      };

      FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
      // The tag "fragvideo" plus the asset id is how resizeVideoCommand, setUserVisibleHint and
      // destroyArticleVideo find this player again. commit only schedules the add, so the flipper
      // switches before the player is attached.
      fragmentTransaction.add(mFragContainer.getId(), fragment, "fragvideo" + video.brightCoveAssetId);
      fragmentTransaction.commit();

      mFragContainer.setTag(R.id.tag_metaItem, video);
      changeViewFlipperChild(1);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Does nothing unless the tagged player exists. When going full screen with a view, that view is
   * added to mFragContainer before the player is told the new size; returnToPagerStart also flips
   * back, which destroys the player.
   */
  public void resizeVideoCommand(View view, boolean setFullScreen, boolean setHalfWindow, boolean returnToPagerStart) {
    try {
      if (!isAdded() || getActivity() == null) {
        return;
      }

      VideoModel video = (VideoModel) mStubModel;

      Fragment checkFrag = getChildFragmentManager().findFragmentByTag("fragvideo" + video.brightCoveAssetId);
      if (!(checkFrag instanceof Fragment_BrightCovePlayer)) {
        return;
      }

      Fragment_BrightCovePlayer playerFrag = (Fragment_BrightCovePlayer) checkFrag;

      if (setFullScreen && view != null) {
        if (mFragContainer != null) {
          mFragContainer.addView(view);
        }
      }

      // Stores the negation of setFullScreen and passes the same value to screenSizeChanged, so
      // canGoBack sees what the player was told.
      mIsVideoFullScreen = !setFullScreen;
      playerFrag.screenSizeChanged(!setFullScreen);

      if (returnToPagerStart) {
        changeViewFlipperChild(0);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  /**
   * Only index 0 has side effects beyond switching the child: it restores the play controls for a
   * video and removes the player.
   */
  protected void changeViewFlipperChild(int index) {
    try {
      if (!isAdded() || getActivity() == null) {
        return;
      }

      if (mViewFlipper != null) {
        mViewFlipper.setDisplayedChild(index);
      }
      if (index == 0) {
        if (mStubModel instanceof VideoModel) {
          if (mPlayBtnContainer != null && mPlayBtnContainer.getVisibility() != View.VISIBLE) {
            mPlayBtnContainer.setVisibility(View.VISIBLE);
          }

          if (mPlayBtn != null && mPlayBtn.getVisibility() != View.VISIBLE) {
            mPlayBtn.setVisibility(View.VISIBLE);
          }
        }
        destroyArticleVideo();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void destroyArticleVideo() {
    try {
      // For a stub that is not a VideoModel this cast throws and is caught, so none of the cleanup
      // below runs, including the background-download resume.
      VideoModel video = (VideoModel) mStubModel;

      Fragment checkFrag = getChildFragmentManager().findFragmentByTag("fragvideo" + video.brightCoveAssetId);
      if (checkFrag != null) {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, for example when called from onDestroyView.
        getChildFragmentManager().beginTransaction().remove(checkFrag).commitAllowingStateLoss();
      }

      if (mFragContainer != null) {
        mFragContainer.removeAllViews();
        mFragContainer.setTag(R.id.tag_metaItem, null);
      }

      // Phones are returned to portrait once the player is gone; XL tablets keep their
      // orientation.
      if (getActivity() != null && (!DeviceUtils.isXLargeTablet(getActivity()))) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
        mApplication.mBackgroundDownloadHelper.onResume();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }



  /**
   * The button's context is cast to Activity, and the button itself is handed on with its tag,
   * which holds the VideoModel or null.
   */
  protected void downloadVideo(View view) {
    if (view != null) {
      try {
        mApplication.mSavedHelper.onSavedItemClicked((Activity) view.getContext(), view);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Builds a new advert description on each call and copies the fragment's mIsVisible into the
   * holder before binding, so every call rebinds with the current visibility.
   */
  protected void loadCube() {
    try {
      if (!isAdded() || getActivity() == null || mCubeAdVH == null) {
        return;
      }

      int bgColor = getActivity().getResources().getColor(R.color.grey_peltato_pagebg);
      BannerCubeAdvertVH.RecyclerAdvert cubeAdvert = new BannerCubeAdvertVH.RecyclerAdvert("as1", "", AdSize.MEDIUM_RECTANGLE, bgColor, 1, "Article");
      mCubeAdVH.mIsVisible = mIsVisible;
      mCubeAdVH.bindDatatoViewHolder(cubeAdvert);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void setupNativoAd() {
    try {
      nativoUrl = PeltatoUtils.getNativoUrls(getActivity(), mStubModel.sectionName, mParentSection);
      // The SDK reports the ad type at index 0 of the container. AD_TYPE_VIDEO selects the video
      // holder, and any other type falls to the default branch and the regular holder.
      NativoAdType adType = NativoSDK.getAdTypeForIndex(nativoUrl, (ViewGroup) mNativoAdContainer, 0);

      switch (adType) {
        default: // Use regular ad VH (NativoVH) populated above
        {
          if (nativoVH != null) {
            // A holder is visible only after an ad was placed. Trace: the first call has
            // nativoPresent false, so the holder is hidden and loadNativoAd succeeds and posts a
            // rerun with nativoPresent true, which shows the holder; that rerun's loadNativoAd
            // does not post again because nativoPresent is now true.
            if (nativoPresent) {
              nativoVH.hideShowNativo(false);
              nativoVH.itemView.setVisibility(View.VISIBLE);
            } else {
              nativoVH.hideShowNativo(true);
              nativoVH.itemView.setVisibility(View.GONE);
            }
            loadNativoAd(nativoVH);
          }
          if (nativoVideoVH != null) {
            nativoVideoVH.hideShowNativo(true); // Remove video VH if present
            nativoVideoVH.itemView.setVisibility(View.GONE);
          }
          break;
        }

        case AD_TYPE_VIDEO: // Use video VH
        {
          if (nativoVH != null) {
            nativoVH.hideShowNativo(false);
            nativoVH.itemView.setVisibility(View.GONE);
          }
          if (nativoVideoVH != null) {
            if (nativoPresent) {
              nativoVideoVH.hideShowNativo(false);
              nativoVideoVH.itemView.setVisibility(View.VISIBLE);
            } else {
              nativoVideoVH.hideShowNativo(true);
              nativoVideoVH.itemView.setVisibility(View.GONE);
            }

            loadNativoAd(nativoVideoVH);
          }
          break;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  protected void loadNativoAd(NtvBaseInterface vh) {
    try {
      nativoUrl = PeltatoUtils.getNativoUrls(getActivity(), mStubModel.sectionName, mParentSection);
      // Placement is attempted only while the page is visible. A failed placement clears
      // nativoPresent but does not rerun setupNativoAd, so the holders keep their current
      // visibility until the next call.
      if (mIsVisible) {
        if (NativoSDK.placeAdInView(vh, (ViewGroup) mNativoAdContainer, nativoUrl, 0, this, null)) {
          if (mHandler != null && !nativoPresent && mAddNativo) {
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                nativoPresent = true;
                setupNativoAd();
              }
            });
          }
        } else { // No ad present (NativoSDK.placeAdInView returned false)
          nativoPresent = false;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The adapter is linked to the recycler both ways and gets the section and stub origin; it is
   * created once in setupViews and refilled by populateArticleAdapter.
   */
  protected void getAdapter() {
    try {
      mAdapterArticleContent = new Adapter_Article_Content(getActivity(), getChildFragmentManager());
      mAdapterArticleContent.mParentSection = mParentSection;
      mAdapterArticleContent.stubOrigin = stubOrigin;

      mAdapterArticleContent.recyclerView = mBodyRecycler;
      mBodyRecycler.setAdapter(mAdapterArticleContent);
      // Do not recycle views of type 1
      mBodyRecycler.getRecycledViewPool().setMaxRecycledViews(1, 0);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void populateArticleAdapter() {
    try {
      // Only an ArticleModel has a body. The adapter receives the model's own list, with the top
      // section off and visibility taken from getUserVisibleHint, and is rebuilt before
      // notifyDataSetChanged.
      if (mStubModel instanceof ArticleModel) {
        ArticleModel article = (ArticleModel) mStubModel;

        mArticleBodyList = article.body;

        if (mAdapterArticleContent != null) {
          mAdapterArticleContent.mArticleBodyList = mArticleBodyList;
          mAdapterArticleContent.requireTopSection = false;
          mAdapterArticleContent.mIsVisible = getUserVisibleHint();
          mAdapterArticleContent.setupAdapterContents();
          mAdapterArticleContent.notifyDataSetChanged();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void needsDisplayLandingPage(String currentView, int campaignId) {
    try {
      // The stored model can be null if onFail ran or no ad was received; it is stored before the
      // activity starts.
      MyDataHolder.getInstance().saveData("dbid_nativoitem", mNativoModel);
      // Open nativo
      Intent intent = new Intent(getActivity(), Activity_Nativo.class);

      intent.putExtra("SECTION_URL", currentView);
      intent.putExtra("CAMPAIGN_ID", campaignId);
      // Container Hash Code for uniquely identifying view
      intent.putExtra("CONTAINER_HASH", mNativoAdContainer.hashCode());

      getActivity().startActivity(intent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void needsDisplayClickOutURL(String newURLToShow, String landingPageURL) {
    // Only the landing page URL is loaded in the in-app web view; newURLToShow is not used.
    mApplication.loadWebView(getActivity(), "", landingPageURL, true);
  }

  @Override
  public void hasbuiltView(View view, NtvBaseInterface vh, NtvAdData ad) {

  }

  @Override
  public Class<?> registerLayoutClassForIndex(int index, NtvAdData.NtvAdTemplateType adType) {
    // No layout class is registered for any index.
    return null;
  }


  @Override
  public void onReceiveAd(String url, NtvAdData ad, Integer sectionId) {
    try {
      Log.i("NativoSDK", "onReceiveAd: " + url + " & title: " + mStubModel.title);
      String title = "";
      if (mStubModel != null && !TextUtils.isEmpty(mStubModel.title)) {
        title = mStubModel.title;
      }
      // The stub title, or "" when it is missing, is passed to the parser with the ad data.
      mNativoModel = new Parser_Nativo().parseNativoObject(ad, title);

      // A rerun of setupNativoAd is posted only while no ad is shown and onFail has not switched
      // placement off.
      if (mHandler != null && !nativoPresent && mAddNativo) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            setupNativoAd();
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onFail(String url, Integer sectionId) {
    Log.e("NtvSDK", "onFail: " + url + " & index: " + sectionId + " & title: " + mStubModel.title);
    try {
      // Clears the ad state, switches off further automatic reruns for this fragment, then reruns
      // setupNativoAd on the main thread to hide the holders. That rerun still calls
      // placeAdInView, but a success no longer marks the ad present.
      nativoPresent = false;
      mAddNativo = false;
      mNativoModel = null;
      if (mHandler != null) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            setupNativoAd();
          }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }


  @Override
  public void onResume() {
    super.onResume();
    try {
      // The cube ad view is resumed only when it is an AdManagerAdView, and then the Nativo SDK is
      // resumed.
      if (mCubeAdVH != null && mCubeAdVH.getAdvert() instanceof AdManagerAdView) {
        AdManagerAdView adView = (AdManagerAdView) mCubeAdVH.getAdvert();
        adView.resume();
      }
      NativoSDK.onResume();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  public void onPause() {
    try {
      // The mirror of onResume, done before super.onPause.
      NativoSDK.onPause();
      if (mCubeAdVH != null && mCubeAdVH.getAdvert() instanceof AdManagerAdView) {
        AdManagerAdView adView = (AdManagerAdView) mCubeAdVH.getAdvert();
        adView.pause();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    super.onPause();
  }


  @Override
  public void onDestroyView() {
    try {
      // Cleanup runs before super.onDestroyView, while the views and child fragments still exist.
      destroyArticleVideo(); // Removes the player and resets orientation to portrait

      if (mCubeAdVH != null) {
        mCubeAdVH.removeAdverts();
      }

      destroyNativo();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    super.onDestroyView();
  }

  private void destroyNativo() {
    try {
      // Wipes the container using the URL from the most recent setup or load.
      mApplication.wipeNativo(nativoUrl, (ViewGroup) mNativoAdContainer);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    try {
      if (!isAdded() || getActivity() == null) {
        return;
      }

      // mIsVisible is read after the super call. When hidden, an attached player has its controls
      // overridden and is paused; the cube is rebound on every change, and the Nativo ad only when
      // becoming visible.
      VideoModel video = mStubModel instanceof VideoModel ? (VideoModel) mStubModel : null;

      Fragment checkFrag = video == null ? null : getChildFragmentManager().findFragmentByTag("fragvideo" + video.brightCoveAssetId);
      if (checkFrag instanceof Fragment_BrightCovePlayer) {
        Fragment_BrightCovePlayer playerFrag = (Fragment_BrightCovePlayer) checkFrag;


        playerFrag.mOverrideControls = !mIsVisible;
        if (!mIsVisible) {
          playerFrag.pauseVideo(true);
        }
      }

      // Cube
      loadCube();

      // Nativo
      if (mIsVisible) {
        setupNativoAd();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    try {
      // Forwards the configuration to the Nativo SDK after the framework handles it.
      NativoSDK.onConfigurationChanged(newConfig);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public boolean canGoBack() {
    try {
      // While the player is shown, back is consumed by returning false: full screen sends a resize
      // request with the current flag, otherwise the view returns to the preview. A null flipper
      // throws, is caught, and falls through to the base class.
      if (mViewFlipper.getDisplayedChild() == 1) {
        // Video View
        if (mIsVideoFullScreen) {
          if (mResizeOrder != null && mStubModel instanceof VideoModel) {
            VideoModel video = (VideoModel) mStubModel;
            mResizeOrder.onVideoResize(video.brightCoveAssetId, mIsVideoFullScreen, true, false);
          }
        } else {
          changeViewFlipperChild(0);
        }
        return false;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return super.canGoBack();
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_articlevideo;
  }
}
