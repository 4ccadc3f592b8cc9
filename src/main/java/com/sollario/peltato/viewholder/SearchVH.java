/*
 * Binds a search result model into a row: title, update time, optional image with play button,
 * summary, a gallery-size or video-duration badge, and a colored label. The model and its position
 * are stored as tags on the row and on the save and share buttons, where the click listeners given
 * to the constructor can read them. recycleViewHolder clears those tags and the texts. Any view
 * may be absent from the layout, so each step checks for null, and an exception during binding is
 * printed rather than thrown.
 */
package com.sollario.peltato.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.components.CheckBookmarks;
import com.sollario.peltato.models.ImageModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoArticleModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SearchVH extends BasePeltatoViewHolder {
	
	/**
	 * These fields are public and stay null when the inflated layout lacks the matching id.
	 */
	public TextView breakingTV, mTitleTV, mTimeTV, mSummaryTV, mIATextV;
	public View mGreyDivider, mImageContainer, mImageActionContainer;
	public ImageView mSaveBtn, mShareBtn, mImageView, mPlayBtn, mIAImageV;

    public View.OnClickListener mOnSavedClicked;
    public View.OnClickListener mOnShareClicked;

	public SearchVH (View v, View.OnClickListener onClickListener, View.OnClickListener onSavedClicked, View.OnClickListener onShareClicked){
		super(v, onClickListener);
		
		try{
            mOnSavedClicked = onSavedClicked;
            mOnShareClicked = onShareClicked;

			breakingTV         	= (TextView)v.findViewById(R.id.layout_textview_breaking);
			mTitleTV         	= (TextView)v.findViewById(R.id.layout_textview_title);
			mTimeTV         	= (TextView)v.findViewById(R.id.layout_textview_time);
			mSummaryTV    		= (TextView)v.findViewById(R.id.layout_textview_description);
			mSaveBtn		= (ImageView)v.findViewById(R.id.layout_btn_save);
			mShareBtn		= (ImageView)v.findViewById(R.id.layout_btn_share);
			mImageContainer		= v.findViewById(R.id.layout_imageview_container);
			mImageView   		= (ImageView)v.findViewById(R.id.layout_imageview);
			mPlayBtn        	= (ImageView)v.findViewById(R.id.layout_playbtn);
			mImageActionContainer = v.findViewById(R.id.layout_videodetails);
			mIATextV 			= (TextView)v.findViewById(R.id.layout_textview_action);
			mIAImageV   		= (ImageView)v.findViewById(R.id.layout_imageview_action);
			mGreyDivider		= v.findViewById(R.id.layout_greydivider);

			if(mSaveBtn != null && mOnSavedClicked != null){
				mSaveBtn.setOnClickListener(mOnSavedClicked);
			}

			if(mShareBtn != null && mOnShareClicked != null){
				mShareBtn.setOnClickListener(mOnShareClicked);
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void bindDatatoViewHolder(StubModel item, int position){
		try{
			Context context = itemView.getContext();
			float density = myApplication.getResources().getDisplayMetrics().density;
			
			// NEWSLABEL
			int appDefaultLabelColor = ContextCompat.getColor(context, R.color.red_breaking_news_new);
			int defaultLabelColor = myApplication.getResources().getColor(R.color.red_breaking_news_new);

			// A valid labelColor from the model replaces the default red. Only the first of these
			// values is used, for the label text color.
			if(PeltatoUtils.isValidColor(item.labelColor)){
				appDefaultLabelColor = Color.parseColor(item.labelColor);
				defaultLabelColor = Color.parseColor(item.labelColor);
			}
			
			// TITLE
			if(mTitleTV != null){
				mTitleTV.setText(item.title);
			}
			
			// TIME
			if(mTimeTV != null){
				mTimeTV.setText(item.lastUpdated);
			}

            // ITEM
            if(itemView != null){
				itemView.setTag(R.id.tag_metaItem, item);
				itemView.setTag(R.id.tag_metaPosition, position);
            }

            // SAVE
            if(mSaveBtn != null){
				CheckBookmarks task = new CheckBookmarks(context);
				task.imageView = mSaveBtn;
				task.stubModel = item;
				task.execute();

				mSaveBtn.setTag(R.id.tag_metaItem, item);
				mSaveBtn.setTag(R.id.tag_metaPosition, position);
			}
            
            // SHARE
            if(mShareBtn != null){
				mShareBtn.setTag(R.id.tag_metaItem, item);
				mShareBtn.setTag(R.id.tag_metaPosition, position);
			}
            
			// IMAGE
			String image_path = "";
			// Image path falls back from the main path to the small one, then to the large one,
			// stopping at the first that is not empty.
			if(item.image != null){
			    image_path = item.image.image_path;
			    
			    if(TextUtils.isEmpty(image_path)){
			    	image_path = item.image.image_path_small;
			    }
			    
			    if(TextUtils.isEmpty(image_path)){
			    	image_path = item.image.image_path_large;
			    }
			}
			
			if(mImageView != null){
				if(mImageContainer != null){
					// The image container is hidden when no path was found, so an item without
					// image takes no space.
					if(TextUtils.isEmpty(image_path)){
						mImageContainer.setVisibility(View.GONE);
					} else {
						mImageContainer.setVisibility(View.VISIBLE);
					}
				}
				
				loadImage(image_path, mImageView, mImageContainer);

                // VIDEO?
                if(mPlayBtn != null){
                    // A null contentType counts as not a video and hides the play button.
                    if(ParserConsts.PeltatoContentType.VIDEO.equals(item.contentType)){
                        mPlayBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play));
                        mPlayBtn.setVisibility(View.VISIBLE);
                    } else {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                }
			}
			
			// SUMMARY
			if(mSummaryTV != null){
				String summary = item.summary;
				
				// A summary of a single space is treated like an empty one and hides the view.
				if(!TextUtils.isEmpty(summary) && !summary.equals(" ")){
					
					if(mSummaryTV.getVisibility()  == View.GONE){
						mSummaryTV.setVisibility(View.VISIBLE);
					}
					
					mSummaryTV.setText(summary);
					
				} else {
					mSummaryTV.setVisibility(View.GONE);
				}
			}
			
			// GALLERY / VIDEO DETAILS
			if(mImageActionContainer != null){
				// Photo models are checked first and show the gallery size text exactly as
				// supplied, with the photos icon.
				if(item instanceof PhotoStubModel){
					mImageActionContainer.setVisibility(View.VISIBLE);
					
					PhotoStubModel galleryModel = (PhotoStubModel) item;
					String gallerySize = galleryModel.gallerysize;
					
					if(mIATextV != null){
						if(!TextUtils.isEmpty(gallerySize)){
							mIATextV.setText(gallerySize);
							mIATextV.setVisibility(View.VISIBLE);
						} else {
							mIATextV.setVisibility(View.GONE);
						}
					}
					
					if(mIAImageV != null)
						mIAImageV.setImageResource(R.drawable.ic_tab_photos);
					
				} else if(item instanceof VideoModel || item instanceof VideoArticleModel){
					mImageActionContainer.setVisibility(View.VISIBLE);

					// A duration of -1 means none and hides the text. A missing or non-numeric
					// duration also counts as none.
					long duration = -1;
					if(item instanceof VideoModel){
						VideoModel mVideoModel = (VideoModel) item;
						duration = parseDuration(mVideoModel.duration);
						
					} else if(item instanceof VideoArticleModel){
						VideoArticleModel mVideoModel = (VideoArticleModel) item;
						duration = parseDuration(mVideoModel.duration);
					}

					if(mIATextV != null){
						// The duration is in milliseconds. For example, 125000 gives 2 minutes and
						// 125 − 120 = 5 seconds for the format string. Zero skips the format and
						// shows "00:00".
						if(duration != -1){
							if(duration == 0){
								mIATextV.setText("00:00");
							} else {
								mIATextV.setText(String.format(Locale.US, itemView.getResources().getString(R.string.format_articleStub_duration),
										TimeUnit.MILLISECONDS.toMinutes(duration),
										TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
								));
							}
							mIATextV.setVisibility(View.VISIBLE);
						} else {
							mIATextV.setVisibility(View.GONE);
						}
					}
					
					if(mIAImageV != null)
						mIAImageV.setImageResource(R.drawable.ic_time);
					
				} else {
					mImageActionContainer.setVisibility(View.GONE);
				}
			}
			
			// LABEL
			if(breakingTV != null){
				String breaking = "";
				int breakingVisibility = View.VISIBLE;
				
				// Check all label types from the API.
				if(!TextUtils.isEmpty(item.label)){
					breaking = item.label;

				} else if(!TextUtils.isEmpty(item.newsLabel)){
					breaking = item.newsLabel;
					
				} else if(!TextUtils.isEmpty(item.labelText)){
					breaking = item.labelText;

				} else {
					breakingVisibility = View.GONE;
				}
				
				breakingTV.setText(breaking.toUpperCase());
				breakingTV.setVisibility(breakingVisibility);
				// The color from labelColor, or the default red, is applied even when the label is
				// hidden.
				breakingTV.setTextColor(appDefaultLabelColor);
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Long.parseLong also throws NumberFormatException for null, so this one catch covers both
	 * missing and non-numeric values.
	 */
	private static long parseDuration(String value){
		try{
			return Long.parseLong(value);
		} catch (NumberFormatException e){
			return -1;
		}
	}
	
	@Override
	public void recycleViewHolder(){
		try{
			if(mSaveBtn != null){
				mSaveBtn.setSelected(false);
				mSaveBtn.setTag(R.id.tag_metaItem, null);
				mSaveBtn.setTag(R.id.tag_metaPosition, null);
			}
			
			if(mShareBtn != null){
				mShareBtn.setTag(R.id.tag_metaItem, null);
				mShareBtn.setTag(R.id.tag_metaPosition, null);
			}
			
			if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV.getText())){
				mTitleTV.setText("");
			}
			if(mTimeTV != null && !TextUtils.isEmpty(mTimeTV.getText())){
				mTimeTV.setText("");
			}
			
			itemView.setTag(R.id.tag_metaItem, null);
			itemView.setTag(R.id.tag_metaPosition, null);
			
			if(mGreyDivider != null){
				mGreyDivider.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
