/*
 * Binds one section-front row whose first content entry is a SectionRowModel, filling nested
 * RecyclerViews with fresh adapters on each bind. The four-listener constructor wires only the
 * layout_rowitem1 story list; the five-listener one also wires the layout_rowitem2 module list and
 * a TodaysPaperVH on layout_rowitem21. bindDataToViewHolder acts only on a SectionFrontRowModule
 * of the ModuleModelSixtyFourty or SingleDoubleSeriesPortraitLandscape type: the first fills the
 * story list with pre-related items, shows the paper card and fills the module list with related
 * items, and the second fills the story list with related items. The listeners given at
 * construction are passed on to each adapter.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.res.Configuration;
import android.view.View;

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
import com.sollario.peltato.viewholder.sectionfrontnew.TodaysPaperVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class RowArticleCustomModuleVH extends BaseRowVH {

    /**
     * Container views from the layout; itemList and layout_rowitem21 are looked up only by the
     * five-listener constructor and stay null otherwise.
     */
    View itemList;
    View itemList1;
    View layout_rowitem21;
    /**
     * Set only by the five-listener constructor and handed to Adapter_ModuleItemList for the
     * related list.
     */
    View.OnClickListener onClosingClickedListener;
    RecyclerView list_module_items;
    RecyclerView list_module_items1;
    /**
     * Created only when layout_rowitem2 exists, on the layout_rowitem21 view, and bound in the
     * ModuleModelSixtyFourty case.
     */
    public TodaysPaperVH todaysPaperVH;

    View.OnClickListener mOnClickListener;
    View.OnClickListener mOnSavedClicked;
    View.OnClickListener mOnShareClicked;

    /**
     * Builds a holder with just the layout_rowitem1 story list, shown at once when present; the
     * module list, the paper card and the closing listener stay null.
     */
    public RowArticleCustomModuleVH(View itemView, View.OnClickListener onClickListener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnShareClicked) {
        super(itemView, onClickListener);

        this.mOnClickListener = onClickListener;

        this.mOnSavedClicked = mOnSavedClicked;
        this.mOnShareClicked = mOnShareClicked;

        itemList1 = itemView.findViewById(R.id.layout_rowitem1);
        if (itemList1 != null) {
            list_module_items1 = itemView.findViewById(R.id.list_module_items1);
            itemList1.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Looks up the module list and paper card first, then the same story list as the shorter
     * constructor; the TodaysPaperVH is created only when layout_rowitem2 is present.
     */
    public RowArticleCustomModuleVH(View itemView, View.OnClickListener onClickListener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnShareClicked, View.OnClickListener onClosingClickedListener) {
        super(itemView, onClickListener);

        this.mOnClickListener = onClickListener;
        this.onClosingClickedListener = onClosingClickedListener;

        this.mOnSavedClicked = mOnSavedClicked;
        this.mOnShareClicked = mOnShareClicked;

        itemList = itemView.findViewById(R.id.layout_rowitem2);
        layout_rowitem21 = itemView.findViewById(R.id.layout_rowitem21);

        if (itemList != null) {
            list_module_items = itemView.findViewById(R.id.list_module_items);
            itemList.setVisibility(View.VISIBLE);

            todaysPaperVH = new TodaysPaperVH(layout_rowitem21, onClickListener);
        }

        itemList1 = itemView.findViewById(R.id.layout_rowitem1);
        if (itemList1 != null) {
            list_module_items1 = itemView.findViewById(R.id.list_module_items1);
            itemList1.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void bindDataToViewHolder(Object item, int position) {

        if (item instanceof SectionFrontRowModule) {

            SectionFrontRowModule module = (SectionFrontRowModule) item;

            if (module.mType == PeltatoEnums.SectionFrontRowType.ModuleModelSixtyFourty) {
                // Only the first entry of mContentsList is used, and only when it is a
                // SectionRowModel; further entries are ignored.
                ArrayList<Object> listContent = module.mContentsList;

                if (listContent != null && listContent.size() > 0) {

                    SectionRowModel subModule = null;
                    Object obj = listContent.get(0);
                    if (obj instanceof SectionRowModel) {
                        subModule = (SectionRowModel) obj;
                        ArrayList<Object> relatedContent = null;


                        ArrayList<Object> preRelatedContent = subModule.preRelatedContent;

                        // for preRelated Content
                        if (itemList1 != null && preRelatedContent != null && preRelatedContent.size() > 0 && list_module_items1 != null) {

                            // Extra-large tablets in landscape get a two-column grid, and every
                            // other device or orientation gets one vertical column. Unlike the
                            // lists below, this manager keeps the default vertical scrolling.
                            if (DeviceUtils.isXLargeTablet(itemList1.getContext()) && itemList1.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                GridLayoutManager manager = new GridLayoutManager(itemList1.getContext(), 2);
                                list_module_items1.setLayoutManager(manager);

                            } else {
                                LinearLayoutManager manager = new LinearLayoutManager(itemList1.getContext());
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                list_module_items1.setLayoutManager(manager);

                            }

                            // A new adapter is built on each bind, so the list reflects the
                            // current preRelatedContent, and the click, save and share listeners
                            // are copied onto it.
                            Adapter_StoriesList adapter = new Adapter_StoriesList(itemList1.getContext(), preRelatedContent);
                            adapter.mOnClickListener = this.mOnClickListener;
                            adapter.mOnSavedClicked = this.mOnSavedClicked;
                            adapter.mOnShareClicked = this.mOnShareClicked;
                            list_module_items1.setAdapter(adapter);

                        }

                        // for Paper Module
                        Object paperModuleItem = subModule.paperModule;

                        // The paper card shows only when paperModule is a
                        // SectionFrontItemModuleNew and is hidden for any other value, null
                        // included.
                        if (paperModuleItem instanceof SectionFrontItemModuleNew) {

                            layout_rowitem21.setVisibility(View.VISIBLE);
                            todaysPaperVH.bindDataToViewHolder(paperModuleItem, position);
                        } else {
                            layout_rowitem21.setVisibility(View.GONE);
                        }

                        // for Related Content
                        relatedContent = subModule.relatedContent;
                        if (itemList != null && relatedContent != null && relatedContent.size() > 0) {
                            // Vertical scrolling is turned off so the enclosing scroll view
                            // handles the drag.
                            LinearLayoutManager manager = new LinearLayoutManager(itemList.getContext()) {
                                @Override
                                public boolean canScrollVertically() {
                                    //suppress vertical scrolling so that the parent scrollview can scroll
                                    return false;
                                }
                            };
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            if (list_module_items != null) {
                                list_module_items.setLayoutManager(manager);

                                // The module list receives the row click listener and the closing
                                // listener, not the save and share ones.
                                Adapter_ModuleItemList adapter = new Adapter_ModuleItemList(itemList.getContext(), relatedContent);
                                adapter.mOnClickListener = this.mOnClickListener;
                                adapter.onClosingClickedListener = this.onClosingClickedListener;
                                list_module_items.setAdapter(adapter);
                            }
                        }

                    }
                }
            } else if (module.mType == PeltatoEnums.SectionFrontRowType.SingleDoubleSeriesPortraitLandscape) {

                // Same first-entry rule as above, but relatedContent goes to the layout_rowitem1
                // story list, and the module list and paper card are left untouched.
                ArrayList<Object> listContent = module.mContentsList;

                if (listContent != null && listContent.size() > 0) {

                    SectionRowModel subModule = null;
                    Object obj = listContent.get(0);
                    if (obj instanceof SectionRowModel) {
                        subModule = (SectionRowModel) obj;

                        ArrayList<Object> relatedContent = null;

                        // for Related Content
                        relatedContent = subModule.relatedContent;
                        if (itemList1 != null && relatedContent != null && relatedContent.size() > 0 && list_module_items1 != null) {

                            // Same tablet-landscape two-column choice as the pre-related list, but
                            // both managers here turn off vertical scrolling in favour of the
                            // parent scroll view.
                            if (DeviceUtils.isXLargeTablet(itemList1.getContext()) && itemList1.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                GridLayoutManager manager = new GridLayoutManager(itemList1.getContext(), 2) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        //suppress vertical scrolling so that the parent scrollview can scroll
                                        return false;
                                    }
                                };
                                list_module_items1.setLayoutManager(manager);

                            } else {
                                LinearLayoutManager manager = new LinearLayoutManager(itemList1.getContext()) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        //suppress vertical scrolling so that the parent scrollview can scroll
                                        return false;
                                    }
                                };
                                manager.setOrientation(LinearLayoutManager.VERTICAL);
                                list_module_items1.setLayoutManager(manager);

                            }

                            // Built fresh on each bind with the click, save and share listeners; a
                            // null or empty relatedContent skips this and leaves any earlier
                            // adapter in place.
                            Adapter_StoriesList adapter = new Adapter_StoriesList(itemList1.getContext(), relatedContent);
                            adapter.mOnClickListener = this.mOnClickListener;
                            adapter.mOnSavedClicked = this.mOnSavedClicked;
                            adapter.mOnShareClicked = this.mOnShareClicked;
                            list_module_items1.setAdapter(adapter);
                        }

                    }
                }
            }
        }
    }
}
