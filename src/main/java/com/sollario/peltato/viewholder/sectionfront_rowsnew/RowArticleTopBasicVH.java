/*
 * Fills a fixed row of one top article and four standard articles from a SectionFrontRowModule,
 * matching list index to slot. Index 0 goes to the top article holder and indexes 1 to 4 go to
 * articleVH1 to articleVH4. The first three slots are bound together with a divider and the last
 * two without one. recycleViewHolder resets the same slots and dividers with a null model.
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

public class RowArticleTopBasicVH extends BaseRowVH {

    public ArticleTopVH articleTopVH1;
    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;
    public ArticleVH articleVH4;

    public GreyBarVH divider1;
    public GreyBarVH divider2;
    public GreyBarVH divider3;


    public RowArticleTopBasicVH(View itemView, View.OnClickListener onClickListener,
                                View.OnClickListener onSavedClicked, View.OnClickListener onSharedClicked) {

        super(itemView,onClickListener );

        try {
            View layout;

            layout = itemView.findViewById(R.id.layout_rowitem1);
            if( layout != null ){
                articleTopVH1 = new ArticleTopVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem2);
            if( layout != null ){
                articleVH1 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem3);
            if( layout != null ){
                articleVH2 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem4);
            if( layout != null ){
                articleVH3 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowitem5);
            if( layout != null ){
                articleVH4 = new ArticleVH(layout, onClickListener, onSavedClicked, onSharedClicked);
            }

            layout = itemView.findViewById(R.id.layout_rowdivider1);
            if( layout != null ){
                // Dividers are built without a click listener, and divider1 belongs to the top
                // article.
                divider1 = new GreyBarVH(layout, null);
            }
            layout = itemView.findViewById(R.id.layout_rowdivider2);
            if( layout != null ){
                divider2 = new GreyBarVH(layout, null);
            }
            layout = itemView.findViewById(R.id.layout_rowdivider3);
            if( layout != null ){
                divider3 = new GreyBarVH(layout, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindDataToViewHolder(Object object, int position) {
        // The base class binds first, and then the individual slots are filled.
        super.bindDataToViewHolder(object, position);

        try {
            if (object instanceof SectionFrontRowModule) {
                SectionFrontRowModule sfrm = (SectionFrontRowModule) object;
                ArrayList<Object> cardsList = sfrm.mContentsList;
                int cardNo = cardsList.size();

                //If given non full section - Adds empties to ensure indexes are positioned accordingly
                if (cardNo == 1) {
                    sfrm.mContentsList.add(null);
                    sfrm.mContentsList.add(null);
                    sfrm.mContentsList.add(null);
                    sfrm.mContentsList.add(null);
                    cardNo = sfrm.mContentsList.size();
                }

                // Entries beyond index 4 match no case and are ignored.
                for (int i = 0; i < cardNo; i++) {
                    Object obj = sfrm.mContentsList.get(i);

                    switch (i) {
                        case 0:
                            // The slot receives its list index as the position, not the position
                            // argument.
                            checkRowModelContents(obj, i, articleTopVH1, divider1);
                            break;

                        case 1:
                            checkRowModelContents(obj, i, articleVH1, divider2);
                            break;

                        case 2:
                            checkRowModelContents(obj, i, articleVH2, divider3);
                            break;

                        case 3:
                            // The last two slots have no divider, so the overload without one is
                            // used.
                            checkRowModelContents(obj, i, articleVH3);
                            break;

                        case 4:
                            checkRowModelContents(obj, i, articleVH4);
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
            // Each reset pairs a slot with the same divider that bindDataToViewHolder uses, with a
            // null model and the position value -999.
            checkRowModelContents(null, -999, articleTopVH1, divider1);
            checkRowModelContents(null, -999, articleVH1, divider2);
            checkRowModelContents(null, -999, articleVH2, divider3);
            checkRowModelContents(null, -999, articleVH3);
            checkRowModelContents(null, -999, articleVH4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
