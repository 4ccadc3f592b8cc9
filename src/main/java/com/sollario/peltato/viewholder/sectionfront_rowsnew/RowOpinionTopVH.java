/*
 * Binds an opinion row of four article slots, one top-style article followed by three regular
 * ones, each paired with a grey divider bar. The constructor builds every holder from its layout
 * id, and any id missing from the layout leaves that field null. Binding sends contents-list
 * entries 0 to 3 to these pairs through checkRowModelContents. Recycling passes null for all four
 * pairs, whatever the last bind reached.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowOpinionTopVH extends BaseRowVH {

	public ArticleTopVH articleTopVH1;
	public ArticleVH articleVH1, articleVH2, articleVH3;

	public GreyBarVH divider1, divider2, divider3, divider4;
	
	/**
	 * The bookmark and share listeners go only to the article holders.
	 */
	public RowOpinionTopVH(View itemView, View.OnClickListener clickListener, View.OnClickListener bookmarkListener, View.OnClickListener shareListener) {
		super(itemView, clickListener);
		try {
			// inflate ViewHolders
			View row1 = itemView.findViewById(R.id.layout_rowitem1);
			// Each lookup is guarded, so a layout without a given slot still builds the remaining
			// holders.
			if(row1 != null){
				articleTopVH1 = new ArticleTopVH(row1, clickListener, 
						bookmarkListener, shareListener);
			}
			View row2 = itemView.findViewById(R.id.layout_rowitem2);
			if(row2 != null){
				articleVH1 = new ArticleVH(row2, clickListener, 
						bookmarkListener, shareListener);
			}
            View row3 = itemView.findViewById(R.id.layout_rowitem3);
            if(row3 != null){
                articleVH2 = new ArticleVH(row3, clickListener,
                        bookmarkListener, shareListener);
            }
            View row4 = itemView.findViewById(R.id.layout_rowitem4);
            if(row4 != null){
                articleVH3 = new ArticleVH(row4, clickListener,
                        bookmarkListener, shareListener);
            }
			// inflate Divider ViewHolders
			View divider1View = itemView.findViewById(R.id.layout_rowdivider1);
			if(divider1View != null){
				// The divider holders are given no click listener.
				divider1 = new GreyBarVH(divider1View, null);
			}
			View divider2View = itemView.findViewById(R.id.layout_rowdivider2);
			if(divider2View != null){
				divider2 = new GreyBarVH(divider2View, null);
			}
            View divider3View = itemView.findViewById(R.id.layout_rowdivider3);
            if(divider3View != null){
                divider3 = new GreyBarVH(divider3View, null);
            }
            View divider4View = itemView.findViewById(R.id.layout_rowdivider4);
            if(divider4View != null){
                divider4 = new GreyBarVH(divider4View, null);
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
				// A single-item row is padded with two nulls, so the size goes from 1 to 3 and
				// indices 1 and 2 pass null for articleVH1 and articleVH2 with their dividers.
				// articleVH3 is still not reached. The nulls are written into the module's own
				// list, so a later bind of the same module sees three entries. Rows of two or
				// three items are not padded, and their trailing slots are left untouched; with
				// two items, for example, only indices 0 and 1 are bound.
				if(rowCount == 1){
					rowContentsList.add(null);
					rowContentsList.add(null);
					rowCount = rowContentsList.size();
				}
				for(itemIndex=0;itemIndex<rowCount;itemIndex++){
					Object itemDataObject = rowContentsList.get(itemIndex);
					switch(itemIndex){
						case 0:
							checkRowModelContents(itemDataObject, itemIndex, articleTopVH1, divider1);
							break;
						case 1:
							checkRowModelContents(itemDataObject, itemIndex, articleVH1, divider2);
							break;
                        case 2:
                            checkRowModelContents(itemDataObject, itemIndex, articleVH2, divider3);
                            break;
                        case 3:
                            checkRowModelContents(itemDataObject, itemIndex, articleVH3, divider4);
                            break;
						// Entries past index 3 have no holder and are ignored.
						default:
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
			// recycle sub-viewholders
			checkRowModelContents(null, -999, articleTopVH1, divider1);
			checkRowModelContents(null, -999, articleVH1, divider2);
            checkRowModelContents(null, -999, articleVH2, divider3);
            checkRowModelContents(null, -999, articleVH3, divider4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
