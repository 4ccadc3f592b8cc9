/*
 * Backs a navigation drawer list made of fixed menu entries, main sections with their subsection
 * tabs, sponsored entries and the user's town sections, and lets the user reorder these by
 * dragging in edit mode. sortNaviOrder rebuilds the flat row list mList from mNavigationModels and
 * mMyTownsList. In edit mode rows are served straight from mList and the drag boundaries
 * dragLimit, myTownLimit and myTownMax are recorded; outside edit mode the rows are wrapped in an
 * ExpandableList whose visible positions drive counting and binding. getItemViewType picks a
 * numeric view type that getLayout and getViewHolder both map to a layout and a holder. During a
 * drag, onItemMove clamps and swaps rows in mList; on release, onClearView writes the new order
 * back into the model lists through modifyMainSection or modifySubSection, which then call
 * sortNaviOrder and notifyDataSetChanged to rebuild the rows from the models.
 */
package com.sollario.peltato.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseController;
import com.peltato.readerui.models.MiscModels.Navigation;
import com.peltato.readerui.models.MiscModels.Navigation.GreyBar;
import com.peltato.readerui.models.MiscModels.Navigation.MainSectionItem;
import com.peltato.readerui.models.MiscModels.Navigation.MyTownBar;
import com.peltato.readerui.models.MiscModels.Navigation.MyTownItem;
import com.peltato.readerui.models.MiscModels.Navigation.SponsoredItem;
import com.peltato.readerui.models.MiscModels.Navigation.SubSectionItem;
import com.peltato.readerui.models.MiscModels.Navigation.VersionCode;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.peltato.readerui.viewholder.navigation.SearchbarVH;
import com.peltato.readerui.viewholder.navigation.TopbarVH;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners.ItemTouchHelperAdapter;
import com.sollario.peltato.components.Listeners.OnStartDragListener;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.ParserConsts.PeltatoContentType;
import com.sollario.peltato.viewholder.navigation.MyTownVH;
import com.sollario.peltato.viewholder.navigation.SectionVH;
import com.sollario.peltato.viewholder.navigation.SponsoredVH;
import com.sollario.peltato.viewholder.navigation.SubSectionVH;
import com.sollario.peltato.widgets.ExpandableRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends ExpandableRecyclerView, which supplies mList, mExpandableList and
 * mExpandCollapseController, and implements ItemTouchHelperAdapter so drag callbacks reach
 * onItemMove and onClearView.
 */
public class Adapter_Navigation extends ExpandableRecyclerView implements ItemTouchHelperAdapter
{
    /**
     * Chooses the row source everywhere: true serves rows straight from mList, false serves them
     * through mExpandableList. sortNaviOrder must run again after this changes so the rows and
     * limits match the mode.
     */
    public boolean mIsEditMode                          = false;
    /**
     * Set to true after a model reorder in modifyMainSection or modifySubSection; nothing in this
     * class resets it.
     */
    public boolean mHasModifiedList                     = false;
    /**
     * Main section models in display order. Reorders write into this list, and sortNaviOrder reads
     * it to rebuild the rows.
     */
    public ArrayList<SectionModel> mNavigationModels;
    /**
     * Town sections; only entries with Present status become rows.
     */
    public ArrayList<SectionModel> mMyTownsList;
    public OnStartDragListener     mDragStartListener;
    /**
     * Handed to every SectionVH and SubSectionVH when it is bound.
     */
    public SectionModel            mSelectedSection     = null;
    public OnClickListener         mOnClickListener;
    /**
     * Given to section and subsection holders as their plus/minus listener, separate from
     * mOnClickListener.
     */
    public OnClickListener         mOnPlusMinusListener;

    /**
     * In edit mode, the row index just after the first main or sponsored section row; rows that
     * are not towns are clamped to start after it. It is -1 outside edit mode.
     */
    protected int     dragLimit                   = -1;
    /**
     * In edit mode, the row index of the first town row, directly after the town bar; it is also
     * the upper bound for section drags.
     */
    protected int     myTownLimit                 = -1;
    /**
     * In edit mode, one past the last town row, so the last town row is myTownMax - 1.
     */
    protected int     myTownMax                   = -1;
    /**
     * True when the last rebuild added at least one advertising section as a sponsored row.
     */
    protected boolean mHasAdvert                  = false;
    protected Context mContext;
    /**
     * Application singleton, used for the user id, the night flag given to the bar holders and the
     * package version.
     */
    private final MyApplication mApplication;

    public Adapter_Navigation(Context pContext)
    {
        this.mContext = pContext;
        this.mApplication = MyApplication.getInstance();
    }

    /**
     * Rebuilds mList from scratch in this order: search bar, fixed menu entries, grey divider,
     * sections, town bar, towns, version row. Edit mode emits MainSectionItem and SubSectionItem
     * wrappers and records the drag limits; normal mode emits filtered SectionModel copies and
     * rebuilds the expandable list.
     */
    public void sortNaviOrder()
    {
        try
        {
            mHasAdvert = false;
            mList = new ArrayList<>();
            mList.add(new Navigation.SearchBar());

            // Eight fixed entries; the switch picks the label and icon by loop index, and the
            // default branch serves index 7.
            for (int i = 0; i < 8; i++)
            {
                SimpleNavigationModel naviModel = new SimpleNavigationModel();

                switch (i)
                {
                    case 0:
                        naviModel.label = mContext.getString(R.string.ManageMy);
                        naviModel.imageResource = R.drawable.ic_menu_peltato;
                        break;
                    case 1:
                        naviModel.label = mContext.getString(R.string.TodaysPaper);
                        naviModel.imageResource = R.drawable.ic_menu_paper;
                        break;
                    case 2:
                        naviModel.label = mContext.getString(R.string.MyNewsletters);
                        naviModel.imageResource = R.drawable.ic_menu_newsletter;
                        break;
                    case 3:
                        naviModel.label = mContext.getString(R.string.Crossword);
                        naviModel.imageResource = R.drawable.ic_menu_crossword;
                        break;
                    case 4:
                        naviModel.label = mContext.getString(R.string.menu_games);
                        naviModel.imageResource = R.drawable.ic_action_ic_menu_games;
                        break;
                    case 5:
                        naviModel.label = mContext.getString(R.string.Saved);
                        naviModel.imageResource = R.drawable.ic_menu_saved;
                        break;
                    case 6:
                        naviModel.label = mContext.getString(R.string.Downloads);
                        naviModel.imageResource = R.drawable.ic_download_arrow_grey;
                        // This is 8 dp in pixels: at density 2.0 it gives 16 px, which
                        // onBindViewHolder applies on all four sides of the icon.
                        naviModel.imagePadding = (int) (8 * (mContext.getResources().getDisplayMetrics().density));
                        break;
                    case 7:
                    default:
                        naviModel.label = mContext.getString(R.string.Settings);
                        naviModel.imageResource = R.drawable.ic_menu_settings;
                        break;
                }

                // The condition below reads this only for i == 0; for every later entry the i != 0
                // test short-circuits it.
                String userUid = User.retrieveUserId(mApplication);

                //The first entry is only shown to known users
                if (i != 0 || (!TextUtils.isEmpty(userUid) && !userUid.equalsIgnoreCase("UNKNOWN_USER")))
                {
                    mList.add(naviModel);
                }
            }

            //Grey Divider
            mList.add(new GreyBar());

            // Index of the grey divider. Sponsored rows are inserted here, so they sit above the
            // divider; each further insert lands above the previous one and pushes the divider and
            // every row after it down by one.
            int index    = mList.size() -1;

            if(mIsEditMode)
            {
                //Main Sections
                if (mNavigationModels != null && mNavigationModels.size() > 0)
                {
                    int count = mNavigationModels.size();
                    dragLimit = -1;

                    for (int i = 0; i < count; i++)
                    {
                        SectionModel section = mNavigationModels.get(i);

                        // Sections titled traffic or horoscopes, in any letter case, get no row in
                        // either mode.
                        if(section.title.equalsIgnoreCase("traffic") || section.title.equalsIgnoreCase("horoscopes"))
                        {
                            Log.d("Dan","Section Front ignored: "+section.title);
                        }
                        else
                        {
                            // Edit mode applies no status filter to main sections, so every
                            // section that is neither skipped nor advertising gets a
                            // MainSectionItem row.
                            if(section.type.equals(PeltatoContentType.ADVERTISING))
                            {
                                SponsoredItem sponsored = new SponsoredItem(section);
                                mList.add(index, sponsored);
                                mHasAdvert = true;
                            }
                            else
                            {
                                MainSectionItem mainSection = new MainSectionItem(section);
                                mList.add(mainSection);
                            }

                            // dragLimit is the row just after the first listed main section, taken
                            // before its tabs are added.
                            if (dragLimit == -1)
                            {
                                dragLimit = mList.size();
                            }

                            //SubSections
                            if (section.tabs != null && section.tabs.size() > 0)
                            {
                                int tabCount = section.tabs.size();

                                for (int j = 0; j < tabCount; j++)
                                {
                                    SectionModel tabSection = section.tabs.get(j);

                                    // Only Present tabs become rows. Tabs marked Removed, as
                                    // modifySubSection does on promotion, are left out, which
                                    // keeps the rows in step with the Present-count ranges the
                                    // move handlers compute.
                                    if(tabSection.sectionStatus == SectionModel.SectionStatus.Present)
                                    {
                                        SubSectionItem subSection = new SubSectionItem(tabSection);

                                        mList.add(subSection);
                                    }
                                }

                                //Set 'last' value for subsections
                                Object metaItem = mList.get(mList.size() - 1);
                                // The last row is a SubSectionItem only if at least one Present
                                // tab was just added; otherwise no subsection is flagged.
                                if (metaItem instanceof SubSectionItem)
                                {
                                    SubSectionItem item = (SubSectionItem) metaItem;
                                    item.sectionModel.isLast = true;
                                }
                            }

                        }
                    }
                }

                //MyTowns
                MyTownBar myTownBar = new MyTownBar();

                // The bar separates sections from towns. myTownLimit is read right after it, so it
                // names the first town row: a bar added at row 20 gives myTownLimit 21.
                mList.add(myTownBar);

                myTownLimit = mList.size();

                if (mMyTownsList != null && mMyTownsList.size() > 0)
                {
                    for (SectionModel section : mMyTownsList)
                    {
                        if(section.sectionStatus == SectionModel.SectionStatus.Present) {
                            MyTownItem myTownItem = new MyTownItem(section);

                            mList.add(myTownItem);
                        }
                    }
                }

                // With three Present towns at rows 21 to 23, this is 24.
                myTownMax = mList.size();

                //Version
                VersionCode naviVersion = new VersionCode();

                // Edit mode stops here and leaves mExpandableList as it was, since all edit-mode
                // lookups go straight to mList.
                mList.add(naviVersion);
            }
            else
            {
                // Reset so that edit-mode limits do not carry over into normal mode.
                dragLimit = -1;
                myTownLimit = -1;
                myTownMax = -1;

                //Main Sections
                if (mNavigationModels != null && mNavigationModels.size() > 0)
                {
                    for (SectionModel section : mNavigationModels)
                    {
                        if(section.title.equalsIgnoreCase("traffic") || section.title.equalsIgnoreCase("horoscopes"))
                        {
                            Log.d("Dan","Section Front ignored: "+section.title);
                        }
                        else
                        {
                            if(section.type.equals(PeltatoContentType.ADVERTISING))
                            {
                                SponsoredItem sponsored = new SponsoredItem(section);
                                mList.add(index, sponsored);
                                mHasAdvert = true;
                            }
                            else
                            {
                                // Outside edit mode, only Present or Promoted main sections are
                                // shown.
                                if (section.sectionStatus == SectionModel.SectionStatus.Present || section.sectionStatus == SectionModel.SectionStatus.Promoted)
                                {
                                    // The copy receives the filtered tab list, so the original
                                    // model's tabs field is not reassigned and later edit-mode
                                    // rebuilds still see every tab.
                                    SectionModel cleanSection = new SectionModel(section);

                                    //SubSections
                                    if (section.tabs != null && section.tabs.size() > 0)
                                    {
                                        cleanSection.tabs = new ArrayList<>();

                                        for (SectionModel tabSection : section.tabs)
                                        {
                                            if (tabSection.sectionStatus == SectionModel.SectionStatus.Present)
                                            {
                                                cleanSection.tabs.add(tabSection);
                                            }
                                        }
                                    }
                                    // Added as a plain SectionModel, which getItemViewType also
                                    // maps to the section row type.
                                    mList.add(cleanSection);
                                }
                            }
                        }
                    }
                }

                //MyTowns
                MyTownBar myTownBar = new Navigation.MyTownBar();

                mList.add(myTownBar);

                if (mMyTownsList != null && mMyTownsList.size() > 0)
                {
                    for (SectionModel section : mMyTownsList)
                    {
                        if(section.sectionStatus == SectionModel.SectionStatus.Present)
                        {
                            MyTownItem myTownItem = new Navigation.MyTownItem(section);

                            mList.add(myTownItem);
                        }
                    }
                }

                //Version
                VersionCode naviVersion = new Navigation.VersionCode();

                mList.add(naviVersion);

                // Only this branch wraps mList in a new ExpandableList and controller; both must
                // be rebuilt whenever mList is replaced in normal mode.
                mExpandableList = new ExpandableList(mList);
                mExpandCollapseController = new ExpandCollapseController(mExpandableList, this);
            }
        }
        catch(Exception e)
        {
            // Errors are only printed; mList then holds whatever was added before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        if(mIsEditMode)
        {
            if (mList != null)
            {
                return mList.size();
            }
        }
        else
        {
            if (mList != null && mExpandableList != null)
            {
                return mExpandableList.getVisibleItemCount();
            }
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(mList != null)
        {
            Object item = null;
            if(mIsEditMode)
            {
                item = mList.get(position);
            }
            else
            {
                // Outside edit mode the adapter position passes through the expandable list
                // instead of indexing mList.
                item = mExpandableList.getUnflattenedPosition(position);
            }

            if (item instanceof Navigation.TopBar)
            {
                return 1;
            }
            else if (item instanceof Navigation.SearchBar)
            {
                return 2;
            }
            else if (item instanceof SimpleNavigationModel || item instanceof Navigation.VersionCode)
            {
                return 3;
            }
            else if (item instanceof SponsoredItem)
            {
                return 4;
            }
            else if (item instanceof ExpandableListPosition)
            {
                // A wrapped position of type GROUP maps to the section row; any other type maps to the
                // subsection row.
                int itemType = ((ExpandableListPosition) item).type;
                if (itemType == ExpandableListPosition.GROUP)
                {
                    return 5;
                }
                else
                {
                    return 6;
                }
            }
            else if (item instanceof MainSectionItem || item instanceof MyTownItem || item instanceof SectionModel)
            {
                return 5;
            }
            else if (item instanceof SubSectionItem)
            {
                return 6;
            }
            else if (item instanceof Navigation.MyTownBar)
            {
                return 7;
            }
            else if (item instanceof Navigation.GreyBar)
            {
                return 90;
            }
        }

        // Unmatched rows and a null mList give 0. getLayout serves 0 with the section layout and
        // getViewHolder with a BaseNavigationVH.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType)
    {
        ViewHolder viewHolder = null;

        try
        {
            switch (viewType)
            {
                case 1:
                    viewHolder = new TopbarVH(view, mOnClickListener, mApplication.isNight);
                    break;
                case 2:
                    viewHolder = new SearchbarVH(view, mOnClickListener, mApplication.isNight);
                    break;
                case 3:
                    viewHolder = new SimpleViewHolder(view);
                    break;
                case 4:
                    viewHolder = new SponsoredVH(view, mOnClickListener);
                    break;
                case 5:
                    // Section holders, which also serve towns, get this adapter as their group
                    // click listener and the drag start listener so the row can begin a drag.
                    SectionVH sectionVH = new SectionVH(view, mOnPlusMinusListener, mOnClickListener);
                    viewHolder = sectionVH;
                    sectionVH.setOnGroupClickListener(this);
                    sectionVH.setOnDragStartListener(this.mDragStartListener);
                    break;
                case 6:
                    SubSectionVH subVH = new SubSectionVH(view, mOnPlusMinusListener, mOnClickListener);
                    viewHolder = subVH;
                    subVH.setOnDragStartListener(mDragStartListener);
                    break;
                case 7:
                    int darkBlue = view.getResources().getColor(R.color.blue_peltato_core);
                    viewHolder = new MyTownVH(view, darkBlue, mOnClickListener);
                    break;
                case 90:
                    viewHolder = new GreyBarViewHolder(view);
                    break;
                default:
                    viewHolder = new BaseNavigationVH(view, mOnClickListener);
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positon)
    {
        try
        {
            Object item;
            if (mIsEditMode)
            {
                item = mList.get(positon);
            }
            else
            {
                item = mExpandableList.getUnflattenedPosition(positon);
            }

            // Runs before the class-specific branches so every BaseNavigationVH subclass learns
            // the current mode.
            if(holder instanceof BaseNavigationVH)
            {
                BaseNavigationVH viewHolder = (BaseNavigationVH) holder;

                viewHolder.setEditMode(mIsEditMode);
            }

            if (holder instanceof TopbarVH)
            {
                TopbarVH viewHolder = (TopbarVH)holder;

                // The button reads Edit outside edit mode and Done inside it.
                String text = holder.itemView.getContext().getString(R.string.Edit);

                if (mIsEditMode)
                {
                    text = holder.itemView.getContext().getString(R.string.Done);
                }

                viewHolder.mEditBtn.setText(text);
            }
            else if (holder instanceof SearchbarVH)
            {
            }
            else if (holder instanceof Adapter_Navigation.SimpleViewHolder)
            {
                SimpleViewHolder viewHolder = (SimpleViewHolder)holder;

                if (item instanceof SimpleNavigationModel)
                {
                    SimpleNavigationModel simpleModel = (SimpleNavigationModel) item;

                    viewHolder.mTextView.setText(simpleModel.label);

                    // Applied on every bind, so a recycled holder takes this entry's padding
                    // rather than the previous row's.
                    int padding = simpleModel.imagePadding;

                    viewHolder.mIconView.setPadding(padding, padding, padding, padding);

                    viewHolder.mIconView.setImageResource(simpleModel.imageResource);
                    viewHolder.mIconView.setVisibility(View.VISIBLE);

                    int defaultIconColor = viewHolder.itemView.getResources().getColor(R.color.grey_peltato_btns_icons);

                    // Tinting follows setImageResource so that the newly set drawable is the one
                    // tinted.
                    applyTint(viewHolder.mIconView, defaultIconColor);

                    // Keeps the model on the row view under tag_metaItem so it can be retrieved
                    // from the view later.
                    viewHolder.itemView.setTag(R.id.tag_metaItem, simpleModel);
                }
                else if (item instanceof VersionCode)
                {
                    viewHolder.mIconView.setVisibility(View.GONE);

                    try
                    {
                        // The version name comes from the package manager; on
                        // NameNotFoundException the text keeps its earlier value.
                        String version = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0).versionName;

                        viewHolder.mTextView.setText("App Version: " + version);
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if(holder instanceof SponsoredVH)
            {
                SponsoredVH viewHolder = (SponsoredVH)holder;

                if(item instanceof SponsoredItem)
                {
                    viewHolder.bindDataToViewHolder((SponsoredItem)item, positon);
                }
            }
            else if(holder instanceof Adapter_Navigation.GreyBarViewHolder)
            {
            }
            else if (holder instanceof SectionVH)
            {
                SectionVH viewHolder = (SectionVH) holder;

                viewHolder.mSelectedSection = this.mSelectedSection;

                // Section holders get the expandable list and the adapter position; in edit mode
                // that position indexes mList.
                viewHolder.bindDataToViewHolder(item, mExpandableList, positon);
            }
            else if (holder instanceof SubSectionVH)
            {
                SubSectionVH viewHolder = (SubSectionVH) holder;

                viewHolder.mSelectedSection = this.mSelectedSection;

                viewHolder.bindDataToViewHolder(item, mExpandableList, positon);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {
        try
        {
            Object item = mList.get(fromPosition);

            if(item instanceof MyTownItem)
            {
                MyTownItem mtItem = (MyTownItem)item;

                // Present towns stay inside the town block: with myTownLimit 21 and myTownMax 24,
                // a target of 18 becomes 21 and a target of 30 becomes 23.
                if(mtItem.sectionModel.sectionStatus == SectionModel.SectionStatus.Present)
                {
                    if (toPosition <= myTownLimit)
                    {
                        toPosition = myTownLimit;
                    }
                    else if (toPosition >= myTownMax)
                    {
                        toPosition = myTownMax - 1;
                    }
                }
                else if(mtItem.sectionModel.sectionStatus == SectionModel.SectionStatus.Promoted)
                {
                    if (toPosition <= dragLimit)
                    {
                        toPosition = dragLimit + 1;
                    }
                    else if (toPosition >= myTownLimit)
                    {
                        toPosition = myTownLimit - 1;
                    }
                }
            }
            else
            {
                // With dragLimit 12 and myTownLimit 21, a target of 5 becomes 13 and a target of
                // 25 becomes 20. A target equal to dragLimit also moves to dragLimit + 1.
                if (toPosition <= dragLimit)
                {
                    toPosition = dragLimit + 1;
                }
                else if (toPosition >= myTownLimit)
                {
                    toPosition = myTownLimit - 1;
                }
            }

            // Moving from 3 to 6 swaps (3,4), then (4,5), then (5,6), carrying the row down while
            // the rows between shift up by one.
            if (fromPosition < toPosition)
            {
                for (int i = fromPosition; i < toPosition; i++)
                {
                    Collections.swap(mList, i, i + 1);
                }
            } else
            {
                for (int i = fromPosition; i > toPosition; i--)
                {
                    Collections.swap(mList, i, i - 1);
                }
            }

            // Reports the clamped target so the view matches mList.
            notifyItemMoved(fromPosition, toPosition);

            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // False is returned only after an exception, such as an index out of range.
        return false;
    }

    @Override
    public void onClearView(RecyclerView recyclerView, ViewHolder viewHolder)
    {
        try
        {
            if (viewHolder instanceof SectionVH)
            {
                SectionVH sectionVH = (SectionVH) viewHolder;

                modifyMainSection(sectionVH);
            }
            else if (viewHolder instanceof SubSectionVH)
            {
                SubSectionVH subVH = (SubSectionVH) viewHolder;

                modifySubSection(subVH);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Turns a finished drag of a section row into a change to mNavigationModels or mMyTownsList,
     * choosing the branch from the dropped model's parent, type and status, and then rebuilds the
     * rows. The model and its starting row come from the tag_metaItem and tag_metaPosition tags on
     * the row view.
     */
    protected void modifyMainSection(SectionVH sectionVH)
    {
        try
        {
            //Get current and old position
            int currentPosition = sectionVH.getAdapterPosition();
            int oldPosition = (int) sectionVH.itemView.getTag(R.id.tag_metaPosition);
            boolean moveUp = false;

            // moveUp is false only when the row ended lower in the list. Staying in place counts
            // as up, which makes checkForMainSection add one to the target.
            if (currentPosition > oldPosition)
            {
                moveUp = false;
            }
            else
            {
                moveUp = true;
            }

            //Get category
            SectionModel modelSection = (SectionModel) sectionVH.itemView.getTag(R.id.tag_metaItem);

            // An empty parent marks a top-level section; the other branches handle towns and tabs.
            if(TextUtils.isEmpty(modelSection.parent))
            {
                //Main section

                Object[] list = checkForMainSection(currentPosition, moveUp, false, modelSection);
                // If no main section is found above the drop, or an error occurs, the result
                // becomes {-1, -1} and the models stay unchanged.
                if (list == null)
                {
                    list = new Object[]{-1, -1};
                }

                int newIndex = (int) list[0];
                int oldIndex = (int) list[1];

                if(newIndex != -1 && oldIndex != -1)
                {
                    // The old entry is removed first, then the model is inserted at the index
                    // computed before the removal.
                    mNavigationModels.remove(oldIndex);

                    modelSection.currentpos = newIndex;
                    mNavigationModels.add(newIndex, modelSection);

                    //Clean MainSection list
                    PeltatoUtils.modifyArrayList(mNavigationModels);

                    mHasModifiedList = true;
                }
            }
            else
            {
                if (modelSection.type.equals(PeltatoContentType.COMMUNITY))
                {
                    if(modelSection.sectionStatus == SectionModel.SectionStatus.Present)
                    {
                        //MyTown section
                        currentPosition = currentPosition - myTownLimit;
                        oldPosition = oldPosition - myTownLimit;

                        if (currentPosition != -1 && oldPosition != -1)
                        {
                            mMyTownsList.remove(oldPosition);

                            modelSection.currentpos = currentPosition;
                            mMyTownsList.add(currentPosition, modelSection);

                            //Clean MyTowns list
                            PeltatoUtils.modifyArrayList(mMyTownsList);

                            mHasModifiedList = true;
                        }
                    }
                    else if(modelSection.sectionStatus == SectionModel.SectionStatus.Promoted)
                    {
                        // Promoted towns live in mNavigationModels, so they move the same way main
                        // sections do.
                        Object[] list = checkForMainSection(currentPosition, moveUp, false, modelSection);

                        if (list != null)
                        {
                            int newIndex = (int) list[0];
                            int oldIndex = (int) list[1];

                            if (newIndex != -1 && oldIndex != -1)
                            {
                                mNavigationModels.remove(oldIndex);

                                modelSection.currentpos = newIndex;
                                mNavigationModels.add(newIndex, modelSection);

                                //Clean MainSection list
                                PeltatoUtils.modifyArrayList(mNavigationModels);

                                mHasModifiedList = true;
                            }
                        }
                    }
                }
                else
                {
                    //SubSection section
                    Object[] tabList = findParentSection(modelSection);

                    if(tabList != null)
                    {
                        int index = (int) tabList[0];
                        SectionModel sModel = (SectionModel) tabList[1];

                        //Check if dragged within tab index range
                        int min = index;
                        int max = index;

                        for (SectionModel section : sModel.tabs)
                        {
                            if (section.sectionStatus == SectionModel.SectionStatus.Present)
                            {
                                max++;//Set position to last
                            }
                        }

                        // A parent at row 14 with three Present tabs gives the range 14 to 17, so
                        // a drop on row 16 stays inside.
                        if (currentPosition >= min && currentPosition <= max)
                        {
                            //within tab index range
                            int itemNewPos = PeltatoUtils.getIntFromSectionArray(sModel.tabs, modelSection.title);

                            if (itemNewPos != -1)
                            {
                                SectionModel tabModel = sModel.tabs.get(itemNewPos);

                                // Row 16 under a parent at row 14 becomes visible tab position 1.
                                currentPosition = currentPosition - (index + 1);//Position is zero based but adapter is 1 based

                                //added to related tabs array
                                sModel.tabs.remove(itemNewPos);

                                tabModel.sectionStatus = SectionModel.SectionStatus.Present;
                                tabModel.currentpos = currentPosition;

                                // The visible position is mapped back to an index over all tabs,
                                // Removed ones included, so the insert lands before the right
                                // Present tab.
                                sModel.tabs.add(toFullTabIndex(sModel.tabs, currentPosition), tabModel);

                                //Clean up
                                mNavigationModels.remove(modelSection.currentpos);
                                PeltatoUtils.modifyArrayList(mNavigationModels);

                                mHasModifiedList = true;
                            }
                        }
                        else
                        {
                            //not within tab index range
                            Object[] list = checkForMainSection(currentPosition, moveUp, false, modelSection);

                            if (list != null)
                            {
                                int newIndex = (int) list[0];
                                int oldIndex = (int) list[1];

                                if (newIndex != -1 && oldIndex != -1)
                                {
                                    mNavigationModels.remove(oldIndex);

                                    modelSection.currentpos = newIndex;
                                    mNavigationModels.add(newIndex, modelSection);


                                    //Clean MainSection list
                                    PeltatoUtils.modifyArrayList(mNavigationModels);

                                    mHasModifiedList = true;
                                }
                            }
                        }
                    }
                }
            }

            // Rows are rebuilt from the models even when nothing changed, which replaces the swaps
            // onItemMove made in mList.
            sortNaviOrder();

            notifyDataSetChanged();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles a finished drag of a subsection row. Inside its parent's range the tab is reordered
     * among the parent's tabs; outside it, the tab is promoted to a main section of its own. Rows
     * are rebuilt from the models afterwards.
     */
    protected void modifySubSection(SubSectionVH subSectionVH)
    {
        try
        {
            //Get current and old position
            int currentPosition = subSectionVH.getAdapterPosition();
            int oldPosition = (int) subSectionVH.itemView.getTag(R.id.tag_metaPosition);
            boolean moveUp = false;

            // Ending at or above the starting row counts as moving up.
            if(currentPosition <= oldPosition)
            {
                moveUp = true;
            }
            else
            {
                moveUp = false;
            }

            //Get parent
            SectionModel modelSection = (SectionModel) subSectionVH.itemView.getTag(R.id.tag_metaItem);

            Object[] list = findParentSection(modelSection);

            if (list != null)
            {
                int index = (int) list[0];
                SectionModel sModel = (SectionModel) list[1];

                //Check if dragged is still within index range
                int min = index;
                int max = index;

                for (SectionModel section : sModel.tabs)
                {
                    if (section.sectionStatus == SectionModel.SectionStatus.Present)
                    {
                        max++;
                    }
                }

                //Find the dragged tab within the parent's tabs
                int itemNewPos = PeltatoUtils.getIntFromSectionArray(sModel.tabs, modelSection.title);

                // -1 skips every model change, though the rows are still rebuilt below.
                if (itemNewPos != -1)
                {
                    if (currentPosition >= min && currentPosition <= max)
                    {
                        //within index range

                        currentPosition = currentPosition - (index + 1);//Position is zero based but adapter is 1 based

                        SectionModel tabModel = sModel.tabs.get(itemNewPos);

                        tabModel.currentpos = currentPosition;

                        //Modify related sections array
                        sModel.tabs.remove(itemNewPos);
                        // The dragged tab is removed before its visible position is mapped to a
                        // full index, so the mapping counts only the remaining tabs. With [A
                        // Present, B Removed, C Present] and visible position 1, the tab goes in
                        // at index 2, just before C.
                        sModel.tabs.add(toFullTabIndex(sModel.tabs, currentPosition), tabModel);

                        //Clean up
                        PeltatoUtils.modifyArrayList(mNavigationModels);

                        mHasModifiedList = true;
                    }
                    else
                    {
                        //dragged to different index range - remove from parent and promote to main section
                        SectionModel tabModel = sModel.tabs.get(itemNewPos);
                        // A copy becomes the new main section with Promoted status; the original
                        // stays in the parent's tabs.
                        SectionModel newSection = new SectionModel(tabModel);
                        newSection.sectionStatus = SectionModel.SectionStatus.Promoted;

                        // Passing updatePosition as true forces an offset of one, so the promoted
                        // copy lands right after the main section found above the drop. Only the
                        // new index is used.
                        list = checkForMainSection(currentPosition, moveUp, true, tabModel);
                        int newIndex = list != null ? (int) list[0] : -1;

                        if (newIndex != -1)
                        {
                            // Marked Removed so the next rebuild leaves it out of the parent's tab
                            // rows.
                            tabModel.sectionStatus = SectionModel.SectionStatus.Removed;

                            newSection.currentpos = newIndex;
                            mNavigationModels.add(newIndex, newSection);

                            //Clean up
                            PeltatoUtils.modifyArrayList(mNavigationModels);

                            this.mHasModifiedList = true;
                        }
                    }
                }
            }

            sortNaviOrder();

            notifyDataSetChanged();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Finds where a dropped row belongs in mNavigationModels. It walks mList upward from the row
     * above currentPosition, no further than dragLimit, to the nearest MainSectionItem, then looks
     * up that section's index and the dropped model's index by title. It returns {target index,
     * old index}, with -1 for a title not found, or null when no main section lies in range or an
     * error occurs.
     */
    protected Object[] checkForMainSection(int currentPosition, boolean movingUp, boolean updatePosition, SectionModel modelSection)
    {
        SectionModel result = null;
        boolean crossedSub = false;
        int positionOffset = 0;

        try
        {
            //Get section name AND PARENT - look back for first main section then store position of last index
            int index = currentPosition - 1;

            while (index >= dragLimit)
            {
                Object item = mList.get(index);

                if (item instanceof MainSectionItem)
                {
                    result = ((MainSectionItem) item).sectionModel;
                    break;
                }
                else if (item instanceof SubSectionItem)
                {
                    crossedSub = true;
                }
                index--;
            }

            //If moving up we will want to move down one position i.e. 0-1 (2nd position) where main section is 0
            if (updatePosition || movingUp)
            {
                positionOffset = 1;
            }


            if (result != null)
            {
                int maxSize = mNavigationModels.size();
                int updateIndex = -1;
                int oldIndex = -1;
                // The loop does not break, so when titles repeat the last match sets each index.
                for (int i = 0; i < maxSize; i++)
                {
                    SectionModel itemSection = mNavigationModels.get(i);

                    if (itemSection.title.equals(result.title))
                    {
                        updateIndex = i + positionOffset;
                    }

                    if (itemSection.title.equals(modelSection.title))
                    {
                        //old index
                        oldIndex = i;
                    }
                }

                return new Object[]{updateIndex, oldIndex};
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Scans mList from the top for the first MainSectionItem whose title equals the model's parent
     * and returns {row index, parent model}, or null if none matches. Only MainSectionItem rows
     * count, so a match needs the edit-mode layout.
     */
    protected Object[] findParentSection(SectionModel modelSection)
    {
        try
        {
            int index = -1;
            SectionModel parentSection = null;

            String parentName = modelSection.parent;
            int count = mList.size();
            for (int i = 0; i < count; i++)
            {
                Object item = mList.get(i);
                if (item instanceof MainSectionItem)
                {
                    parentSection = ((MainSectionItem) item).sectionModel;

                    if (parentSection.title.equals(parentName))
                    {
                        index = i;
                        break;
                    }
                }
            }

            if (index != -1)
            {
                return new Object[]{index, parentSection};
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Converts a position counted over Present tabs only into an index in the full tab list. For
     * [A Present, B Removed, C Present, D Present] and visiblePosition 2, A counts as 0, C as 1
     * and D as 2, so 3 is returned. A position past the last Present tab returns tabs.size(),
     * which appends at the end.
     */
    private int toFullTabIndex(List<SectionModel> tabs, int visiblePosition)
    {
        int seen = 0;
        for (int i = 0; i < tabs.size(); i++)
        {
            if (tabs.get(i).sectionStatus == SectionModel.SectionStatus.Present)
            {
                if (seen == visiblePosition)
                {
                    return i;
                }
                seen++;
            }
        }
        return tabs.size();
    }

    /**
     * Tints a copy of the view's drawable, made from its constant state then wrapped and mutated,
     * so the tint does not reach other drawables built from the same resource. Views with no
     * drawable or no constant state are left unchanged.
     */
    protected void applyTint(ImageView imageView, int color)
    {
        if (imageView == null)
        {
            return;
        }
        Drawable drawable;
        drawable = imageView.getDrawable();
        if (drawable != null && drawable.getConstantState() != null)
        {
            try
            {
                drawable = DrawableCompat.wrap(drawable.getConstantState().newDrawable()).mutate();
                DrawableCompat.setTint(drawable, color);
            }
            catch(NullPointerException ne)
            {
                ne.printStackTrace();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // This runs even after a caught error and sets whichever drawable had been reached by
            // then.
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    protected int getLayout(int viewType)
    {
        switch (viewType)
        {
            case 1:
                return R.layout.item_navi_topbar;
            case 2:
                return R.layout.item_navi_search;
            case 3:
                return R.layout.item_navi_simple;
            case 4:
                return R.layout.item_navi_sponsored;
            case 6:
                return R.layout.item_navi_subsection;
            case 7:
                return R.layout.item_navi_mytowns;
            case 90:
                return R.layout.item_navi_greydivider;
            case 5:
            default:
                return R.layout.item_navi_section;
        }
    }


    /**
     * Holder for the fixed menu entries and the version row. As an inner class it reads
     * mOnClickListener when created, so a listener set later does not reach holders that already
     * exist.
     */
    protected class SimpleViewHolder extends RecyclerView.ViewHolder
    {
        public TextView  mTextView;
        public ImageView mIconView;

        public SimpleViewHolder(View view)
        {
            super(view);

            try
            {
                mTextView = (TextView) view.findViewById(R.id.itemview_text);
                mIconView = (ImageView) view.findViewById(R.id.itemview_image);

                if (mOnClickListener != null)
                {
                    view.setOnClickListener(mOnClickListener);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divider row with nothing to bind; onBindViewHolder leaves it untouched.
     */
    protected class GreyBarViewHolder extends RecyclerView.ViewHolder
    {
        public GreyBarViewHolder(View view)
        {
            super(view);
        }
    }
}
