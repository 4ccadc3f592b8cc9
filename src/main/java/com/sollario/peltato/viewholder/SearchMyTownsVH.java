/*
 * Shows one town in a search list, with its name and a button whose icon marks whether the town is
 * already among the given sections. Binding compares the town's link with each section's link,
 * then stores the town and its position as tags on the button. The button carries the click
 * listener that the base holder keeps. onViewRecycled clears the text, icon and both tags.
 */
package com.sollario.peltato.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.models.CityModel;

import java.util.ArrayList;

public class SearchMyTownsVH extends BasePeltatoViewHolder {
	public TextView mTitleTV;
	public ImageView mImageBtn;
	
	public SearchMyTownsVH(View v, View.OnClickListener onSaveClickListener) {
		super(v, onSaveClickListener);
		
		try {
			mTitleTV = (TextView) v.findViewById(R.id.layout_textview);
			mImageBtn = (ImageView) v.findViewById(R.id.layout_imageview);
			
			if(mImageBtn != null){
				mImageBtn.setOnClickListener(mOnClickListener);
			}
			// Only the button reacts to taps. The row itself gets no click listener.
			v.setOnClickListener(null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindDataToViewHolder(CityModel myTownModel, ArrayList<SectionModel> mySectionArrayList, int position){
		if (myTownModel != null) {
			try {
				if (mTitleTV != null){
					mTitleTV.setText(myTownModel.city);
				}
				
				// Toggle red-minus / green-plus based on the saved status of this town
				boolean savedTown = true;
				// A null or empty section list leaves the flag true, so the green plus is shown. A
				// matching link sets it false, and later entries cannot set it back.
				if(mySectionArrayList != null && mySectionArrayList.size() > 0){
					for (SectionModel mySectionModel : mySectionArrayList){
						if(mySectionModel.link.equals(myTownModel.link)){
							savedTown = false;
						}
					}
				}

				if (mImageBtn != null) {
					// Green plus when no section has the town's link, red minus when one does.
					mImageBtn.setImageResource(savedTown ? R.drawable.ic_green_plus : R.drawable.ic_red_minus);
					mImageBtn.setTag(R.id.tag_metaItem, myTownModel);
					mImageBtn.setTag(R.id.tag_metaPosition, position);
				}
				
			} catch (Exception ex){
				ex.printStackTrace();
			}
		}

	}

	public void onViewRecycled(){
		try{
			if(mTitleTV != null){
				mTitleTV.setText("");
			}
			
			if(mImageBtn != null){
				mImageBtn.setImageDrawable(null);
				mImageBtn.setTag(R.id.tag_metaItem, null);
				mImageBtn.setTag(R.id.tag_metaPosition, null);
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}

}
