/*
 * Binds an edition that is still downloading. The row shows its name and page-1 image and has a
 * cancel button. The cancel button gets its own listener, separate from the row listener given to
 * the base class. Its tags carry the edition, its position and a parent marker of 1. The caller's
 * clearTags flag decides whether the row itself carries the edition and position. The progress bar
 * is tinted once at construction.
 */
package com.sollario.peltato.viewholder.reader;

import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

public class ReaderSavedDownloadingVH extends BasePeltatoViewHolder
{
	public TextView mTextView;
	public ImageView mImageView;
	public Button mCancelBtn;
	public ProgressBar mProgress;
	
	public ReaderSavedDownloadingVH(View itemView, final View.OnClickListener buttonListener, final View.OnClickListener onclickListener) 
	{
		super(itemView, onclickListener);	
		
		try
		{
			mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
			mImageView = (ImageView) itemView.findViewById(R.id.itemview_image);
			mCancelBtn = (Button) itemView.findViewById(R.id.layout_btn_cancel);
			
			if(mCancelBtn != null)
			{
				mCancelBtn.setOnClickListener(buttonListener);
			}
			
			mProgress = (ProgressBar) itemView.findViewById(R.id.layout_progressbar);

			if(mProgress != null)
			{
	 			// Both the indeterminate and progress drawables are tinted with MULTIPLY, so the
	 			// bar shows the app color in either mode.
	 			int peltatoColor = itemView.getResources().getColor(R.color.blue_peltato_core);
	 			mProgress.getIndeterminateDrawable().setColorFilter(peltatoColor, PorterDuff.Mode.MULTIPLY);
	 			mProgress.getProgressDrawable().setColorFilter(peltatoColor, PorterDuff.Mode.MULTIPLY);
			}	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
		
	public void bindDataToViewHolder(ReaderEdition readerEdition, boolean clearTags, int position) 
	{
		try
		{
			String name = readerEdition.getName();
			
			if(mTextView != null)
			{
				mTextView.setText(name);
			}
			
			// Page 1 is requested using the edition id from getId together with its last-modified
			// value.
			Uri image = getImage(readerEdition.getId(), 1, readerEdition.getLastModified());
			loadImage(image.toString(), mImageView);
			
			if(mCancelBtn != null)
			{
				mCancelBtn.setTag(R.id.tag_metaItem, readerEdition);
				mCancelBtn.setTag(R.id.tag_metaPosition, position);
				// ReaderSavedVH tags its cancel button with 0 here, so the marker value differs
				// between the two row types.
				mCancelBtn.setTag(R.id.tag_metaParent, 1);
			}
			
			// With clearTags true, the row carries no item or position tag; otherwise a tap on the
			// row resolves to this edition and position.
			if(clearTags)
			{
				itemView.setTag(R.id.tag_metaItem, null);
	        	itemView.setTag(R.id.tag_metaPosition, null);
			}
			else
			{
				itemView.setTag(R.id.tag_metaItem, readerEdition);
	        	itemView.setTag(R.id.tag_metaPosition, position);
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	

	/**
	 * Builds the page image URL from the given id, the page number as a string (for example 1
	 * becomes "1") and the last-modified value.
	 */
	protected Uri getImage(String baseId, int pageNum, long lastModified)
	{
		return ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
				baseId,
				String.valueOf(pageNum),
				"400",
				lastModified);
	}	
	
	public void recycleViewHolder()
	{
		try
		{
			if(mTextView != null)
	        {
	        	if(!TextUtils.isEmpty(mTextView.getText().toString()))
	        	{
	        		mTextView.setText("");
	        	}
	        }
	        
	        if(mImageView != null)
	        {
	        	mImageView.setImageResource(0);
	        }
	        
			itemView.setTag(R.id.tag_metaItem, null);
	        itemView.setTag(R.id.tag_metaPosition, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
