/*
 * Reuses the archive row for a publication. The text, thumbnail and tagging flow are the same, but
 * the image URL and thumbnail folder come from the publication's latest edition. Because
 * bindDataToViewHolder is overridden to accept only ReaderPublication, a ReaderEdition passed here
 * is not bound. recycleViewHolder is inherited unchanged.
 */
package com.sollario.peltato.viewholder.reader;

import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.utilities.MiscUtils;

public class ReaderZonesVH extends ReaderArchiveVH
{
	public ReaderZonesVH(View itemView, View.OnClickListener onclickListener) 
	{
		super(itemView, onclickListener);
	}

	@Override
	protected String getImage(IContent metaData)
	{
		// Requests page "1" of the latest edition by its GUID, with the publication's
		// last-modified value. Any other content yields "".
		if(metaData instanceof ReaderPublication)
		{
			ReaderPublication editionItem = (ReaderPublication)metaData;
			

			return ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
					editionItem.getLatestEditionGuid(),
					"1",
					"400",
					editionItem.getLastModified()).toString();
		}
		
		return "";
	}
	
	@Override
	public void bindDataToViewHolder(Object metaData, int position)
	{
		try
		{
			if(metaData instanceof ReaderPublication)
			{
				ReaderPublication item = (ReaderPublication) metaData;

				if (mTextView != null) 
				{
					String text = item.getName();
					
					if(!TextUtils.isEmpty(text))
					{
						mTextView.setText(text);
					}
				}

                String thumbPath = itemView.getContext().getFilesDir().toString()+"/pdfs/";
                // Unlike the archive row, the second path segment is the latest edition GUID. For
                // example, publication 7 with latest GUID "abc" gives ".../pdfs/7/abc/" plus the
                // MD5 of the URL.
                String editionPath = thumbPath+item.getId()+"/"+item.getLatestEditionGuid()+"/";
				String image = getImage(item).toString();
				
				// An empty string from getImage fails isValidUrl, so nothing is loaded for it.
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
				
				// The tags hold the publication and adapter position; the inherited
				// recycleViewHolder nulls them.
				itemView.setTag(R.id.tag_metaItem, item);
	        	itemView.setTag(R.id.tag_metaPosition, position);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
