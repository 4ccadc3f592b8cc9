/*
 * Extends the saved-article row with offline video state: a play button, a circular progress
 * overlay and a time line that can show download progress. Binding reads the download status for
 * the model's asset id from the application's video download helper. It then either reveals the
 * play button or registers a progress listener and shows the overlay. The listener made on each
 * bind is kept in a field, and its progress and completion callbacks first check that they are
 * still that field's value, so callbacks from an earlier bind do nothing. Recycling unregisters
 * the listener when the tagged item is a video, then clears the field.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brightcove.player.edge.OfflineCallback;
import com.brightcove.player.model.Video;
import com.brightcove.player.network.DownloadStatus;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.helpers.Helper_VideoDownloads;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.widgets.CircularProgressBar;

public class SavedVideoVH extends SavedArticleVH {
	
	private static final String TAG = "PS_" + "SavedVideoVH";
	
	private CircularProgressBar mDownloadProgressBar;
	private ImageView mPlayBtn;
	/**
	 * Listener created by the latest bind. Callbacks compare themselves against it to decide
	 * whether this holder still shows their video.
	 */
	private Listeners.VideoDownloadProgressListener mVideoDownloadProgressListener;
	private Helper_VideoDownloads mVideoDownloadsHelper;

	

	public SavedVideoVH (View v, View.OnClickListener onSaveArticleClickListener, View.OnClickListener onShareArticleClickListener, View.OnClickListener onOpenArticleListener){
		super(v, onSaveArticleClickListener, onShareArticleClickListener, onOpenArticleListener);
		
		try{
			// Shared helper used for every status lookup and for listener registration and removal
			// in this holder.
			mVideoDownloadsHelper = myApplication.mVideoDownloadsHelper;

			Context mContext = v.getContext();
			mPlayBtn        	= (ImageView)v.findViewById(R.id.layout_playbtn);
			mDownloadProgressBar = (CircularProgressBar) v.findViewById(R.id.layout_download_overlay);
			
			// The overlay is optional in the layout, so every use of it is null-checked.
			if(mDownloadProgressBar != null){
				// Set the progress bar colors
				float density = mContext.getResources().getDisplayMetrics().density;
				mDownloadProgressBar.setColor(Color.BLACK, Color.WHITE, 0.40f, 0.70f);
				// Stroke of 4 dp converted to pixels, for example density 2.0 gives 8 px.
				mDownloadProgressBar.setStrokeWidth((int)(4 * density));
				// The progress callback passes a percentage, so a maximum of 100 fills the ring at
				// 100 percent.
				mDownloadProgressBar.setMax(100);
				mDownloadProgressBar.setProgress(0.0f);
			}
			
		} catch (Exception e){
			// A failure here can leave the view fields null, which is why the later steps all
			// null-check them.
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void bindDatatoViewholder(StubModel model){
		try{
			if(model instanceof VideoModel){
				final VideoModel videoModel = ((VideoModel) model);
				// A new listener replaces the field before anything else, so callbacks of the
				// listener from the previous bind start returning early.
				mVideoDownloadProgressListener = getVideoDownloadProgressListener(videoModel);
				super.bindDatatoViewholder(model);
				if(mImageView != null) {
					DownloadStatus downloadStatus = myApplication.mVideoDownloadsHelper.getDownloadStatus(videoModel.brightCoveAssetId);
					int downloadCode =downloadStatus.getCode();

					// With code 8 the play button is fully shown, the overlay is hidden and no
					// listener is registered.
					if ( downloadCode == 8) {
						if(mPlayBtn != null){
							mPlayBtn.setVisibility(View.VISIBLE);
							mPlayBtn.setAlpha(1);
						}
						if(mDownloadProgressBar != null) {
							mDownloadProgressBar.setVisibility(View.INVISIBLE);
						}

					} else {
						if(mPlayBtn != null){
							mPlayBtn.setAlpha(0);
						}

						// The play button is only made transparent here. The listener is
						// registered and the overlay shown only when the helper reports progress
						// or the code is 0. Any other code leaves the overlay as it was.
						if(mVideoDownloadsHelper.isVideoStatusInProgress(downloadStatus) || downloadCode == 0 ) {
							mVideoDownloadsHelper.addVideoListener(videoModel.brightCoveAssetId, mVideoDownloadProgressListener);
							if(mDownloadProgressBar != null) {
								mDownloadProgressBar.setVisibility(View.VISIBLE);
								mDownloadProgressBar.setAlpha(1);
								mDownloadProgressBar.setProgress((float) downloadStatus.getProgress());
							}
							updateTimeTVWithProgress(videoModel, downloadStatus.getProgress());

						}
					}
				}
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void recycleViewHolder() {
		// The item is read back from the row's tag, so removal uses the asset id of the model this
		// holder last showed.
		Object item = itemView.getTag(R.id.tag_metaItem);
		if(item instanceof VideoModel && mVideoDownloadProgressListener != null)
			mVideoDownloadsHelper.removeVideoListener(((VideoModel) item).brightCoveAssetId, mVideoDownloadProgressListener);
		super.recycleViewHolder();
		// Listener callbacks check that they are still this holder's listener, so a download
		// still reporting to this holder stops touching it after recycling.
		mVideoDownloadProgressListener = null;
		
	}
	
	/**
	 * Each callback captures the model it was made for, so its text is rebuilt from that model and
	 * not from whatever is bound later.
	 */
	private Listeners.VideoDownloadProgressListener getVideoDownloadProgressListener(final VideoModel videoModel){

		return new Listeners.VideoDownloadProgressListener() {
			@Override
			public void onVideoDownloaded(Video video) {
				try{
					if(mVideoDownloadProgressListener != this){
						return;
					}
					
					setTimeTV(videoModel);
						
					if(mDownloadProgressBar != null){
						// The overlay fades out by animating alpha instead of changing visibility.
						mDownloadProgressBar.animate().alpha(0);
					}
					if(mPlayBtn != null){
						// Visibility is set first because bind may have left the button at alpha
						// 0, so the alpha animation would otherwise not show.
						mPlayBtn.setVisibility(View.VISIBLE);
						mPlayBtn.animate().alpha(1);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onVideoDownloadProgress(Video video, double percentProgress) {

				try{
					if(mVideoDownloadProgressListener != this){
						return;
					}
					updateTimeTVWithProgress(videoModel,percentProgress);

					if(mDownloadProgressBar != null){
						mDownloadProgressBar.setProgress((float)percentProgress);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
					}
			
			@Override
			public void onVideoDownloadFailed(Video video) {
				try{
					// This callback skips the identity check. It removes itself using the id of
					// the failed Video and restores the plain time text.
					mVideoDownloadsHelper.removeVideoListener(video.getId(), this);
					if(mTimeTV != null){
						mTimeTV.setText(videoModel.time);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		};
	}
	
	@Override
	protected void setTimeTV(StubModel model) {
		try {
			if(mTimeTV != null){
				final VideoModel videoModel = ((VideoModel) model);

				DownloadStatus downloadStatus = myApplication.mVideoDownloadsHelper.getDownloadStatus(videoModel.brightCoveAssetId);
				int downloadCode =downloadStatus.getCode();
				if (downloadCode == 8) {
					super.setTimeTV(model);
				} else {
					if(mVideoDownloadsHelper.isVideoStatusInProgress(downloadStatus) ) {
						updateTimeTVWithProgress(videoModel, downloadStatus.getProgress());
					} else {
						mTimeTV.setText(model.time);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateTimeTVWithLicenseExpiry(final VideoModel videoModel ) {
		try {
			mVideoDownloadsHelper.getCatalog().findOfflineVideoById(videoModel.brightCoveAssetId,new OfflineCallback<Video>() {
				@Override
				public void onSuccess(Video video) {
					if(video == null){
						try {
							Log.e(TAG, "Error finding video: " + videoModel.title);
						} catch (Exception e){

							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable e) {
					Log.e(TAG, "Error finding video: ", e);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateTimeTVWithProgress(final VideoModel videoModel, double percentProgress) {
		try {

			if(mTimeTV != null){

				mVideoDownloadsHelper.addVideoListener(videoModel.brightCoveAssetId, mVideoDownloadProgressListener);
				String progressMessageTemplate = myApplication.getString(R.string.saved_video_download_progress);
				// The percentage is rounded to a whole number before it replaces the placeholder,
				// for example 42.6 becomes "43".
				String progressMessage = progressMessageTemplate.replace("{METAITEM}", String.valueOf((int) Math.round(percentProgress)));
				Spannable replacementSpannable = new SpannableString(progressMessage);

				// Bold starts one character before the placeholder's position in the template and
				// runs to the end of the message. For a template "Saved {METAITEM}%" and 43, the
				// message "Saved 43%" is bold from index 5 to 9.
				replacementSpannable.setSpan(
						new StyleSpan(Typeface.BOLD),
						progressMessageTemplate.indexOf("{METAITEM}") - 1,
						progressMessage.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE
				);

				// SPANNABLE buffer type keeps the bold span in the text view.
				mTimeTV.setText(replacementSpannable, TextView.BufferType.SPANNABLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
