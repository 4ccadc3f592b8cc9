/*
 * Lays out a row of two large top-story cards in one list item, each card with its own
 * related-content strip. The constructor finds each slot view in the inflated row and wraps it in
 * an inner holder. Binding walks the row module's content list and hands item 0 and item 1 to
 * their card, related container and divider through the base class's checkRowModelContents.
 * populateRelatedContent fills a related container from a list and rebuilds its children each
 * time. recycleViewHolder sends null through the same per-slot routine for both slots.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleRelatedVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;

import java.util.ArrayList;

public class RowArticleTopBigBoxVH extends BaseRowVH {
    public ArticleTopVH articleVH1;
    public ArticleTopVH articleVH2;
    public GreyBarVH divider1;
    /**
     * These are plain LinearLayouts found by id. A field stays null when the row layout lacks that
     * view, and populateRelatedContent then builds nothing for it.
     */
    public LinearLayout relatedContainer1, relatedContainer2;


    public RowArticleTopBigBoxVH(View itemView, View.OnClickListener _onClickListener, View.OnClickListener saveOnClickListener, View.OnClickListener shareOnClickListener) {
        super(itemView, _onClickListener);
        // Each slot is looked up and wrapped only when it is found, so a layout that omits a slot
        // leaves its field null. An exception partway through is only logged, and the fields after
        // it stay unset.
        try {
            //Article 1
            View rowView = itemView.findViewById(R.id.layout_rowitem1);
            if (rowView != null) {
                articleVH1 = new ArticleTopVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
                // Both top cards get the same two flags, set right after construction.
                articleVH1.persistentFailedImage = true;
                articleVH1.loadLargeImages = true;
            }

            //Article 2
            rowView = itemView.findViewById(R.id.layout_rowitem2);
            if (rowView != null) {
                articleVH2 = new ArticleTopVH(rowView, _onClickListener, saveOnClickListener, shareOnClickListener);
                articleVH2.persistentFailedImage = true;
                articleVH2.loadLargeImages = true;
            }

            //Divider
            rowView = itemView.findViewById(R.id.layout_rowdivider1);
            if (rowView != null) {
                divider1 = new GreyBarVH(rowView, null);
            }

            // Related Content Containers
            relatedContainer1 = itemView.findViewById(R.id.layout_rowrelated1);
            relatedContainer2 = itemView.findViewById(R.id.layout_rowrelated2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds by position in the content list: index 0 goes to the first card set and index 1 to the
     * second. Later items have no case, so with three items only the first two are bound. The base
     * binding is not called here.
     */
    @Override
    public void bindDataToViewHolder(Object object, int position, String moduleId) {
        try {
            //Check object type
            if (object instanceof SectionFrontRowModule) {

                //Process section articles in this row
                ArrayList<Object> contentItems = ((SectionFrontRowModule) object).mContentsList;
                // If the content list is null, the exception is thrown here and is only logged by
                // the catch below.
                int count = contentItems.size();
                for (int i = 0; i < count; i++) {
                    Object itemObject = contentItems.get(i);

                    //Update layout based on object received
                    switch (i) {
                        case 0:
                            checkRowModelContents(itemObject, i, articleVH1, relatedContainer1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(itemObject, i, articleVH2, relatedContainer2, divider1);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void populateRelatedContent(ArrayList<Object> list, int position, LinearLayout container) {
        // A null container means the row has no strip for this slot, so nothing is built.
        if (container != null) {
            // Existing children are removed first, so binding the same container again replaces
            // the strip instead of appending a second copy.
            try {
                //Preprocess related container
                container.removeAllViews();
                Context context = itemView.getContext();

                //Build related items for linear layout
                for (int i = 0, size = list.size(); i < size; i++) {
                    Object obj = list.get(i);
                    // Entries that are not SectionFrontItemModuleNew are skipped and get no view.
                    if (obj instanceof SectionFrontItemModuleNew) {
                        SectionFrontItemModuleNew sfim = (SectionFrontItemModuleNew) obj;

                        //Check type
                        if (sfim.type == PeltatoEnums.SectionFrontType.HeaderBarRelated) {
                            //Build and add related header
                            View headerView = LayoutInflater.from(context).inflate(R.layout.card_section_header_related, null);
                            // The card is inflated with no parent, so its root's layout attributes
                            // are not applied. The container gives it default layout params when
                            // it is added.
                            container.addView(headerView);

                            HeaderBarVH headerVH = new HeaderBarVH(headerView, null);
                            // The flag is set before the bind call, so that call already sees it.
                            headerVH.isRelatedHeader = true;
                            headerVH.bindDataToViewHolder(sfim, position);
                        } else {
                            //Build and add related article
                            View relatedView = LayoutInflater.from(context).inflate(R.layout.card_section_article_related, null);
                            container.addView(relatedView);

                            // Related cards share the row's mOnClickListener, and their save and
                            // share listeners are passed as null. Neither inner holder is kept, so
                            // these views are reached again only through the container.
                            ArticleRelatedVH relatedVH = new ArticleRelatedVH(relatedView, mOnClickListener, null, null);
                            relatedVH.bindDataToViewHolder(sfim, position);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Recycle viewholder
     */
    @Override
    public void recycleViewHolder() {
        // The base recycle runs first. Then null content with position -999 is passed for both
        // slots, so each card, its related strip and its divider go through the same routine
        // binding uses, with nothing to show.
        super.recycleViewHolder();

        try {
            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH1, relatedContainer1, divider1);
            checkRowModelContents(null, -999, articleVH2, relatedContainer2, divider1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
