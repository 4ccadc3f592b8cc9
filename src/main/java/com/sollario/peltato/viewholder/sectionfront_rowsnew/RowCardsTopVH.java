/*
 * Builds a row of one top article card followed by three standard article cards, wired to the
 * layouts rowitem1 to rowitem4. The constructor wraps each layout it finds. bindDataToViewHolder
 * maps list index 0 to the top card and indices 1 to 3 to the others through the inherited
 * checkRowModelContents, and recycleViewHolder sends null with position -999 to all four.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowCardsTopVH extends BaseRowVH {
    /**
     * Holder for slot 0; the three ArticleVH fields below fill slots 1 to 3 in that order.
     */
    public ArticleTopVH articleTopVH1;
    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;


    public RowCardsTopVH(View itemView, View.OnClickListener clickListener, View.OnClickListener onSaveClicked, View.OnClickListener onShareClicked) {
        super(itemView, clickListener);
        try {
            //Setup the first article top vh
            View rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null){
                articleTopVH1 = new ArticleTopVH(rowItem1, clickListener, onSaveClicked, onShareClicked);
            }

            //Setup the second article vh
            View rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null){
                articleVH1 = new ArticleVH(rowItem2, clickListener, onSaveClicked, onShareClicked);
            }

            //Setup the third article vh
            View rowItem3 = itemView.findViewById(R.id.layout_rowitem3);
            if(rowItem3 != null){
                articleVH2 =  new ArticleVH(rowItem3, clickListener, onSaveClicked, onShareClicked);
            }

            //Setup the forth article vh
            View rowItem4 = itemView.findViewById(R.id.layout_rowitem4);
            if(rowItem4 != null){
                articleVH3 = new ArticleVH(rowItem4, clickListener, onSaveClicked, onShareClicked);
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

                // A single-item list is padded with three nulls to four entries, so the three
                // lower cards still get a checkRowModelContents call, with null. For example, [a]
                // becomes [a, null, null, null]. The module's own list is changed, so rebinding it
                // does not pad again. Lists of two or three entries are not padded, and only their
                // own slots are bound.
                if (dataSize == 1 ){
                    mContentsList.add(null);
                    mContentsList.add(null);
                    mContentsList.add(null);
                    dataSize = mContentsList.size();
                }

                for (int i = 0; i < dataSize; i++) {
                    Object contentData = mContentsList.get(i);

                    // Entries past index 3 match no case and are ignored.
                    switch (i) {
                        case 0:
                            // Here the position passed on is the slot index i, not the row's
                            // adapter position as in the other rows here.
                            checkRowModelContents(contentData, i, articleTopVH1);
                            break;
                        case 1:
                            checkRowModelContents(contentData, i, articleVH1);
                            break;
                        case 2:
                            checkRowModelContents(contentData, i, articleVH2);
                            break;
                        case 3:
                            checkRowModelContents(contentData, i, articleVH3);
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
            checkRowModelContents(null, -999, articleTopVH1);
            checkRowModelContents(null, -999,articleVH1);
            checkRowModelContents(null, -999, articleVH2);
            checkRowModelContents(null, -999,articleVH3);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }
}
