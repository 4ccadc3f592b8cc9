/*
 * Binds one page of an edition to a row. The row gets a "Page N" label from the adapter position
 * and a page image URL from the SDK endpoint manager. Only the position is tagged on the row, not
 * the item. recycleViewHolder clears the text, image and position tag.
 */
package com.sollario.peltato.viewholder.reader;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

public class ReaderPagesVH extends BasePeltatoViewHolder
{
	public TextView mTextView;
	public ImageView mImageView;
	
	public ReaderPagesVH(View itemView, View.OnClickListener onclickListener)
	{
		super(itemView, onclickListener);
		
		try
		{
			mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
			mImageView = (ImageView) itemView.findViewById(R.id.itemview_image);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void bindDataToViewHolder(Object metaData, int position)
	{
		try
		{
			if(metaData instanceof BaseReaderPage)
			{
				BaseReaderPage item = (BaseReaderPage) metaData;
				
				if (mTextView != null) 
				{
					// The label is 1-based from the adapter position, not from the page number, so
					// position 0 shows "Page 1".
					mTextView.setText("Page "+(position + 1));
				}
				
				Uri image = getImage(item);
				
				if (image != null)
				{
					loadImage(image.toString(), mImageView);
				}
			}

			// The position tag is set even when metaData is not a BaseReaderPage.
			itemView.setTag(R.id.tag_metaPosition, position);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The page number is sent as a decimal string, so page 12 becomes "12", together with the
	 * edition GUID and last-modified value.
	 */
	protected Uri getImage(BaseReaderPage baseReaderPage)
	{
		return ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
				baseReaderPage.getEditionGuid(),
				String.valueOf(baseReaderPage.getPageNum()),
				"400",
				baseReaderPage.getLastModified());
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
			
	        itemView.setTag(R.id.tag_metaPosition, null);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
