/*
 * Shows one large lead story followed by up to four standard story cards in one list item, each
 * card paired with its own divider. The constructor finds the five item slots and five divider
 * slots by id and wraps the ones that are present. Binding runs the base binding first and then
 * maps content index i to slot i. Index 0 uses an ArticleTopVH and indexes 1 to 4 use ArticleVH.
 * Recycling sends null with position -999 through the same per-slot routine for all five pairs.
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

public class RowArticleTopMoreStoriesVH extends BaseRowVH {
    public ArticleTopVH articleTopVH1;
    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;
    public ArticleVH articleVH4;
    /**
     * Divider n sits with item slot n, and binding and recycling always pass them as those pairs.
     */
    public GreyBarVH divider1, divider2, divider3, divider4, divider5;

    public RowArticleTopMoreStoriesVH(View itemView, View.OnClickListener _onClickListener, View.OnClickListener saveOnClickListener, View.OnClickListener shareOnClickListener) {
        super(itemView, _onClickListener);
        // Every lookup is null-checked, so a layout missing a slot leaves that field null. An
        // exception is only logged, and the fields after it stay unset.
        try {
            //Article
            View rowView = itemView.findViewById(R.id.layout_rowitem1);
            if (rowView != null) {
                // Only the lead card is an ArticleTopVH. The other four use the standard article
                // holder with the same click, save and share listeners.
                articleTopVH1 = new ArticleTopVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem2);
            if (rowView != null) {
                articleVH1 = new ArticleVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem3);
            if (rowView != null) {
                articleVH2 = new ArticleVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem4);
            if (rowView != null) {
                articleVH3 = new ArticleVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
            }

            //Article
            rowView = itemView.findViewById(R.id.layout_rowitem5);
            if (rowView != null) {
                articleVH4 = new ArticleVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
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

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider4);
            if (rowView != null) {
                divider4 = new GreyBarVH(rowView, null);
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider5);
            if (rowView != null) {
                divider5 = new GreyBarVH(rowView, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        // The base binding runs before any slot is filled.
        super.bindDataToViewHolder(object, position);

        try {
            //Check object type
            if (object instanceof SectionFrontRowModule) {
                //Process section articles in this row
                ArrayList<Object> contentItems = ((SectionFrontRowModule) object).mContentsList;
                // The size is read once before the loop. Only indexes 0 to 4 have a case. With
                // seven items the last two are ignored, and with three items articleVH3 and
                // articleVH4 are not visited by this loop. A null list throws here and is only
                // logged.
                for (int i = 0, y = contentItems.size(); i < y; i++) {
                    Object itemObject = contentItems.get(i);

                    //Update layout based on object received
                    switch (i) {
                        case 0:
                            // Index 0 is the lead card. These slots are bound without a related
                            // container, using the overload that takes only a holder and a
                            // divider.
                            checkRowModelContents(itemObject, i, articleTopVH1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(itemObject, i, articleVH1, divider2);
                            break;
                        case 2:
                            checkRowModelContents(itemObject, i, articleVH2, divider3);
                            break;
                        case 3:
                            checkRowModelContents(itemObject, i, articleVH3, divider4);
                            break;
                        case 4:
                            checkRowModelContents(itemObject, i, articleVH4, divider5);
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
        // Slots are recycled after the base recycle, in the same order as binding. Each call
        // passes null content and -999 as the position.
        super.recycleViewHolder();

        try {
            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleTopVH1, divider1);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH1, divider2);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH2, divider3);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH3, divider4);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH4, divider5);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
