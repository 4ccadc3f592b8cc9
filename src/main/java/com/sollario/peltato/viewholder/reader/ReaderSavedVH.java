/*
 * Binds a saved item to a row, where the item is either a whole edition or a single page. The row
 * shows a name and an image, plus remove controls. One listener is attached to the remove icon and
 * to the cancel and delete buttons in the right-hand container. Each control is tagged with the
 * item and position so that listener knows what was tapped. editModeOn and isDownloading choose
 * which controls are visible and whether the row itself carries the item tags. recycleViewHolder
 * hides both controls and clears the row tags.
 */
package com.sollario.peltato.viewholder.reader;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

public class ReaderSavedVH  extends BasePeltatoViewHolder
{
	public TextView mTextView;
	public ImageView mImageView;
	public ImageView mRemoveBtn;
	public View mRemoveToggleContainer;
	public Button mCancelBtn;
	public Button mDeleteBtn;
	
	public ReaderSavedVH(View itemView, View.OnClickListener removeListener, View.OnClickListener onclickListener) 
	{
		super(itemView, onclickListener);
				
		try
		{
			mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
			mImageView = (ImageView) itemView.findViewById(R.id.itemview_image);
			mRemoveBtn = (ImageView) itemView.findViewById(R.id.layout_btn_remove);

			if(mRemoveBtn != null)
			{
				mRemoveBtn.setOnClickListener(removeListener);
			}

			mRemoveToggleContainer = itemView.findViewById(R.id.layout_container_right);
			
			if(mRemoveToggleContainer != null)
			{
				// Cancel and delete are looked up only inside the container, so if the container
				// is missing both stay null.
				mCancelBtn = (Button) mRemoveToggleContainer.findViewById(R.id.layout_btn_cancel);
				
				if(mCancelBtn != null)
				{
					mCancelBtn.setOnClickListener(removeListener);
				}
				
				mDeleteBtn  = (Button) mRemoveToggleContainer.findViewById(R.id.layout_btn_delete);
				
				if(mDeleteBtn != null)
				{
					mDeleteBtn.setOnClickListener(removeListener);
				}
			}	
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void bindDataToViewHolder(Object metaData, boolean isDownloading, boolean editModeOn, int position) 
	{
		try
		{
			String name = "";
			// pageNum stays -1 for an edition. For a page it holds the page number, which is used
			// for both the row tag and the image request.
			int pageNum = -1;
			
			if(metaData instanceof ReaderEdition)
			{
				ReaderEdition readerEdition = (ReaderEdition) metaData;
				name = readerEdition.getName();
			}
			else if(metaData instanceof BaseReaderPage)
			{
				BaseReaderPage readerPage = (BaseReaderPage)metaData;
				
				// Pages are labelled from their display name, so display name "5" shows "Page 5".
				name = "Page "+readerPage.getDisplayName();
				pageNum = readerPage.getPageNum();
			}
			
			if(mTextView != null)
			{
				mTextView.setText(name);
			}
			
			if(mRemoveBtn != null)
			{
				mRemoveBtn.setTag(R.id.tag_metaItem, metaData);
				mRemoveBtn.setTag(R.id.tag_metaPosition, position);
			}
			
			if(mDeleteBtn != null)
			{
				mDeleteBtn.setTag(R.id.tag_metaItem, metaData);
				mDeleteBtn.setTag(R.id.tag_metaPosition, position);
			}
			
			if(mCancelBtn != null)
			{
				mCancelBtn.setTag(R.id.tag_metaItem, metaData);
				mCancelBtn.setTag(R.id.tag_metaPosition, position);
				// Parent marker 0 distinguishes this cancel button from the downloading row's,
				// which uses 1.
				mCancelBtn.setTag(R.id.tag_metaParent, 0);
			}
			
			String image = null;
			
			// The cases are as follows. Edit mode while downloading hides the remove icon and
			// shows the cancel/delete container. Edit mode while not downloading shows the icon
			// and hides the container. Outside edit mode both are hidden.
			if(editModeOn)
			{
				if(isDownloading)
				{
					if(mRemoveBtn != null)
					{
						mRemoveBtn.setVisibility(View.GONE);
					}
					
					if(mRemoveToggleContainer != null)
					{
						mRemoveToggleContainer.setVisibility(View.VISIBLE);
					}	
				}
				else
				{
					if(mRemoveBtn != null)
					{
						mRemoveBtn.setVisibility(View.VISIBLE);
					}
					
					if(mRemoveToggleContainer != null)
					{
						mRemoveToggleContainer.setVisibility(View.GONE);
					}	
				}
				
				// In edit mode the row carries no item, so a tap on the row body resolves to
				// nothing and only the controls act.
				itemView.setTag(R.id.tag_metaItem, null);
	        	itemView.setTag(R.id.tag_metaPosition, null);
			}
			else
			{
				if(mRemoveBtn != null)
				{
					mRemoveBtn.setVisibility(View.GONE);
				}
				
				if(mRemoveToggleContainer != null)
				{
					mRemoveToggleContainer.setVisibility(View.GONE);
				}	
				
				itemView.setTag(R.id.tag_metaItem, metaData);
	        	// This position tag holds the page number, not the adapter position. A page
	        	// numbered 5 gives 5, and an edition gives -1.
	        	itemView.setTag(R.id.tag_metaPosition, pageNum);
			}
			
			// An edition always uses page 1 via its GUID, while a page uses its own number. If
			// metaData is neither type, image remains null.
			if(metaData instanceof ReaderEdition)
			{
				ReaderEdition readerEdition = (ReaderEdition) metaData;
				image = getImage(readerEdition.getEditionGuid(), 1, readerEdition.getLastModified()).toString();
			}
			else if(metaData instanceof BaseReaderPage)
			{
				BaseReaderPage readerPage = (BaseReaderPage)metaData;
				image = getImage(readerPage.getEditionGuid(), pageNum, readerPage.getLastModified()).toString();
			}
			
			loadImage(image, mImageView);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}	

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
	        
	        if(mRemoveBtn != null)
	        {
	        	mRemoveBtn.setVisibility(View.GONE);
	        }
	        
	        if(mRemoveToggleContainer != null)
	        {
	        	mRemoveToggleContainer.setVisibility(View.GONE);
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
