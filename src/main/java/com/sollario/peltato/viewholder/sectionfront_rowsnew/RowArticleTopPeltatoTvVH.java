/*
 * Reuses the two-card big-box row but swaps its second card for a PeltatoTVVH and gives that card
 * a divider of its own. The parent constructor runs first and builds both slots. This constructor
 * then replaces articleVH2 and looks up divider2. Binding sends item 0 to the first card with its
 * related strip and divider1, and item 1 to the replaced card with divider2 and no related strip.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PeltatoTVVH;

import java.util.ArrayList;

/**
 * Big-box row whose second slot is a PeltatoTV card and which adds a second divider of its own.
 */
public class RowArticleTopPeltatoTvVH extends RowArticleTopBigBoxVH {
    public GreyBarVH divider2;

    public RowArticleTopPeltatoTvVH(View itemView, View.OnClickListener _onClickListener, View.OnClickListener saveOnClickListener, View.OnClickListener shareOnClickListener) {
        super(itemView, _onClickListener, saveOnClickListener, shareOnClickListener);

        try {
            //Article 2
            View rowView = itemView.findViewById(R.id.layout_rowitem2);
            if (rowView != null) {
                // This replaces the ArticleTopVH the parent built for the same view. Because the
                // field's type is ArticleTopVH, PeltatoTVVH must be assignable to it. The two
                // flags are set again because this is a new holder object.
                articleVH2 = new PeltatoTVVH(rowView, _onClickListener);
                articleVH2.persistentFailedImage = true;
                articleVH2.loadLargeImages = true;
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider2);
            if (rowView != null) {
                divider2 = new GreyBarVH(rowView, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This overrides the two-argument binding, so calls that pass a module id still reach the
     * parent's three-argument binding. Items past index 1 are ignored.
     */
    @Override
    public void bindDataToViewHolder(Object object, int position) {
        try {
            //Check object type
            if (object instanceof SectionFrontRowModule) {

                //Process section articles in this row
                ArrayList<Object> contentItems = ((SectionFrontRowModule) object).mContentsList;
                int count = contentItems.size();
                for (int i = 0; i < count; i++) {
                    Object itemObject = contentItems.get(i);

                    //Update layout based on object received
                    switch (i) {
                        case 0:
                            checkRowModelContents(itemObject, i, articleVH1, relatedContainer1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(itemObject, i, articleVH2, divider2);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
