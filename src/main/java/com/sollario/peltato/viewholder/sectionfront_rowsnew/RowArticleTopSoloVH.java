/*
 * Shows a lead story and up to three standard stories in one list item, each slot with its own
 * related-content strip and divider, plus header views that are looked up once. The constructor
 * finds every slot, container and header view by id and wires the save and share buttons. Binding
 * maps content index i to slot i through checkRowModelContents. A one-item list is first padded
 * with nulls so the unused slots also pass through that routine. populateRelatedContent rebuilds a
 * strip's children from a list, and recycleViewHolder sends null through all four slots.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleRelatedVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowArticleTopSoloVH extends BaseRowVH {
    public ArticleTopVH articleTopVH1;
    public ArticleVH articleVH1;
    public ArticleVH articleVH2;
    public ArticleVH articleVH3;
    public GreyBarVH divider1, divider2, divider3, divider4;
    /**
     * Container n belongs to item slot n, and binding and recycling always pass it together with
     * divider n.
     */
    public LinearLayout relatedContainer1, relatedContainer2, relatedContainer3, relatedContainer4;

    /**
     * These are found by id and kept as fields. Each one is null when the layout has no such view.
     */
    public TextView titleTV, timeTV;
    public ImageView saveBtn, shareBtn;

    public RowArticleTopSoloVH(View itemView, View.OnClickListener _onClickListener, View.OnClickListener saveOnClickListener, View.OnClickListener shareOnClickListener) {
        super(itemView, _onClickListener);
        // Each lookup is null-checked, so a layout may omit any slot. An exception is only logged,
        // and the fields after it stay unset.
        try {
            //Article
            View rowView = itemView.findViewById(R.id.layout_rowitem1);
            if (rowView != null) {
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

            // Related Content Containers
            relatedContainer1 = itemView.findViewById(R.id.layout_rowrelated1);
            relatedContainer2 = itemView.findViewById(R.id.layout_rowrelated2);
            relatedContainer3 = itemView.findViewById(R.id.layout_rowrelated3);
            relatedContainer4 = itemView.findViewById(R.id.layout_rowrelated4);

            // Static header elements
            titleTV = itemView.findViewById(R.id.layout_textview_title);
            timeTV = itemView.findViewById(R.id.layout_textview_time);
            saveBtn =  itemView.findViewById(R.id.layout_btn_save);
            // A listener is attached only when both the button and the listener exist, so passing
            // a null listener leaves the button without one.
            if (saveBtn != null && saveOnClickListener != null) {
                saveBtn.setOnClickListener(saveOnClickListener);
            }

            shareBtn = itemView.findViewById(R.id.layout_btn_share);
            if (shareBtn != null && shareOnClickListener != null) {
                shareBtn.setOnClickListener(shareOnClickListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The base binding is not called here. Slots are filled directly from the module's list.
     */
    @Override
    public void bindDataToViewHolder(Object object, int position) {
        try {
            //Check object type
            if (object instanceof SectionFrontRowModule) {

                //Process section articles in this row
                ArrayList<Object> contentItems = ((SectionFrontRowModule) object).mContentsList;
                int count = contentItems.size();

                // Only a one-item list is padded. It grows to four, so indexes 1 to 3 receive null
                // and go through the same routine recycling uses. Lists of two or three items are
                // not padded: with two items, articleVH2 and articleVH3 are not visited. The nulls
                // are added to the module's own list, so that module now holds four entries, and a
                // later bind of it finds count 4 and pads nothing.
                if (count == 1) {
                    //Artificially add in any remaining null content to collapse positions
                    contentItems.add(null);
                    contentItems.add(null);
                    contentItems.add(null);
                    // The count is read again so the loop covers the added entries.
                    count = contentItems.size();
                }

                // Indexes above 3 have no case and are ignored. A null list throws before this
                // point and is only logged.
                for (int i = 0; i < count; i++) {
                    Object itemObject = contentItems.get(i);

                    //Update layout based on object received
                    switch (i) {
                        case 0:
                            checkRowModelContents(itemObject, i, articleTopVH1, relatedContainer1, divider1);
                            break;
                        case 1:
                            checkRowModelContents(itemObject, i, articleVH1, relatedContainer2, divider2);
                            break;
                        case 2:
                            checkRowModelContents(itemObject, i, articleVH2, relatedContainer3, divider3);
                            break;
                        case 3:
                            checkRowModelContents(itemObject, i, articleVH3, relatedContainer4, divider4);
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
        // A null container means this slot has no strip in the layout, so nothing is built.
        if (container != null) {
            // Old children are removed first, so rebinding replaces the strip instead of stacking
            // a second copy.
            try {
                //Preprocess related container
                container.removeAllViews();
                Context context = itemView.getContext();

                //Build related items for linear layout
                for (int i = 0, size = list.size(); i < size; i++) {
                    Object obj = list.get(i);
                    // Entries of any other type are skipped and get no view.
                    if (obj instanceof SectionFrontItemModuleNew) {
                        SectionFrontItemModuleNew sfim = (SectionFrontItemModuleNew) obj;

                        //Check type
                        if (sfim.type == PeltatoEnums.SectionFrontType.HeaderBarRelated) {
                            //Build and add related header
                            View headerView = LayoutInflater.from(context).inflate(R.layout.card_section_header_related, null);
                            // The header is inflated with no parent, so its root's layout
                            // attributes are not applied. The container assigns default params
                            // when it is added.
                            container.addView(headerView);

                            HeaderBarVH headerVH = new HeaderBarVH(headerView, null);
                            // The related-header flag is set before binding, so the bind call sees
                            // it.
                            headerVH.isRelatedHeader = true;
                            headerVH.bindDataToViewHolder(sfim, position);
                        } else {
                            //Build and add related article
                            View relatedView = LayoutInflater.from(context).inflate(R.layout.card_section_article_related, null);
                            container.addView(relatedView);

                            // Related cards use the row's mOnClickListener with null save and
                            // share listeners. These holders are not stored anywhere after
                            // binding.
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
        // After the base recycle, each of the four slots gets null content and position -999,
        // together with its own container and divider.
        super.recycleViewHolder();

        try {
            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleTopVH1, relatedContainer1, divider1);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH1, relatedContainer2, divider2);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH2, relatedContainer3, divider3);

            //Bind to inner ViewHolders
            checkRowModelContents(null, -999, articleVH3, relatedContainer4, divider4);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
