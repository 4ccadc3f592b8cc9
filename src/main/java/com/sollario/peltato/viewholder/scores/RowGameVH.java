/*
 * Lays out up to three game cards in one list row, each a GameVH built on its own sub-view and
 * sharing the row's click listener. bindDataToViewHolder walks a list of items and hands each one
 * to the slot at its index, hiding the second and third slots when their item is not a GameModel.
 * recycleViewHolder clears all three cards.
 */
package com.sollario.peltato.viewholder.scores;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.models.scores.GameModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.ArrayList;

public class RowGameVH extends BasePeltatoViewHolder {

    public GameVH mGameVH1;

    public GameVH mGameVH2;

    public GameVH mGameVH3;


    /**
     * A sub-view missing from the layout leaves its slot null, and every later use of a slot
     * checks for that.
     */
    public RowGameVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            View layout_rowitem = itemView.findViewById(R.id.layout_rowitem1);
            if(layout_rowitem != null)
                mGameVH1 = new GameVH(layout_rowitem, onClickListener);

            layout_rowitem = itemView.findViewById(R.id.layout_rowitem2);
            if(layout_rowitem != null)
                mGameVH2 = new GameVH(layout_rowitem, onClickListener);

            layout_rowitem = itemView.findViewById(R.id.layout_rowitem3);
            if(layout_rowitem != null)
                mGameVH3 = new GameVH(layout_rowitem, onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list does nothing, and slots past the list's size keep their current
     * visibility and content. Every slot receives the row's position, not the item's index.
     */
    public void bindDataToViewHolder(ArrayList<Object> item, int position) {
        try {
            if(item != null && item.size() > 0){

                int size = item.size();
                for(int i = 0; i < size; i++){

                    GameModel mGameModel = null;
                    Object obj = item.get(i);
                    // Any element that is not a GameModel becomes null here, which the second and
                    // third slots treat as an empty place.
                    if(obj instanceof GameModel)
                        mGameModel = (GameModel) obj;

                    switch(i){
                        case 0:
                            // The first slot has no hide path and is always asked to bind,
                            // whatever the element was.
                            if(mGameVH1 != null)
                                mGameVH1.bindDataToViewHolder(mGameModel, position);
                            break;
                        case 1:
                            if(mGameVH2 != null) {
                                if(mGameModel != null) {
                                    mGameVH2.itemView.setVisibility(View.VISIBLE);
                                    mGameVH2.bindDataToViewHolder(mGameModel, position);
                                } else {
                                    mGameVH2.itemView.setVisibility(View.GONE);
                                    mGameVH2.recycleViewHolder();
                                }
                            }
                            break;
                        // Default covers every index from 2 up, so with four items the fourth is
                        // bound over the third in this slot.
                        default:
                            if(mGameVH3 != null) {
                                if(mGameModel != null) {
                                    mGameVH3.itemView.setVisibility(View.VISIBLE);
                                    mGameVH3.bindDataToViewHolder(mGameModel, position);
                                } else {
                                    mGameVH3.itemView.setVisibility(View.GONE);
                                    mGameVH3.recycleViewHolder();
                                }
                            }
                            break;
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if(mGameVH1 != null)
                mGameVH1.recycleViewHolder();
            if(mGameVH2 != null)
                mGameVH2.recycleViewHolder();
            if(mGameVH3 != null)
                mGameVH3.recycleViewHolder();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
