/*
 * Builds a row holding an Instagram card, a medium-rectangle advert and a magazine card. Entry 0
 * of mContentsList either fills the advert, when it is a SectionRowModel carrying a
 * recyclerAdvert, or goes to the Instagram holder, in which case the advert is hidden. Entry 1
 * goes to the magazine holder. recycleViewHolder clears the Instagram and magazine slots with null
 * and position -999.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.sectionfrontnew.FeedMeMagazineVH;
import com.sollario.peltato.viewholder.sectionfrontnew.InstagramVH;

import java.util.ArrayList;

public class RowFeedMeMagInstagramVH extends BaseRowVH {

    public InstagramVH instagramVH;
    public PubAdvertVH mPubAdvertVH;
    public FeedMeMagazineVH feedMeMagazineVH;

    public RowFeedMeMagInstagramVH(View itemView, View.OnClickListener clickListener) {
        super(itemView, clickListener);

        try {
            View rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null){
                instagramVH = new InstagramVH(rowItem1, clickListener);
            }

            // rowitem1b holds the advert that can take the place of the Instagram card for entry
            // 0.
            View rowItem1b = itemView.findViewById(R.id.layout_rowitem1b);
            if(rowItem1b != null){
                mPubAdvertVH = new PubAdvertVH(rowItem1b, AdSize.MEDIUM_RECTANGLE);
            }

            //Setup the feed me magazine
            View rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null){
                feedMeMagazineVH = new FeedMeMagazineVH(rowItem2, clickListener);
            }
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try {
            if (data != null && data instanceof SectionFrontRowModule) {
                SectionFrontRowModule rowModule = (SectionFrontRowModule) data;

                ArrayList<Object> mContentsList = rowModule.mContentsList;
                int dataSize = mContentsList.size();
                for (int i = 0; i < dataSize; i++) {
                    Object itemData = mContentsList.get(i);

                    switch (i) {
                        case 0:
                            // In the advert case, the advert is shown and bound with the row's
                            // mIsVisible, and the magazine holder is passed null. The break then
                            // skips the Instagram bind, so instagramVH gets no call in this bind.
                            if(itemData instanceof SectionRowModel){
                                SectionRowModel sectionRowModel = (SectionRowModel)itemData;
                                if (sectionRowModel.recyclerAdvert != null){
                                    mPubAdvertVH.itemView.setVisibility(View.VISIBLE);
                                    mPubAdvertVH.mIsVisible = mIsVisible;
                                    mPubAdvertVH.bindDatatoViewHolder(sectionRowModel.recyclerAdvert);
                                    // If the list also has an entry 1, the loop's next pass binds
                                    // it into the magazine holder after this null call, so the
                                    // null only stands when the list has a single entry.
                                    checkRowModelContents(null, -999, feedMeMagazineVH);
                                    break;
                                }
                            }
                            // In the non-advert case, any advert left visible from an earlier bind
                            // is hidden before the entry is bound into the Instagram card.
                            if (mPubAdvertVH != null) {
                                mPubAdvertVH.itemView.setVisibility(View.GONE);
                            }
                            checkRowModelContents(itemData, position, instagramVH);
                            break;
                        case 1:
                            checkRowModelContents(itemData, position, feedMeMagazineVH);
                            break;
                    }
                }
            }
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try{
            checkRowModelContents(null, -999, instagramVH);
            checkRowModelContents(null, -999, feedMeMagazineVH);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }
}
