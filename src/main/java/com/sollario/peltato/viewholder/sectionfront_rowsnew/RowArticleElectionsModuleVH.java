/*
 * Builds an elections module row by inflating child cards and nested lists into two vertical
 * containers each time it is bound. Binding accepts only a SectionFrontRowModule of type
 * ElectionsModuleRelated. It clears both containers, then walks the contents list, and for each
 * SectionRowModel appends up to three things in order: a core card chosen by the item type, a
 * pre-related stories list, and a related module list. Today's Paper and Peltato TV cards and the
 * related list go into itemList; top article and web view cards and the pre-related list go into
 * itemList1. The click, save, share and closing listeners kept by the constructor are handed to
 * every child holder and adapter created during binding.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_ModuleItemList;
import com.sollario.peltato.adapters.Adapter_StoriesList;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.StandardWebViewVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleTopVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PeltatoTVVH;
import com.sollario.peltato.viewholder.sectionfrontnew.TodaysPaperVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class RowArticleElectionsModuleVH extends BaseRowVH {

    /**
     * Public so callers can reach the web view holder. It holds the one built by the latest
     * StandardWebView entry, and a bind without such an entry leaves it as it was.
     */
    public StandardWebViewVH webViewVH;

    /**
     * Nested list of the most recent related content block. It is reassigned for each entry that
     * has related content, so it only points at the last one.
     */
    RecyclerView list_module_items;
    /**
     * Nested list of the most recent pre-related content block, reassigned in the same way as
     * list_module_items.
     */
    RecyclerView list_module_items1;
    ArticleTopVH articleVH1;
    /**
     * Public holder of the last Today's Paper card created. Each TodaysPaper entry replaces it
     * with a new holder.
     */
    public TodaysPaperVH todaysPaperVH;
    PeltatoTVVH peltatoTVVH;

    /**
     * The same listener is passed to the base class and to every child holder and adapter built in
     * bindDataToViewHolder.
     */
    View.OnClickListener mOnClickListener;

    /**
     * Save and share listeners reach only the top article cards and the pre-related stories
     * adapter; the related module list never receives them.
     */
    View.OnClickListener mOnSavedClicked;
    View.OnClickListener mOnShareClicked;
    /**
     * Handed only to Adapter_ModuleItemList for the related content lists.
     */
    View.OnClickListener onClosingClickedListener;
    LinearLayout itemList;
    LinearLayout itemList1;


    public RowArticleElectionsModuleVH(View itemView, View.OnClickListener onClickListener, View.OnClickListener mOnSavedClicked,
                                       View.OnClickListener mOnShareClicked, View.OnClickListener onClosingClickedListener) {
        super(itemView, onClickListener);
        mOnClickListener = onClickListener;
        this.onClosingClickedListener = onClosingClickedListener;
        this.mOnSavedClicked = mOnSavedClicked;
        this.mOnShareClicked = mOnShareClicked;

        // itemList is layout_rowitem2 and receives Today's Paper, Peltato TV and related content.
        // itemList1 is layout_rowitem1 and receives top articles, web views and pre-related
        // content.
        itemList = (LinearLayout) itemView.findViewById(R.id.layout_rowitem2);
        // Both containers are optional here and are only made visible. They stay empty until
        // bindDataToViewHolder adds children.
        if( itemList != null ){
            itemList.setVisibility(View.VISIBLE);
        }
        itemList1 = (LinearLayout) itemView.findViewById(R.id.layout_rowitem1);
        if( itemList1 != null ){
            itemList1.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Any object that is not a SectionFrontRowModule of the elections type is ignored, and the
     * containers keep their current children. The position argument is passed unchanged to every
     * child holder's bind.
     */
    public void bindDataToViewHolder(Object object, int position) {

        if(object instanceof SectionFrontRowModule) {
            SectionFrontRowModule sfrm = (SectionFrontRowModule) object;

            if (sfrm.mType == PeltatoEnums.SectionFrontRowType.ElectionsModuleRelated) {
                ArrayList<Object> cardList = sfrm.mContentsList;

                // Children are rebuilt only when the list has entries. With a null or empty list
                // the containers are left empty.
                // Cleared first because the row is recycled and every entry below adds new
                // child views.
                itemList.removeAllViews();
                itemList1.removeAllViews();
                if (cardList != null && cardList.size() > 0) {

                    View childView;
                    // One inflater, taken from itemList's context, inflates children for both
                    // containers.
                    LayoutInflater inflater = LayoutInflater.from(itemList.getContext());

                    // The pixel size of basedimen becomes the bottom margin of every card and list
                    // block, which spaces the stacked children apart.
                    int normalPadding = itemList.getContext().getResources().getDimensionPixelSize(R.dimen.basedimen);

                    // Entries append in list order. For example, an entry with a TodaysPaper core
                    // item and related content adds the paper card and then the related list to
                    // itemList. Entries that are not SectionRowModel add nothing.
                    for (Object obj : cardList) {
                        if (obj instanceof SectionRowModel) {
                            SectionRowModel sectionRowModel = (SectionRowModel) obj;

                            //BIND CORE ITEM - Handled seperately, not as an item
                            if (sectionRowModel.coreItem != null) {
                                SectionFrontItemModuleNew sfim = sectionRowModel.coreItem;
                                // Core item types not listed below add no card for this entry, but
                                // its pre-related and related content are still bound.
                                switch (sfim.type) {
                                    //Peltato Todays Paper
                                    case TodaysPaper:
                                        // Inflating with the container as parent and attachToRoot
                                        // false gives the child LinearLayout params without
                                        // attaching it, so the margin can be adjusted before
                                        // addView.
                                        childView = inflater.inflate(R.layout.card_section_todays_paper, itemList, false);
                                        // A new holder is created for every such entry, and the
                                        // field keeps only the last one.
                                        todaysPaperVH = new TodaysPaperVH(childView, mOnClickListener);

                                        // The child's own LayoutParams, generated by the container
                                        // at inflation, receive the bottom margin set here.
                                        LinearLayout.LayoutParams peltatoTodaysPaperParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
                                        peltatoTodaysPaperParams.setMargins(0, 0, 0, normalPadding);
                                        childView.setLayoutParams(peltatoTodaysPaperParams);
                                        itemList.addView(childView);

                                        if (todaysPaperVH != null) {
                                            todaysPaperVH.bindDataToViewHolder(sfim, position);
                                        }
                                        break;

                                    //Peltato Tv
                                    case PeltatoTV:
                                        childView = inflater.inflate(R.layout.card_section_newsdaytv, itemList, false);
                                        peltatoTVVH = new PeltatoTVVH(childView, mOnClickListener);

                                        LinearLayout.LayoutParams peltatoTVParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
                                        peltatoTVParams.setMargins(0, 0, 0, normalPadding);
                                        childView.setLayoutParams(peltatoTVParams);
                                        itemList.addView(childView);

                                        if (peltatoTVVH != null) {
                                            peltatoTVVH.bindDataToViewHolder(sfim, position);
                                        }
                                        break;

                                    //Article Top (Full)
                                    case VideoArticle:
                                    // Video articles share the full-width top article card and
                                    // holder with ArticleTop.
                                    case ArticleTop:
                                        childView = inflater.inflate(R.layout.card_section_article_top, itemList1, false);
                                        // Only this core card type receives the save and share
                                        // listeners.
                                        articleVH1 = new ArticleTopVH(childView, mOnClickListener, this.mOnSavedClicked, this.mOnShareClicked);

                                        LinearLayout.LayoutParams articleParams1 = (LinearLayout.LayoutParams)childView.getLayoutParams();
                                        articleParams1.setMargins(0, 0, 0, normalPadding);
                                        childView.setLayoutParams(articleParams1);
                                        itemList1.addView(childView);

                                        if (articleVH1 != null) {
                                            articleVH1.bindDataToViewHolder(sfim, position);
                                        }
                                        break;

                                    //NATIVE WEBVIEW
                                    case StandardWebView:
                                        childView = inflater.inflate(R.layout.layout_standard_webview, itemList1, false);
                                        webViewVH = new com.sollario.peltato.viewholder.StandardWebViewVH(childView, mOnClickListener);

                                        LinearLayout.LayoutParams nativeWebViewParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
                                        // getLayoutParams returns the view's own params object, so
                                        // setting the margin here takes effect in addView without
                                        // calling setLayoutParams again.
                                        nativeWebViewParams.setMargins(0, 0, 0, normalPadding);
                                        itemList1.addView(childView);

                                        if (webViewVH != null) {
                                            // Set before the bind call so that the holder's bind
                                            // already sees the flag.
                                            webViewVH.hasLayoutMargin = true;
                                            webViewVH.bindDataToViewHolder(sfim, position);
                                        }
                                        break;
                                }
                            }

                            //BIND PRE-RELATED CONTENT Items - Standard Linear list - No Related HEADER
                            if (sectionRowModel.preRelatedContent != null && sectionRowModel.preRelatedContent.size() > 0) {
                                // Inflated against itemList1 so that the block gets LinearLayout
                                // params. The margin change below applies to that same params
                                // object when the block is added.
                                childView = inflater.inflate(R.layout.layout_list_module_item, itemList1, false);
                                list_module_items1 = (RecyclerView) childView.findViewById(R.id.list_module_items);

                                LinearLayout.LayoutParams blockParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
                                blockParams.setMargins(0, 0, 0, normalPadding);
                                itemList1.addView(childView);

                                ArrayList<Object> cardsList = sectionRowModel.preRelatedContent;

                                if (list_module_items1 != null) {
                                    list_module_items1.setVisibility(View.VISIBLE);

                                    // Only an extra-large tablet in landscape gets a two-column
                                    // grid for pre-related stories; every other device or
                                    // orientation gets a single vertical column.
                                    if (DeviceUtils.isXLargeTablet(itemList1.getContext()) && (itemList1.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {

                                        GridLayoutManager layoutManager = new GridLayoutManager(itemList1.getContext(), 2) {
                                            // Vertical scrolling is turned off so the nested list
                                            // does not consume vertical drags, which leaves
                                            // scrolling to the enclosing list.
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        list_module_items1.setLayoutManager(layoutManager);
                                    } else {

                                        LinearLayoutManager llm = new LinearLayoutManager(itemList1.getContext()) {
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                                        list_module_items1.setLayoutManager(llm);
                                    }

                                    // A new adapter is built on every bind over the entry's
                                    // preRelatedContent. Its listener fields are assigned before
                                    // setAdapter so that the first bound items already have them.
                                    Adapter_StoriesList adapter_storiesList2 = new Adapter_StoriesList(itemList1.getContext(), cardsList);
                                    adapter_storiesList2.mOnClickListener = mOnClickListener;

                                    adapter_storiesList2.mOnSavedClicked = mOnSavedClicked;
                                    adapter_storiesList2.mOnShareClicked = mOnShareClicked;
                                    list_module_items1.setAdapter(adapter_storiesList2);
                                }
                            }

                            //BIND RELATED CONTENT Items - Standard Linear list - No Related HEADER
                            if (sectionRowModel.relatedContent != null && sectionRowModel.relatedContent.size() > 0) {
                                // Related items go into itemList after any Today's Paper or
                                // Peltato TV card from the same entry, always as one vertical
                                // column.
                                childView = inflater.inflate(R.layout.layout_list_module_item, itemList, false);

                                list_module_items = (RecyclerView) childView.findViewById(R.id.list_module_items);

                                LinearLayout.LayoutParams blockParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
                                blockParams.setMargins(0, 0, 0, normalPadding);
                                childView.setLayoutParams(blockParams);
                                itemList.addView(childView);

                                // Unlike the pre-related list, this list is never a grid, whatever
                                // the device or orientation.
                                LinearLayoutManager llm = new LinearLayoutManager(itemList.getContext()) {
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                llm.setOrientation(LinearLayoutManager.VERTICAL);

                                if (list_module_items != null) {
                                    list_module_items.setVisibility(View.VISIBLE);
                                    list_module_items.setLayoutManager(llm);

                                    // The adapter is given the model's relatedContent list
                                    // directly. Only this adapter gets the closing listener.
                                    Adapter_ModuleItemList adapter_moduleListItem = new Adapter_ModuleItemList(itemList.getContext(), sectionRowModel.relatedContent);
                                    adapter_moduleListItem.mOnClickListener = mOnClickListener;
                                    adapter_moduleListItem.onClosingClickedListener = onClosingClickedListener;

                                    list_module_items.setAdapter(adapter_moduleListItem);
                                }
                            }

                        }
                    }

                }
            }
        }
    }



}
