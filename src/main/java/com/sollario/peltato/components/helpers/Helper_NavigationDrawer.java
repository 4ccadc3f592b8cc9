/*
 * Drives the app's navigation drawer: it locks and unlocks the drawer, fills a RecyclerView with
 * the main section list and the My Towns list, and turns taps into actions. init must run first;
 * it wires the drawer toggle, the top bar and the list, then builds the adapter through
 * setupNavigationDrawerAdapter. Taps on an item are held in mActionObject and acted on in
 * onPostNavigationClosed after the drawer closes. Plus/minus taps in edit mode change the two
 * shared lists in place. flipEditionMode saves both lists to the in-memory store and to files when
 * edit mode ends with changes. The host activity forwards its lifecycle and options-menu calls to
 * the public methods.
 */
package com.sollario.peltato.components.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.models.navimenu.SimpleNavigationModel;
import com.peltato.readerui.viewholder.navigation.TopbarVH;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_Settings;
import com.sollario.peltato.adapters.Adapter_Navigation;
import com.sollario.peltato.components.DividerItemDecoration;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.widgets.SimpleItemTouchHelperCallback;
import com.sollario.peltato.widgets.SmoothActionBarDrawerToggle;

import java.util.ArrayList;

public class Helper_NavigationDrawer {

    /**
     * Cleared in onDestroy together with the activity, drawer and click listener, so the helper
     * keeps no reference to a destroyed activity.
     */
    protected MyApplication mMyApplication;
    protected Activity mActivity;
    /**
     * Only created when init gets a non-null DrawerLayout; every public method that uses it checks
     * for null first.
     */
    protected SmoothActionBarDrawerToggle mDrawerToggle;
    protected DrawerLayout mDrawerLayout;

    protected RecyclerView mRecyclerView;
    protected LinearLayout mDrawContent;

    protected Adapter_Navigation mNavigationAdapter;
    protected DividerItemDecoration mRecDivider;

    /**
     * Same list object the adapter shows and that is saved under the custom navigation key, so
     * changes made here show up in the adapter without copying.
     */
    protected ArrayList<SectionModel> mNavigationList;
    /**
     * Holds the My Towns entries; a town promoted into mNavigationList stays here marked Removed,
     * so it can be set back to Present later.
     */
    protected ArrayList<SectionModel> mMyTownList;
    /**
     * Only attached to the RecyclerView while edit mode is on, so items can be dragged to reorder
     * only during editing.
     */
    protected ItemTouchHelper mItemTouchHelper;

    protected ReaderUiListeners.Listener_NaviClicked mNaviClickedListener;
    /**
     * Item that was tapped, kept until the drawer has closed; onPostNavigationClosed reads it and
     * sets it back to null.
     */
    protected Object mActionObject;
    /**
     * Optional public hook; called after edited lists have been saved so other screens can redraw.
     */
    public Listeners.Listener_ForceUpdate mUpdateListener;

    protected TopbarVH mTopbarVH;

    //region Initalise
    public void init(Activity activity, Toolbar actionbar, DrawerLayout drawLayout, ReaderUiListeners.Listener_NaviClicked naviListener) {
        try {
            mMyApplication = MyApplication.getInstance();
            mActivity = activity;
            mDrawerLayout = drawLayout;
            mNaviClickedListener = naviListener;

            //Setup DrawLayout
            if (mDrawerLayout != null) {
                // The drawer starts locked closed, so an edge swipe cannot open it; only the
                // toggle or openCloseNaviDrawer can.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                mDrawerToggle = new SmoothActionBarDrawerToggle(activity, mDrawerLayout, actionbar, R.string.open_navigation_drawer, R.string.close_navigation_drawer) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Once open the drawer is unlocked, so the user can swipe it shut.
                        Helper_NavigationDrawer.this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }

                    public void onDrawerClosed(View view) {
                        super.onDrawerClosed(view);
                        // Locked again on close, so the swipe-to-open gesture stays off while the
                        // drawer is hidden.
                        Helper_NavigationDrawer.this.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                        //Reset Edit mode if changed
                        if (mNavigationAdapter.mIsEditMode) {
                            flipEditionMode();
                        }
                    }
                };
                mDrawerLayout.addDrawerListener(mDrawerToggle);
            }

            //Top option bar
            View actionbarView = drawLayout.findViewById(R.id.layout_topnavibar);
            if (actionbarView != null) {
                // The top bar's buttons (edit, close, search, My Towns) use the same click path as
                // the list items; onNavigationItemClicked tells them apart by view id.
                mTopbarVH = new TopbarVH(actionbarView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationItemClicked(v);
                    }
                }, mMyApplication.isNight);
            }

            //Setup recyclerview
            mRecyclerView = (RecyclerView) drawLayout.findViewById(R.id.drawerContent_recyclerView);
            LinearLayoutManager llm = new LinearLayoutManager(mActivity);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
            // No item animator, so redraws after notifyDataSetChanged show at once with no change
            // animations.
            mRecyclerView.setItemAnimator(null);

            // Runs last because the adapter is attached to the RecyclerView that was just set up.
            setupNavigationDrawerAdapter(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Setup Adapter
    @SuppressWarnings("unchecked")
    protected void setupNavigationDrawerAdapter(Activity activity) {
        try {
            Object rawList = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
            // The stored list is used only while the helper has none, so a list already held is
            // kept and shared state is not replaced.
            if (rawList instanceof ArrayList && mNavigationList == null) {
                mNavigationList = (ArrayList<SectionModel>) rawList;
            }

            //Check in memory storage for "My Towns" list
            Object rawMyTownsList = MyDataHolder.getInstance().getData("dbid_mytownslist");
            if (rawMyTownsList instanceof ArrayList && mMyTownList == null) {
                mMyTownList = (ArrayList<SectionModel>) rawMyTownsList;
            }

            // A new adapter on every call; the plain list references are handed to it below, so
            // the adapter and helper share the same lists.
            mNavigationAdapter = new Adapter_Navigation(activity);

            //Setup list callback
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mNavigationAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);

            // The adapter calls this to start a drag; it does nothing visible unless the touch
            // helper is attached, which only happens in edit mode.
            mNavigationAdapter.mDragStartListener = new Listeners.OnStartDragListener() {
                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                    try {
                        if (mItemTouchHelper != null) {
                            mItemTouchHelper.startDrag(viewHolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            mNavigationAdapter.mOnPlusMinusListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlusMinusBtnClicked(v);
                }
            };

            mNavigationAdapter.mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigationItemClicked(v);
                }
            };

            //Setup Adapter and recyclerview link
            mNavigationAdapter.mNavigationModels = mNavigationList;
            mNavigationAdapter.mMyTownsList = mMyTownList;
            // Sorting runs after both lists are assigned, since the display order depends on both
            // lists.
            mNavigationAdapter.sortNaviOrder();

            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mNavigationAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region onClick events
    protected void onPlusMinusBtnClicked(View v) {
        try {
            // Does nothing unless the tapped view carries a SectionModel tag; a view without one
            // is ignored with no error.
            if (v != null && v.getTag(R.id.tag_metaItem) instanceof SectionModel)
            {
                SectionModel sectionModel = (SectionModel) v.getTag(R.id.tag_metaItem);
                // An empty parent means a top-level section; otherwise the tapped item is a child
                // that can be promoted to the top level or sent back.
                if(!TextUtils.isEmpty(sectionModel.parent))
                {
                    String parentTitle = sectionModel.parent;

                    //Special case for "MyTowns" section as it has a topline of items
                    if(parentTitle.equalsIgnoreCase(mActivity.getResources().getString(R.string.MY_TOWNS)))
                    {
                        //Check if item has been found in the myTowns list
                        int posIndex = PeltatoUtils.getIntFromSectionArray(mMyTownList, sectionModel.title);
                        if(posIndex != -1)
                        {
                            //Get the city from the picklist
                            SectionModel cityModel = mMyTownList.get(posIndex);

                            // A Present town is marked Removed in its own list and a Promoted copy
                            // is appended to the main list. With 5 entries in the main list, the
                            // copy gets currentpos 5 and goes in at index 5.
                            if(sectionModel.sectionStatus == SectionModel.SectionStatus.Present)
                            {
                                cityModel.sectionStatus = SectionModel.SectionStatus.Removed;

                                //Add a the promoted city into the 'myNews' list
                                SectionModel newModel = new SectionModel(cityModel);
                                newModel.sectionStatus = SectionModel.SectionStatus.Promoted;
                                newModel.currentpos = mNavigationList.size();
                                mNavigationList.add(newModel);

                            }else if(sectionModel.sectionStatus == SectionModel.SectionStatus.Promoted)
                            {
                                //Remove from the myNews list
                                mNavigationList.remove(sectionModel.currentpos);

                                //Tick the city as present again
                                cityModel.sectionStatus = SectionModel.SectionStatus.Present;
                                cityModel.currentpos = cityModel.originalpos;
                            }
                            PeltatoUtils.modifyArrayList(mNavigationList);
                        }//endIf
                    }else
                    {
                        // The parent is found by title in the main list, then the child is found
                        // by title inside that parent's tabs; if either lookup returns -1 nothing
                        // changes.
                        int sectionPos = PeltatoUtils.getIntFromSectionArray(mNavigationList, parentTitle);
                        if(sectionPos != -1)
                        {
                            SectionModel topModel = mNavigationList.get(sectionPos);
                            int posIndex = PeltatoUtils.getIntFromSectionArray(topModel.tabs, sectionModel.title);
                            if(posIndex != -1)
                            {
                                SectionModel childTabModel = topModel.tabs.get(posIndex);

                                if(sectionModel.sectionStatus == SectionModel.SectionStatus.Present)
                                {
                                    //Remove from tabs and promote into main list
                                    childTabModel.sectionStatus = SectionModel.SectionStatus.Removed;

                                    //Add to main list
                                    SectionModel newModel = new SectionModel(childTabModel);
                                    newModel.sectionStatus = SectionModel.SectionStatus.Promoted;
                                    // The promoted copy is inserted at the parent's index, so it
                                    // sits just above its parent. With the parent at index 3, the
                                    // copy takes index 3 and the parent moves to 4.
                                    newModel.currentpos = sectionPos;
                                    mNavigationList.add(newModel.currentpos, newModel);
                                }else if(sectionModel.sectionStatus == SectionModel.SectionStatus.Promoted)
                                {
                                    //Remove from main list and add back to tabs lists
                                    mNavigationList.remove(sectionModel.currentpos);

                                    //Tick the tab as present again
                                    childTabModel.sectionStatus = SectionModel.SectionStatus.Present;
                                    childTabModel.currentpos = childTabModel.originalpos;
                                }
                                PeltatoUtils.modifyArrayList(mNavigationList);
                            }
                        }
                    }
                }else //No parent found , removing a main level
                {
                    // For top-level items only the status changes (Present and Removed swap);
                    // nothing is added to or taken from the list.
                    int sectionPos = PeltatoUtils.getIntFromSectionArray(mNavigationList, sectionModel.title);
                    if(sectionPos != -1)
                    {
                        SectionModel topModel = mNavigationList.get(sectionPos);

                        if(sectionModel.sectionStatus == SectionModel.SectionStatus.Present)
                        {
                            topModel.sectionStatus = SectionModel.SectionStatus.Removed;
                        }else if(sectionModel.sectionStatus == SectionModel.SectionStatus.Removed)
                        {
                            topModel.sectionStatus = SectionModel.SectionStatus.Present;
                        }
                        PeltatoUtils.modifyArrayList(mNavigationList);
                    }
                }

                // Set even when no lookup matched, so leaving edit mode after any plus/minus tap
                // runs the save path.
                mNavigationAdapter.mHasModifiedList = true;
                // The lists are assigned again, then sorted and redrawn, so the new statuses and
                // positions show at once.
                mNavigationAdapter.mMyTownsList = mMyTownList;
                mNavigationAdapter.mNavigationModels = mNavigationList;
                mNavigationAdapter.sortNaviOrder();
                mNavigationAdapter.notifyDataSetChanged();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onNavigationItemClicked(View view) {
        try {
            Object tag = view.getTag(R.id.tag_metaItem);
            // The label of the tapped button becomes the tracking class's app link, unless the
            // label is empty or null.
            String lastClicked = getButtonText(view);
            if (!TextUtils.isEmpty(lastClicked)) {
                OmnitureTracking.mAppLink = lastClicked;
            }

            switch (view.getId()) {
                case R.id.itemview_mytownsicon:
                    // Search and My Towns do nothing while editing, so a tap during reordering
                    // cannot leave the drawer.
                    if (!mNavigationAdapter.mIsEditMode) {
                        mMyApplication.loadMyTownSearch(mActivity, false);
                    }
                    break;
                case R.id.navi_searchbar_container:
                    if (!mNavigationAdapter.mIsEditMode) {
                        mMyApplication.loadSearch(mActivity);
                    }
                    break;
                case R.id.navi_actionbar_editbtn:
                    flipEditionMode();
                    break;
                case R.id.navi_actionbar_closebtn:
                    openCloseNaviDrawer(false);
                    break;
                default:
                    // Items act only when they carry a tag and edit mode is off; the tag is what
                    // onPostNavigationClosed later uses.
                    if(tag != null && !mNavigationAdapter.mIsEditMode) {
                        //Handle Partial user details for the SAVED section
                        if(User.USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.PARTIALACCESS && !PeltatoUtils.isPaywallOpen() && tag instanceof SimpleNavigationModel)
                        {
                            SimpleNavigationModel naviItem = (SimpleNavigationModel)tag;
                            if(naviItem.label.equals(mActivity.getResources().getString(R.string.Saved)))
                            {
                                Toast.makeText(mActivity, mMyApplication.getResources().getString(R.string.credit_savedisabled), Toast.LENGTH_LONG).show();
                                return;
                            }else if(naviItem.label.equals(mActivity.getResources().getString(R.string.TodaysPaper)))
                            {
                                mMyApplication.loadPaper(mActivity, -1);
                                return;
                            }
                        }

                        // Stored before the close is requested, so the callback below finds the
                        // item when it runs.
                        mActionObject = tag;

                        //Close navi drawer
                        mDrawerToggle.runWhenIdle(new Runnable() {
                            @Override
                            public void run() {
                                onPostNavigationClosed();
                            }
                        });
                        openCloseNaviDrawer(false);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Private methods
    protected void flipEditionMode() {
        try {
            if (mNavigationAdapter != null) {
                //Save changes if no longer editing
                if (mNavigationAdapter.mIsEditMode) {
                    // Detaching the touch helper first turns off dragging as soon as edit mode
                    // ends.
                    mItemTouchHelper.attachToRecyclerView(null);
                    // Saves only when something changed: both lists go to the in-memory store and
                    // to their files, the main list goes to the sections helper, and then the
                    // update listener runs.
                    if (mNavigationAdapter.mHasModifiedList) {
                        //Save ordered list back to memory
                        MyDataHolder.getInstance().saveData("dbid_customnavigationlist", mNavigationList);

                        //Save new ordered list back to file
                        SavedObjectsIO.saveToFile(mActivity, mNavigationList, "nv4_customnavigation.bodge");

                        //Save new MyTowns back to memory
                        MyDataHolder.getInstance().saveData("dbid_mytownslist", mMyTownList);

                        //Save updated list to file
                        SavedObjectsIO.saveToFile(mActivity, mMyTownList, "nv4_custommytown.bodge");

                        //Save new items through the sections helper
                        mMyApplication.mSectionsHelper.saveNavigationFront(mNavigationList);

                        //Force refresh of interested screens
                        if(mUpdateListener != null)
                        {
                            mUpdateListener.forceUpdate();
                        }

                        // Cleared after saving, so the next edit session saves only if it makes
                        // changes of its own.
                        mNavigationAdapter.mHasModifiedList = false;
                    }
                } else {
                    mItemTouchHelper.attachToRecyclerView(mRecyclerView);
                }

                //Flip mode
                mNavigationAdapter.mIsEditMode = !mNavigationAdapter.mIsEditMode;

                //Change button text
                if (mTopbarVH != null) {
                    // The button reads Done while editing and Edit otherwise.
                    String editBtnTitle = mTopbarVH.itemView.getContext().getString(R.string.Edit);
                    if (mNavigationAdapter.mIsEditMode) {
                        editBtnTitle = mTopbarVH.itemView.getContext().getString(R.string.Done);
                    }
                    mTopbarVH.mEditBtn.setText(editBtnTitle);
                }

                //Update recyclerview display
                mNavigationAdapter.sortNaviOrder();
                mNavigationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Runs once the drawer has settled, acting on the item that was clicked
    protected void onPostNavigationClosed() {
        try {
            if (mActionObject != null) {
                // Copied and cleared before acting, so a second run of this callback finds nothing
                // and does nothing.
                Object passinNaviObj = mActionObject;
                mActionObject = null;

                //Post final selections
                if (passinNaviObj instanceof SimpleNavigationModel) {
                    SimpleNavigationModel naviItem = (SimpleNavigationModel) passinNaviObj;
                    //Close navi drawer and then load web
                    if (naviItem.label.equals(mActivity.getResources().getString(R.string.ManageMy))) {
                        String manageURL = mActivity.getResources().getString(R.string.urls_managemynewsday);
                        String currentuserid = User.retrieveUserId(mActivity);
                        String ppid = User.getPPID(mActivity);
                        // The {USERID} and {PPID} placeholders are filled only for a logged-in
                        // user with both values present; otherwise the URL is opened with the
                        // placeholders still in it.
                        if (User.isLoggedIn() && !TextUtils.isEmpty(currentuserid) && !TextUtils.isEmpty(ppid)) {
                            manageURL = manageURL.replace("{USERID}", currentuserid);
                            manageURL = manageURL.replace("{PPID}", ppid);
                        }

                        Bundle extras = new Bundle();
                        extras.putString("contenttype", "webview");

                        mMyApplication.loadWebView(mActivity, naviItem.label, manageURL, PeltatoEnums.OmnitureSource.App, extras, true, true);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.TodaysPaper))) {
                        // The app link is cleared before the paper loads, so the label stored at
                        // click time is not reported for it.
                        OmnitureTracking.mAppLink = null;
                        mMyApplication.loadPaper(mActivity, -1);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.MyNewsletters))) {
                        String manageURL = mActivity.getResources().getString(R.string.urls_newsletters);
                        mMyApplication.loadWebView(mActivity, naviItem.label, manageURL, true);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.Crossword))) {
                        mMyApplication.loadCrosswords(mActivity);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.menu_games))) {
                        mMyApplication.loadGames(mActivity);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.Saved))) {
                        mMyApplication.loadSaved(mActivity);
                    }else if (naviItem.label.equals(mActivity.getResources().getString(R.string.Downloads))) {
                        mMyApplication.loadDownloads(mActivity);
                    } else if (naviItem.label.equals(mActivity.getResources().getString(R.string.Settings))) {
                        Intent settingsIntent = new Intent(mActivity, Activity_Settings.class);
                        // Settings is started for a result with this request code, so the activity
                        // that owns mActivity gets the result back.
                        mActivity.startActivityForResult(settingsIntent, 1991);
                    }
                } else if (passinNaviObj instanceof SectionModel) {
                    if (mNaviClickedListener != null) {
                        mNaviClickedListener.NaviItemClicked(passinNaviObj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Public Methods
    @SuppressWarnings("unchecked")
    public void updateMyTownsContent() {
        // A missing or non-list entry gives the adapter an empty list rather than null.
        // mMyTownList is replaced only when a stored list is found.
        try {
            // Starts as an empty list, which the adapter gets when the store has no list.
            ArrayList<SectionModel> myTownslist = new ArrayList<>();
            final Object rawList = MyDataHolder.getInstance().getData("dbid_mytownslist");
            if (rawList instanceof ArrayList) {
                myTownslist = (ArrayList<SectionModel>) rawList;
                mMyTownList = myTownslist;
            }

            if (mNavigationAdapter != null) {
                mNavigationAdapter.mMyTownsList = myTownslist;
                mNavigationAdapter.sortNaviOrder();
                mNavigationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHideActionBarButton(boolean showArrow) {
        if (mDrawerToggle != null) {
            // With the drawer indicator turned off, the toggle shows its home-as-up icon instead,
            // which is set to the left arrow here. That arrow is set on every call whatever the
            // argument.
            mDrawerToggle.setDrawerIndicatorEnabled(showArrow);
            mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_arrow_left);
        }
    }

    public void openCloseNaviDrawer(boolean openDrawer)
    {
        // Does nothing when there is no drawer or after onDestroy has cleared it.
        if(mDrawerLayout == null) { return; }

        if(openDrawer)
        {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }else
        {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public boolean isNaviDrawerOpen() {
        // Checks the same start-edge drawer that openCloseNaviDrawer opens and closes.
        return (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START));
    }

    public void updateSectionSelected() {
        try
        {
            // Does nothing unless the app, its selected section and the adapter all exist;
            // otherwise the adapter's selected section is copied from the app and the list
            // redrawn.
            if(mMyApplication != null && mMyApplication.selectedSectionModel != null && mNavigationAdapter != null)
            {
                mNavigationAdapter.mSelectedSection = mMyApplication.selectedSectionModel;
                mNavigationAdapter.notifyDataSetChanged();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void checkNavigationDrawerStatus(Activity activity) {
        try {
            boolean hasSetupList = false;
            // A missing adapter is rebuilt by setupNavigationDrawerAdapter, which sorts it itself,
            // so hasSetupList stays false and the redraw below is skipped.
            if (mNavigationAdapter == null) {
                setupNavigationDrawerAdapter(activity);
            } else {
                //Check Main Navigation root lists
                if (mNavigationAdapter.mNavigationModels == null) {
                    // The store is read only when both the adapter's list and the helper's own
                    // list are null.
                    if (mNavigationList == null) {
                        Object rawList = MyDataHolder.getInstance().getData("dbid_customnavigationlist");
                        if (rawList instanceof ArrayList && mNavigationList == null) {
                            mNavigationList = (ArrayList<SectionModel>) rawList;
                        }
                    }
                    mNavigationAdapter.mNavigationModels = mNavigationList;
                    // Set even when the store had no list, so the adapter is sorted and redrawn
                    // with whatever the lists now hold.
                    hasSetupList = true;
                }

                //My Towns
                if (mNavigationAdapter.mMyTownsList == null) {
                    if (mMyTownList == null) {
                        Object rawList = MyDataHolder.getInstance().getData("dbid_mytownslist");
                        if (rawList instanceof ArrayList && mMyTownList == null) {
                            mMyTownList = (ArrayList<SectionModel>) rawList;
                        }
                    }
                    mNavigationAdapter.mMyTownsList = mMyTownList;
                    hasSetupList = true;
                }
            }

            if (hasSetupList) {
                if (mMyApplication != null && mMyApplication.selectedSectionModel != null) {
                    mNavigationAdapter.mSelectedSection = mMyApplication.selectedSectionModel;
                }

                //Update navigation display
                mNavigationAdapter.sortNaviOrder();
                mNavigationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (mDrawerToggle != null) {
                // Returns the toggle's answer, true when it handled the tapped item; false when
                // there is no toggle or the call throws.
                return mDrawerToggle.onOptionsItemSelected(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected String getButtonText(View view) {
        String buttonTitle = null;
        try {
            // Tries the usual text view first, then the second text view id, then a fixed label
            // for the My Towns icon; any other view gives null.
            View textview = view.findViewById(R.id.itemview_text);
            if (textview instanceof TextView) {
                buttonTitle = ((TextView) textview).getText().toString();
            } else if ((textview = view.findViewById(R.id.itemview_nativotext)) instanceof TextView) {
                buttonTitle = ((TextView) textview).getText().toString();
            } else if (view.getId() == R.id.itemview_mytownsicon) {
                buttonTitle = mActivity.getResources().getString(R.string.search_text_mytowns);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buttonTitle;
    }
    //endregion

    //region Lifecycle methods
    public void onPostCreate(Bundle savedInstanceState) {
        try {
            if (mDrawerToggle != null) {
                // Called after the activity is created so the toggle's icon matches whether the
                // drawer is open, including after a restore.
                mDrawerToggle.syncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (mDrawerToggle != null) {
                // Passed on so the toggle can redo its layout for the new configuration.
                mDrawerToggle.onConfigurationChanged(newConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            //Release adapter
            if (mNavigationAdapter != null) {
                // The adapter is torn down before its reference is dropped, and the RecyclerView
                // is then detached from it so neither keeps the other.
                mNavigationAdapter.onAdapterDestroyed();
                mNavigationAdapter = null;
            }

            //Release recyclerview
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(null);
            }

            // These references are cleared, so calls made after onDestroy hit their null checks or
            // the catch blocks instead of the destroyed activity.
            mDrawerLayout = null;
            mNaviClickedListener = null;
            mActivity = null;
            mMyApplication = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
