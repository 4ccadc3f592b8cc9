/*
 * Binds one section-front row that holds a widget holder in its first slot and a medium-rectangle
 * advert holder in its second. The constructor looks up both slots by layout id, and a missing
 * slot leaves its field null. Binding walks the row module's contents list by index. Entry 0 goes
 * to the widget holder through checkRowModelContents, and entry 1 decides whether the advert
 * holder is shown. Recycling resets only the widget holder.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.sectionfrontnew.SectionFrontWidgetVH;

import java.util.ArrayList;

public class RowNewsletterAdvertVH extends BaseRowVH {

	public SectionFrontWidgetVH sectionFrontWidgetVH;

	public PubAdvertVH mPubAdvertVH;
	
	public RowNewsletterAdvertVH(View itemView, View.OnClickListener clickListener) {
		super(itemView, clickListener);
		try {
			// inflate ViewHolders
			View row1 = itemView.findViewById(R.id.layout_rowitem1);
			if(row1 != null){
				sectionFrontWidgetVH = new SectionFrontWidgetVH(row1, clickListener);
			}
			View row2 = itemView.findViewById(R.id.layout_rowitem2);
			if(row2 != null){
				// The advert holder is fixed to the standard 300x250 medium-rectangle size.
				mPubAdvertVH = new PubAdvertVH(row2, AdSize.MEDIUM_RECTANGLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindDataToViewHolder(Object object, int position) {
		super.bindDataToViewHolder(object, position);
		try {
			if(object instanceof SectionFrontRowModule){
				int itemIndex = 0;
				// add ViewHolder data for each sub-viewholder
				ArrayList<Object> rowContentsList = ((SectionFrontRowModule)object).mContentsList;
				int rowCount = rowContentsList.size();
				// Entries past index 1 match no case and are skipped; an empty list binds nothing
				// and leaves both holders as they were.
				for(itemIndex=0;itemIndex<rowCount;itemIndex++){
					Object itemDataObject = rowContentsList.get(itemIndex);
					switch(itemIndex){
						case 0:
							checkRowModelContents(itemDataObject, itemIndex, sectionFrontWidgetVH);
							break;
						case 1:
							// The advert slot is hidden first so a reused holder never keeps a
							// previous row's advert; it becomes visible again only when entry 1 is
							// a SectionRowModel carrying a recyclerAdvert.
							mPubAdvertVH.itemView.setVisibility(View.GONE);
							if(itemDataObject instanceof SectionRowModel){
								SectionRowModel sectionRowModel = (SectionRowModel)itemDataObject;
								if(sectionRowModel.recyclerAdvert != null){
									mPubAdvertVH.itemView.setVisibility(View.VISIBLE);
									// The row's own visibility flag is copied to the advert holder
									// before it binds.
									mPubAdvertVH.mIsVisible = mIsVisible;
									mPubAdvertVH.bindDatatoViewHolder(sectionRowModel.recyclerAdvert);
								}
							}
							break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void recycleViewHolder() {
		super.recycleViewHolder();
		try {
			// Null with the sentinel index -999 is passed for the widget slot; the advert holder's
			// visibility is left unchanged here.
			checkRowModelContents(null, -999, sectionFrontWidgetVH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
