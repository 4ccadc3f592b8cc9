/*
 * Builds and renders the reader's navigation drawer as an expandable list. sortDrawerList
 * assembles a flat list of a top bar, a search bar, plain entries taken from the config manager's
 * menu items, and the current edition's sections as one expandable group, then wraps that list in
 * an ExpandableList and an ExpandCollapseController. The RecyclerView callbacks read that
 * structure: getItemViewType maps each unflattened position to a numeric type, getLayout and
 * getViewHolder turn the type into a layout and a holder, and onBindViewHolder fills the holder
 * from the same position. mEdition and mOnClickListener are read when the list is built and when
 * holders are created, so set them first.
 */
package com.peltato.readerui.components.reader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.R;
import com.peltato.readerui.ReaderUiConfigManager;
import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseController;
import com.peltato.readerui.models.MiscModels;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.peltato.readerui.viewholder.BaseViewHolder;
import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.peltato.readerui.viewholder.navigation.SearchbarVH;
import com.peltato.readerui.viewholder.navigation.SectionParentVH;
import com.peltato.readerui.viewholder.navigation.TopbarVH;
import com.peltato.readerui.viewholder.reader.SectionChildVH;
import com.peltato.readerui.widgets.ExpandableRecyclerViewAdapter;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Adapter_ReaderDrawer extends ExpandableRecyclerViewAdapter {
    //#region Members
    protected Context mContext;
    /**
     * Passed to the top bar, search bar, section child and default holders, and put on simple rows
     * if it is non-null when they are created; section header rows do not get it and report group
     * clicks to the adapter instead.
     */
    public View.OnClickListener mOnClickListener;

    /**
     * Read only by sortDrawerList, for its publication id and its sections; if it is null, no
     * section group is built.
     */
    public ReaderEdition mEdition; //current edition
    /**
     * Read when each holder is constructed, so holders that already exist keep the theme they were
     * created with.
     */
    boolean isDarkMode = false;

    //endregion

    //#region Constructor
    public Adapter_ReaderDrawer(Context context) {
        super();
        mContext = context;
    }

    /**
     * Same as the one-argument constructor, but also sets the theme flag that later holder
     * construction uses.
     */
    public Adapter_ReaderDrawer(Context context, boolean isDarkMode) {
        this.mContext = context;
        this.isDarkMode = isDarkMode;
    }

    //endregion

    //#region Public Sessions
    //#region Set Sources
    public void sortDrawerList() {

        // Any exception, including the cast below or a malformed menu, is printed and swallowed,
        // leaving mList partly rebuilt and any previous mExpandableList still in place. This
        // method does not notify the RecyclerView, so the caller must refresh it after a rebuild.
        try {
            //original list: TopBar+contents
            mList = new ArrayList<>();
            // The two bars are always the first two entries, ahead of every menu entry.
            mList.add(new MiscModels.Navigation.TopBar());
            mList.add(new MiscModels.Navigation.SearchBar());
            // isClassic is true only when the edition's publication id equals the string resource,
            // and it is used only to suppress the plain "Sections" fallback row.
            boolean isClassic = false;
            if (mEdition != null) {
                String classicPubGuid = mContext.getResources().getString(R.string.reader_classic_pubguid);
                isClassic = (mEdition.getPublicationId().equals(classicPubGuid));
            }

            // The SDK config manager is cast to ReaderUiConfigManager; if it is another type, the
            // cast throws and the catch above handles it.
            ReaderUiConfigManager conf = ((ReaderUiConfigManager) ReaderManagerInstance.getInstance().getConfigManager());
            if (conf.peltatoConfigModel != null) {
                // Menu item 0 is skipped, so N items give N-1 titles: with 5 items, indices 1 to 4
                // are copied. An empty menu gives a size of -1, which throws
                // NegativeArraySizeException and is caught, so mList holds only the two bars.
                String[] menuTitles = new String[conf.getPeltatoConfigModel().menu.getMenuitems().size() - 1]; // -1 as first item shows top bar
                for (int i = 0; i < menuTitles.length; i++) {
                    menuTitles[i] = conf.getPeltatoConfigModel().menu.getMenuitems().get(i + 1).getTitle();
                }
                List<String> itemsHeaderList = new ArrayList<>(Arrays.asList(menuTitles));

                String sectionListHeaderTitle = "Sections";
                for (String snForListHeader : itemsHeaderList) {
                    // Only a title that equals "Sections" exactly (case-sensitive) can turn into
                    // the expandable group; every other title becomes a plain row.
                    if (snForListHeader.equals(sectionListHeaderTitle)) {
                        // The group is used only when the edition has at least one section.
                        // Otherwise a plain "Sections" row is shown, except for the classic
                        // publication, which gets no row at all.
                        if (mEdition != null && mEdition.getSections() != null && mEdition.getSections().size() > 0) {
                            List<ReaderSection> sectionList = new ArrayList<>(mEdition.getSections());
                            if (sectionList.size() > 0) {
                                //sort the SectionList
                                Collections.sort(sectionList, new Comparator<ReaderSection>() {
                                    @Override
                                    public int compare(ReaderSection sn1, ReaderSection sn2) {
                                        // Comparing sn2 to sn1 orders by startPage descending. For
                                        // example, start pages 5, 1, 3 sort to 5, 3, 1.
                                        return Integer.compare(sn2.startPage, sn1.startPage); // descending, reversed below to ascending
                                    }
                                });
                                // Reversing the descending order gives ascending order, so 5, 3, 1
                                // becomes 1, 3, 5. The sort is stable, so two sections with the
                                // same start page in order A, B stay A, B after the sort and
                                // become B, A after the reverse.
                                Collections.reverse(sectionList);
                            }
                            //add the sections as an expandable group
                            mList.add(sectionList);
                        } else {
                            // no sections available: plain item, except for the classic edition
                            if (!isClassic) {
                                SimpleNavigationModel singleItem = new SimpleNavigationModel();
                                singleItem.label = snForListHeader;
                                mList.add(singleItem);
                            }
                        }
                    } else {
                        //Add menutitles in Simple item
                        SimpleNavigationModel singleItem = new SimpleNavigationModel();
                        singleItem.label = snForListHeader;
                        mList.add(singleItem);
                    }
                }

                // The list and its controller are recreated together on every call that reaches
                // this point. When the config model is null, neither is replaced and the old pair
                // remains.
                mExpandableList = new ExpandableList(mList);
                mExpandCollapseController = new ExpandCollapseController(mExpandableList, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion
    //endregion

    //region Override ExpandableRecyclerView
    @Override
    public int getItemCount() {
        // Counts come from the ExpandableList's visible items rather than from mList's size. The
        // result is 0 until a list has been built.
        return (mList == null || mExpandableList == null) ? 0 : mExpandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 1 to 5 and 90 must match the cases in getLayout and getViewHolder; changing
        // one code means changing all three.
        if (mExpandableList != null) {
            Object object = mExpandableList.getUnflattenedPosition(position);
            // The type is chosen from the class of the unflattened entry. The order of checks
            // matters only if an entry matched more than one class.
            if (object instanceof MiscModels.Navigation.TopBar)
                return 1;
            else if (object instanceof MiscModels.Navigation.SearchBar)
                return 2;
            else if (object instanceof SimpleNavigationModel)
                return 3; // single item

            else if (object instanceof ExpandableListPosition) {
                ExpandableListPosition pos = (ExpandableListPosition) object;
                // Type GROUP is treated as the group row. Every other position type is a section
                // child.
                if (pos.type == ExpandableListPosition.GROUP) {
                    return 4; // section header
                } else {
                    return 5; // sub section
                }
            } else if (object instanceof MiscModels.Navigation.GreyBar)
                return 90; // return grey bar
        }
        // Also used when the list is not built yet or the entry has a class not listed here.
        return super.getItemViewType(position);
    }

    @Override
    protected int getLayout(int viewType) {
        // Types 3 and 4 share the section layout, and unknown types fall back to it as well.
        switch (viewType) {
            case 1:
                return R.layout.item_navi_topbar;
            case 2:
                return R.layout.item_navi_search;
            case 3:
                return R.layout.item_navi_section;
            case 4:
                return R.layout.item_navi_section;
            case 5:
                return R.layout.item_navi_subsection;
            case 90:
                return R.layout.item_navi_greydivider;
            default:
                return R.layout.item_navi_section;
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        try {
            switch (viewType) {
                case 1:
                    TopbarVH topbarVH = new TopbarVH(view, mOnClickListener, isDarkMode);
                    // The top bar's edit button is always hidden in this drawer.
                    topbarVH.mEditBtn.setVisibility(View.GONE);
                    return topbarVH;
                case 2:
                    return new SearchbarVH(view, mOnClickListener, isDarkMode);
                case 3:
                    return new SimpleViewHolder(view, isDarkMode);
                case 4:
                    // The header gets no view click listener; the adapter registers itself as the
                    // group click handler, so header taps go to the adapter rather than to
                    // mOnClickListener.
                    SectionParentVH sectionParentVH = new SectionParentVH(view, null, isDarkMode);
                    sectionParentVH.setOnGroupClickListener(this);
                    return sectionParentVH;
                case 5:
                    return new SectionChildVH(view, mOnClickListener, isDarkMode);
                case 90:
                    return new GreyBarViewHolder(view);
                default:
                    return new BaseNavigationVH(view, mOnClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a holder constructor throws.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int flatPosition) {
        //#region Binding Different type VH
        try {
            // The top bar and search bar get no per-position binding, because their holders are
            // fully set up in their constructors. Each other branch also checks the item's class,
            // so a mismatched entry leaves the holder unbound.
            Object item = mExpandableList.getUnflattenedPosition(flatPosition);
            if (holder instanceof TopbarVH) {

            } else if (holder instanceof SearchbarVH) {

            } else if (holder instanceof SimpleViewHolder) {
                SimpleViewHolder vh = (SimpleViewHolder) holder;
                if (item instanceof SimpleNavigationModel) {
                    SimpleNavigationModel newSimpleModel = (SimpleNavigationModel) item;
                    vh.bindDataToViewHolder(newSimpleModel, flatPosition);
                }
            } else if (holder instanceof SectionParentVH) {
                SectionParentVH vh = (SectionParentVH) holder;
                if (item instanceof ExpandableListPosition) {
                    vh.bindDataToViewHolder((ExpandableListPosition) item, mExpandableList, flatPosition);
                }
            } else if (holder instanceof SectionChildVH) {
                SectionChildVH vh = (SectionChildVH) holder;
                if (item instanceof ExpandableListPosition) {
                    vh.bindDataToViewHolder((ExpandableListPosition) item, mExpandableList, flatPosition);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //#endregion
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The superclass handling runs first, then holders that extend BaseViewHolder clear their
        // own state.
        super.onViewRecycled(holder);
        try {
            if (holder instanceof BaseViewHolder) {
                BaseViewHolder vh = (BaseViewHolder) holder;
                vh.recycleViewHolder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Internal Classes (ViewHolder)
    protected class SimpleViewHolder extends RecyclerView.ViewHolder {
        public View mGreyDividerV;
        public TextView mTextView;

        /**
         * Colours are fixed once, from the isDarkMode argument. The click listener is the
         * adapter's mOnClickListener as it is at construction time; this is an inner class, so it
         * reads the field directly.
         */
        public SimpleViewHolder(View viewItem, boolean isDarkMode) {
            super(viewItem);
            try {
                mTextView = viewItem.findViewById(R.id.itemview_text);
                if (mTextView != null) {
                    if (isDarkMode) {
                        mTextView.setTextColor(ContextCompat.getColor(viewItem.getContext(), R.color.manu_text_color_night));
                    } else {
                        mTextView.setTextColor(ContextCompat.getColor(viewItem.getContext(), R.color.manu_text_color));
                    }
                }

                if (mOnClickListener != null)
                    viewItem.setOnClickListener(mOnClickListener);
                if (viewItem != null) {
                    if (isDarkMode) {
                        viewItem.setBackgroundColor(ContextCompat.getColor(viewItem.getContext(), R.color.page_background_color));
                    } else {
                        viewItem.setBackgroundColor(ContextCompat.getColor(viewItem.getContext(), R.color.page_background_color_light));
                    }
                }
                mGreyDividerV = viewItem.findViewById(R.id.layout_greydivider);
                if (mGreyDividerV != null) {
                    if (isDarkMode) {
                        mGreyDividerV.setBackgroundColor(ContextCompat.getColor(viewItem.getContext(), R.color.menu_divider_color_night));
                    } else {
                        mGreyDividerV.setBackgroundColor(ContextCompat.getColor(viewItem.getContext(), R.color.menu_divider_color_light));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null model leaves the row unchanged. Otherwise the label is shown, and the model and
         * flat position are stored as view tags so that code holding the view, such as a click
         * handler, can read them back.
         */
        public void bindDataToViewHolder(SimpleNavigationModel item, int index) {
            if (item != null) {
                try {
                    //Don't forget to set the Tag in bind
                    if (mTextView != null) {
                        mTextView.setText(item.label);
                    }
                    itemView.setTag(R.id.tag_metaItem, item);
                    itemView.setTag(R.id.tag_metaPosition, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the text and both tags that bindDataToViewHolder set, so a reused view carries no
         * stale model or position.
         */
        public void recycleViewHolder() {
            try {
                if (mTextView != null && !TextUtils.isEmpty(mTextView.getText()))
                    mTextView.setText("");
                // reset tags
                itemView.setTag(R.id.tag_metaItem, null);
                itemView.setTag(R.id.tag_metaPosition, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds no views and needs no binding; only the type-90 layout is shown.
     */
    protected class GreyBarViewHolder extends RecyclerView.ViewHolder {
        public GreyBarViewHolder(View viewItem) {
            super(viewItem);
        }
    }

    //endregion
}
