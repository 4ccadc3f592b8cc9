/*
 * Shows up to three related-story cards in one list item, each with a divider. The constructor
 * wraps whichever of the three item slots and three divider slots the layout has. Binding runs the
 * base binding, clears the third pair when the row has exactly two items, and then maps content
 * index i to slot i. Recycling passes null with position -999 through all three pairs.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleRelatedVH;

import java.util.ArrayList;

public class RowArticlesRelatedVH extends BaseRowVH {
    public ArticleRelatedVH articleVH1;
    public ArticleRelatedVH articleVH2;
    public ArticleRelatedVH articleVH3;

    /**
     * Divider n is always passed together with article slot n.
     */
    public GreyBarVH divider1, divider2, divider3;

    public RowArticlesRelatedVH(View itemView, View.OnClickListener _onClickListener, View.OnClickListener saveOnClickListener, View.OnClickListener shareOnClickListener) {
        super(itemView, _onClickListener);
        // Each slot is wrapped only when its view exists, so a missing slot leaves its field null.
        // An exception is only logged, and the fields after it stay unset.
        try {
            //Article
            View rowView = itemView.findViewById(R.id.layout_rowitem1);
            if (rowView != null) {
                articleVH1 = new ArticleRelatedVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem2);
            if (rowView != null) {
                articleVH2 = new ArticleRelatedVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem3);
            if (rowView != null) {
                articleVH3 = new ArticleRelatedVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider1);
            if (rowView != null) {
                divider1 = new GreyBarVH(rowView, null);
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider2);
            if (rowView != null) {
                divider2 = new GreyBarVH(rowView, null);
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider3);
            if (rowView != null) {
                divider3 = new GreyBarVH(rowView, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        // The base binding runs before the slots are filled.
        super.bindDataToViewHolder(object, position);
        try {
            //Check object type
            if (object instanceof SectionFrontRowModule) {
                //Process section articles in this row
                ArrayList<Object> contentItems = ((SectionFrontRowModule) object).mContentsList;

                int count = contentItems.size();
                // Only a count of exactly two clears the third pair in advance. With two items,
                // articleVH3 and divider3 get null and -999, and then slots 1 and 2 are bound.
                // With one item no slot is cleared in advance. With three or more items the loop
                // fills all three slots and ignores the rest.
                if (count == 2) {
                    //Clear last articleVH and divider (not used)
                    checkRowModelContents(null, -999, articleVH3, divider3);
                }

                // A null list throws before this loop and is only logged.
                for (int i = 0; i < count; i++) {
                    Object itemObject = contentItems.get(i);

                    //Update layout based on object received
                    switch (i) {
                        case 0:
                            checkRowModelContents(itemObject, i, articleVH1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(itemObject, i, articleVH2, divider2);
                            break;
                        case 2:
                            checkRowModelContents(itemObject, i, articleVH3, divider3);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recycle viewholder
     */
    @Override
    public void recycleViewHolder() {
        // After the base recycle, each pair gets null content and position -999, in the same order
        // as binding.
        super.recycleViewHolder();

        try {
            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH1, divider1);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH2, divider2);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH3, divider3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
