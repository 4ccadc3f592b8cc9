/*
 * Builds a row pairing an eat-in card with a popular-topics card and binds them from a
 * SectionFrontRowModule. Entry 0 of mContentsList goes to the eat-in holder and entry 1 to the
 * popular-topics holder through the inherited checkRowModelContents. recycleViewHolder sends null
 * with position -999 to both.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.sectionfrontnew.EatInVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PopularTopicVH;

import java.util.ArrayList;

public class RowEatInPopularVH extends BaseRowVH {

    public EatInVH eatInVH;
    public PopularTopicVH popularTopicVH;

    /**
     * The eat-in card gets its own onEatInClicked listener, while the popular-topics card and the
     * row share clickListener.
     */
    public RowEatInPopularVH(View itemView,  View.OnClickListener clickListener, View.OnClickListener onEatInClicked) {
        super(itemView, clickListener);

        try {
            //Setup the eat in
            View rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null){
                eatInVH = new EatInVH(rowItem1, onEatInClicked);
            }

            //Setup the popular topics
            View rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null){
                popularTopicVH =  new PopularTopicVH(rowItem2, clickListener);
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
                // There is no padding here: a one-item list binds only the eat-in card and gives
                // the topics card no call in this bind, and entries past index 1 are ignored.
                int dataSize = mContentsList.size();

                for (int i = 0; i < dataSize; i++) {
                    Object itemData = mContentsList.get(i);

                    switch (i) {
                        case 0:
                            checkRowModelContents(itemData, position, eatInVH);
                            break;
                        case 1:
                            checkRowModelContents(itemData, position, popularTopicVH);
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
            // Both slots go through the same call that bind uses, with null and the -999 position
            // in place of real data.
            checkRowModelContents(null, -999, eatInVH);
            checkRowModelContents(null, -999, popularTopicVH);
        }
        catch(Exception error){
            error.printStackTrace();
        }
    }
}
