/*
 * Binds a reader edition to a list row. The row shows the edition name and a page-1 cover, and the
 * edition and its adapter position are stored as tags on the row view so the row listener can find
 * them. The cover comes from a thumbnail file in app storage when one exists. Otherwise the image
 * URL is passed to the base loader. recycleViewHolder undoes the binding before the row is reused,
 * and ReaderZonesVH extends this flow for publications.
 */
package com.sollario.peltato.viewholder.reader;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.MiscUtils;

public class ReaderArchiveVH extends BasePeltatoViewHolder
{
	public TextView mTextView;
	public ImageView mImageView;
	
	/**
	 * If the layout lacks either id, that field stays null, and both binding and recycling skip a
	 * null view.
	 */
	public ReaderArchiveVH(View itemView, View.OnClickListener onclickListener)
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
			if(metaData instanceof ReaderEdition)
			{
				ReaderEdition item = (ReaderEdition) metaData;

				if (mTextView != null) 
				{
					String text = item.getName();
					
					// An empty name leaves the previous text in place; only recycleViewHolder
					// clears it.
					if(!TextUtils.isEmpty(text))
					{
						mTextView.setText(text);
					}
				}

                // The thumbnail lives at filesDir/pdfs/<publicationId>/<editionId>/<MD5 of image
                // URL>. For example, publication 7 and edition 42 give ".../pdfs/7/42/" plus the
                // hash, so each distinct URL maps to its own file.
                String thumbPath = itemView.getContext().getFilesDir().toString()+"/pdfs/";
                String editionPath = thumbPath+item.getPublicationId()+"/"+item.getId()+"/";
				String image = getImage(item).toString();
				
				// getImage returns "" for non-editions, and "" fails isValidUrl, so no load starts
				// and the image view keeps what it had.
				if (URLUtil.isValidUrl(image) && mImageView != null)
				{
					thumbPath = editionPath+MiscUtils.makeMd5(image);

					if (PeltatoUtils.thumbnailExists(thumbPath))
	                {
	                    mImageView.setTag(thumbPath);
	                    ImageHandler.getInstance().loadBitmap(thumbPath, mImageView);
	                }
	                else
	                {
	                    loadImage(image, mImageView, null);
	                }
				}
				
				itemView.setTag(R.id.tag_metaItem, item);
	        	itemView.setTag(R.id.tag_metaPosition, position);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Asks the SDK endpoint manager for the URL of page "1", using the edition GUID and
	 * last-modified value. Any other content type gives an empty string.
	 */
	protected String getImage(IContent metaData)
	{
		if(metaData instanceof ReaderEdition)
		{
			ReaderEdition editionItem = (ReaderEdition)metaData;
			

			return ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
					editionItem.getEditionGuid(),
					"1",
					"400",
					editionItem.getLastModified()).toString();
		}
		
		return "";
	}
	
	/**
	 * Text is cleared only if non-empty, and resource 0 removes the drawable. Both row tags are
	 * nulled so a reused row carries no stale item.
	 */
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
