/*
 * Builds a row of two article cards and a medium-rectangle advert, binding them from a
 * SectionFrontRowModule. Each bind first hides the advert, then passes entries 0 and 1 to the two
 * article holders through the inherited checkRowModelContents. The advert is shown only when entry
 * 2 carries one. recycleViewHolder clears the two article slots with null and position -999.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowFeedMeAdvertVH extends BaseRowVH {

    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public PubAdvertVH mPubAdvertVH;


    public RowFeedMeAdvertVH(View itemView, View.OnClickListener clickListener, View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked) {
        super(itemView, clickListener);

        try {
            View rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null){
                articleVH1 = new ArticleVH(rowItem1, clickListener, onSaveClicked, onShareClicked);
                // Both article holders get preventHide set right after construction, before any
                // bind.
                articleVH1.preventHide = true;
            }

            View rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null){
                articleVH2 = new ArticleVH(rowItem2, clickListener, onSaveClicked, onShareClicked);
                articleVH2.preventHide = true;
            }

            View rowItem3 = itemView.findViewById(R.id.layout_rowitem3);
            if(rowItem3 != null){
                // The advert holder is created with AdSize.MEDIUM_RECTANGLE from the Google Mobile
                // Ads library.
                this.mPubAdvertVH = new PubAdvertVH(rowItem3, AdSize.MEDIUM_RECTANGLE);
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

                // With two entries, a null is inserted at index 1, which shifts the second entry
                // into the advert slot. For example, [a, b] becomes [a, null, b], so the first
                // card gets a, the second card gets null, and b is offered to the advert. The
                // module's own list is changed, so a rebind finds three entries and keeps that
                // layout.
                if (dataSize == 2) {
                    mContentsList.add(1, null);
                    dataSize = mContentsList.size();
                }
                // Hiding the advert at the start of every bind means an advert from an earlier
                // bind is not left showing unless this bind finds one at index 2.
                if (mPubAdvertVH != null) {
                    mPubAdvertVH.itemView.setVisibility(View.GONE);
                }
                for (int i = 0; i < dataSize; i++) {
                    Object data2 = mContentsList.get(i);

                    // Entries past index 2 match no case and are ignored.
                    switch (i) {
                        case 0:
                            checkRowModelContents(data2, position, articleVH1);
                            break;
                        case 1:
                            checkRowModelContents(data2, position, articleVH2);
                            break;
                        case 2:
                            // The advert is made visible and bound only for a SectionRowModel with
                            // a recyclerAdvert; otherwise it stays hidden from the start of this bind. The
                            // row's mIsVisible is copied over before binding.
                            if (data2 instanceof SectionRowModel){
                                SectionRowModel sectionRowModel = (SectionRowModel)data2;
                                if (sectionRowModel.recyclerAdvert != null){
                                    mPubAdvertVH.itemView.setVisibility(View.VISIBLE);
                                    mPubAdvertVH.mIsVisible = mIsVisible;
                                    mPubAdvertVH.bindDatatoViewHolder(sectionRowModel.recyclerAdvert);
                                }
                            }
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
            checkRowModelContents(null, -999, articleVH1);
            checkRowModelContents(null, -999, articleVH2);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }
}
