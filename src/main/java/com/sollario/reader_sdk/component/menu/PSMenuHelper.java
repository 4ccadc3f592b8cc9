/*
 * Builds and maintains side-drawer menus. addViewWithGravity attaches a menu view to a container
 * as the left or right drawer and registers its RecyclerView, keyed first by drawer root view and
 * then by menu name. setupAdapter and updateAdapter look those recyclers up through leftDrawer and
 * rightDrawer, so a menu must be added before either is called for the same side. Menu lists are
 * the configured items plus any overflow items taken from the navigation bar extras (set with
 * updateNavBarExtras), with duplicates dropped. Errors are wrapped in a ContentException and
 * passed to ReaderManager.reportError instead of being thrown, and the methods that return a value
 * fall back to null or a default.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.MenuAdapter;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Menu helper.
 */
public class PSMenuHelper {

    /**
     * Source tag given to every ContentException this helper reports.
     */
    private static final String TAG = "PSMenuHelper";

    /**
     * The M config.
     */
    protected IConfigMenu mConfig;
    /**
     * The M states.
     */
    protected Map<String, SparseArray<ITEM_STATE>> mStates;
    /**
     * The M adapter.
     */
    public MenuAdapter mAdapter;

    /**
     * The Left drawer.
     */
    public View leftDrawer;
    /**
     * The Right drawer.
     */
    public View rightDrawer;

    /**
     * The M nav bar items.
     */
    protected PSConfigNavigationBarItems mNavBarItems;

    /**
     * The Recyclers.
     */
    protected Map<View, Map<String, RecyclerView>> recyclers;

    /**
     * Instantiates a new Menu helper.
     *
     * @param configMenu the config menu
     */
    public PSMenuHelper(PSConfigMenu configMenu) {
        mConfig = configMenu;
        // With an empty state map, mStates.get(menuName) yields null for every menu until entries
        // are put into the map returned by getStates().
        mStates = new HashMap<>();
        recyclers = new HashMap<>();
    }

    /**
     * Instantiates a new Menu helper.
     *
     * @param configMenu     the config menu
     * @param configItemStates the config item states
     */
    public PSMenuHelper(IConfigMenu configMenu, Map<String, SparseArray<ITEM_STATE>> configItemStates) {
        mConfig = configMenu;
        // The caller's map is stored as given, so later changes made through either reference are
        // seen by both.
        mStates = configItemStates;
        recyclers = new HashMap<>();
    }

    /**
     * Add view with gravity.
     *
     * @param targetView the target view
     * @param menuName   the menu name
     * @param v          the v
     * @param axis       the axis
     */
    public void addViewWithGravity(ViewGroup targetView, String menuName, View v, int axis) {
        // v is either the menu RecyclerView itself or a container holding R.id.recyclerview_menu;
        // if no recycler is found, the method does nothing.
        try {
            RecyclerView menuRecycler;
            if (v instanceof RecyclerView) {
                menuRecycler = (RecyclerView) v;
            } else {
                menuRecycler = v.findViewById(R.id.recyclerview_menu);
            }
            if (menuRecycler != null) {
                // Integer.MAX_VALUE skips the background; getBackgroundColor only returns it if
                // the config or the styling manager supplies that value.
                int bgColor = getBackgroundColor();
                if (bgColor != Integer.MAX_VALUE)
                    menuRecycler.setBackgroundColor(bgColor);

                // An existing layout manager is kept; a vertical LinearLayoutManager is installed
                // only when none is set.
                if (menuRecycler.getLayoutManager() == null)
                    menuRecycler.setLayoutManager(new LinearLayoutManager(targetView.getContext()));

                if (targetView instanceof DrawerLayout) {
                    int drawerWidth = setDrawerLayoutWidth(targetView.getContext());
                    v.getLayoutParams();
                    // DrawerLayout reads the gravity in these params to decide which edge the
                    // child slides from; the height is full, and the width comes from
                    // setDrawerLayoutWidth.
                    DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = axis;

                    v.setLayoutParams(layoutParams);
                }

                // Only Gravity.START and Gravity.END register the recycler. Gravity.LEFT (3) is a
                // different value from Gravity.START (0x00800003), so passing LEFT leaves the
                // drawer fields unset and later lookups find nothing.
                if (axis == Gravity.START) {
                    // When v is the recycler itself, the container becomes the drawer root;
                    // otherwise v is the root. That root is the key used later by setupAdapter,
                    // updateAdapter and onDestroy.
                    leftDrawer = v == menuRecycler ? targetView : v;
                    addRecycler(leftDrawer, menuName, menuRecycler);
                } else if (axis == Gravity.END) {
                    rightDrawer = v == menuRecycler ? targetView : v;
                    addRecycler(rightDrawer, menuName, menuRecycler);
                }

                if (targetView != v) {
                    // A child that already has a parent is not added again, since
                    // ViewGroup.addView throws IllegalStateException for such a view.
                    if (v.getParent() == null)
                        targetView.addView(v);

                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Gets adapter.
     *
     * @param menuSettings            the menu settings
     * @param menuName                the menu name
     * @param onSelectedMenuItemClick the on selected menu item click
     * @param menuItems               the menu items
     * @return the adapter
     */
    public MenuAdapter getAdapter(PSConfigMenuSettings menuSettings, String menuName, View.OnClickListener onSelectedMenuItemClick, ArrayList<IConfigItem> menuItems) {
        try {
            // The state array for this menu name may be null. On failure null is returned, and
            // setupAdapter then installs that null adapter.
            MenuAdapter adapter = new MenuAdapter(menuSettings, mStates.get(menuName), onSelectedMenuItemClick);
            adapter.setItems(menuItems);
            return adapter;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return null;
        }
    }

    /**
     * Gets config.
     *
     * @return the config
     */
    public IConfigMenu getConfig() {
        return mConfig;
    }

    /**
     * Gets background color.
     *
     * @return the background color
     */
    public int getBackgroundColor() {
        // Order of lookup: the styling manager's "reader_primary" color with the configured
        // backgroundColor as fallback. If the config or its settings are missing, or the lookup
        // throws, the same key is used with white as fallback. Plain white is returned when no
        // styling manager exists.
        try {
            if (mConfig != null && mConfig.getSettings() != null) {
                int fallBackColor = mConfig.getSettings().backgroundColor;
                if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getStylingManager() != null) {
                    return ReaderManagerInstance.getInstance().getStylingManager().getColor("reader_primary", fallBackColor);
                } else {
                    return fallBackColor;
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        // Reached when the config or its settings are null, or after an exception was reported
        // above.
        if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getStylingManager() != null) {
            return ReaderManagerInstance.getInstance().getStylingManager().getColor("reader_primary", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Gets states.
     *
     * @return the states
     */
    public Map<String, SparseArray<ITEM_STATE>> getStates() {
        return mStates;
    }

    /**
     * Gets menu items.
     *
     * @param items      the items
     * @param whichOnes  the which ones
     * @return the menu items
     */
    public ArrayList<IConfigItem> getMenuItems(List<IConfigItem> items, TargetViewDirection whichOnes) {
        // Returns a copy of items. If any overflow extras exist, the overflow header (when
        // configured) is appended, followed by each extra not already present. Example: items
        // [label "Bookmarks", action BOOKMARK], extras [label "search", action SEARCH; label
        // "BOOKMARKS", action "bookmark"] gives [Bookmarks, header, search], because the second
        // extra matches on both label and action name, ignoring case.
        try {
            // sortItems returns null when no navigation bar extras were set, so the items are
            // copied without a header.
            ArrayList<IConfigItem> extraItems = sortItems(mNavBarItems, whichOnes);

            if (items != null) {
                ArrayList<IConfigItem> targetList = new ArrayList<>(items);
                // Append overflow items that are not already present in the list
                if (extraItems != null && extraItems.size() > 0) {
                    if (mConfig != null && mConfig.getSettings() != null && mConfig.getSettings().overflowHeader != null) {
                        targetList.add(mConfig.getSettings().overflowHeader);
                    }
                    for (IConfigItem overflowItem : extraItems) {
                        // The cast assumes PSConfigItemState; any other state type throws
                        // ClassCastException, which is caught below and makes the whole method
                        // return null.
                        PSConfigItemState overflowItemState = (PSConfigItemState) overflowItem.getState(ITEM_STATE.DEFAULT);
                        if (overflowItemState != null && overflowItemState.overflow) {
                            boolean addItem = true;
                            // targetList grows as extras are appended, so two equal overflow items
                            // from different bar sections also collapse into one.
                            for (IConfigItem item : targetList) {
                                PSConfigItemState itemState = (PSConfigItemState) item.getState(ITEM_STATE.DEFAULT);
                                // An entry whose default state is null, such as a header or
                                // divider, is skipped and never counts as a duplicate.
                                if (itemState == null) {
                                    continue;
                                }
                                if (itemState != null) {
                                    // Both label and action name must match. An overflow item with
                                    // a null label or null action never matches, so it is always
                                    // added unless checkForMismatchedDuplicates reports a
                                    // duplicate.
                                    boolean labelMatched = overflowItemState.label != null && overflowItemState.label.equalsIgnoreCase(itemState.label);
                                    boolean actionMatched = overflowItemState.action != null && itemState.action != null && overflowItemState.action.name.equalsIgnoreCase(itemState.action.name);
                                    //Don't count null labels as matched!
                                    if (!(labelMatched && actionMatched) && !checkForMismatchedDuplicates(overflowItemState, itemState)) {
                                        continue;
                                    }
                                }
                                // A matching entry was found, so this overflow item is dropped.
                                addItem = false;
                                break;
                            }

                            if (addItem)
                                targetList.add(overflowItem);
                        }
                    }
                }
                return targetList;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        // Null is returned when items is null or an exception was reported.
        return null;
    }

    /**
     * On destroy.
     */
    public void onDestroy() {
        // Each registered adapter on both drawers is told it is destroyed. The recyclers map and
        // the drawer fields are left as they are.
        try {
            if (recyclers != null && !recyclers.isEmpty()) {
                destroyRecyclers(leftDrawer);
                destroyRecyclers(rightDrawer);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Destroy recyclers.
     *
     * @param rootView the root view
     */
    protected void destroyRecyclers(View rootView) {
        // A null or unregistered root gives a null map, and nothing happens.
        Map<String, RecyclerView> recycler = getRecyclers(rootView);

        if (recycler != null) {
            for (Map.Entry<String, RecyclerView> entry : recycler.entrySet()) {
                destroyRecycler(entry.getValue());
            }
        }
    }

    /**
     * Destroy recycler.
     *
     * @param recyclerView the recycler view
     */
    protected void destroyRecycler(RecyclerView recyclerView) {
        // Adapters that are not BaseRecyclerViewAdapter receive no destroy call.
        if (recyclerView != null && recyclerView.getAdapter() instanceof BaseRecyclerViewAdapter) {
            ((BaseRecyclerViewAdapter) recyclerView.getAdapter()).onAdapterDestroyed();
        }
    }

    /**
     * Add recycler.
     *
     * @param rootView     the root view
     * @param recyclerName the recycler name
     * @param recycleView  the recycle view
     */
    protected void addRecycler(View rootView, String recyclerName, RecyclerView recycleView) {
        // Registering a second recycler under the same root and name replaces the first. A null
        // root is ignored.
        if (rootView != null) {
            Map<String, RecyclerView> recycler = recyclers.get(rootView);

            if (recycler == null)
                recycler = new HashMap<>();

            recycler.put(recyclerName, recycleView);

            // Writing the inner map back is needed when it was just created; for an existing map
            // it changes nothing.
            recyclers.put(rootView, recycler);
        }
    }

    /**
     * Gets recyclers.
     *
     * @param rootView the root view
     * @return the recyclers
     */
    protected Map<String, RecyclerView> getRecyclers(View rootView) {
        if (rootView != null) {
            return recyclers.get(rootView);
        } else {
            return null;
        }
    }

    /**
     * Gets recycler.
     *
     * @param rootView     the root view
     * @param recyclerName the recycler name
     * @return the recycler
     */
    protected RecyclerView getRecycler(View rootView, String recyclerName) {

        // Returns null when the root is null, unregistered, or has no recycler under this name.
        Map<String, RecyclerView> recyclers = getRecyclers(rootView);

        if (recyclers != null) {
            return recyclers.get(recyclerName);
        } else {
            return null;
        }
    }

    /**
     * Setup adapter.
     *
     * @param opensFrom          the opens from
     * @param menuName           the menu name
     * @param menuClickListener  the on selected menu item click
     * @param mainMenuResourceID the main menu resource id
     * @param whichOnes the which ones
     */
    public void setupAdapter(int opensFrom, String menuName, View.OnClickListener menuClickListener, int mainMenuResourceID, TargetViewDirection whichOnes, LoadingCallback callback) {
        try {
            // Uses the full item list from getItems(), while updateAdapter uses getItems(menuName)
            // for each menu.
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {
                List<IConfigItem> menuItems = mConfig.getItems();

                ArrayList<IConfigItem> modifiedList = new ArrayList<>(menuItems);

                modifiedList = getMenuItems(modifiedList, whichOnes);

                // mAdapter keeps only the most recently built adapter, and updateStates targets
                // only that adapter.
                mAdapter = getAdapter(mConfig.getSettings(), menuName, menuClickListener, modifiedList);

                // Any opensFrom other than Gravity.START selects the right drawer; for example,
                // both Gravity.END and Gravity.LEFT pick rightDrawer.
                View drawerView = opensFrom == Gravity.START ? leftDrawer : rightDrawer;

                RecyclerView recycler = getRecycler(drawerView, menuName);

                // Without an earlier addViewWithGravity for this side and menu name, recycler is
                // null, and the resulting NullPointerException is caught and reported.
                recycler.setAdapter(mAdapter);
            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Update states.
     *
     * @param configItemStates the config item states
     */
    public void updateStates(final SparseArray<ITEM_STATE> configItemStates) {
        try {
            // This is a no-op until setupAdapter has built an adapter.
            if (mAdapter != null) {
                mAdapter.updateStates(configItemStates);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Update adapter.
     *
     * @param opensFrom  the opens from
     * @param outletID   the outlet id
     * @param whichOnes the which ones
     */
    public void updateAdapter(int opensFrom, int outletID, TargetViewDirection whichOnes) {
        // Rebuilds every menu registered on the chosen drawer from its own config items plus
        // overflow extras, replaces each adapter's items, and schedules a refresh.
        try {
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {

                View drawerView = opensFrom == Gravity.START ? leftDrawer : rightDrawer;

                Map<String, RecyclerView> recyclers = getRecyclers(drawerView);

                if (recyclers != null) {
                    for (Map.Entry<String, RecyclerView> entry : recyclers.entrySet()) {

                        String menuName = entry.getKey();

                        ArrayList<IConfigItem> menuItems = getMenuItems(mConfig.getItems(menuName), whichOnes);

                        RecyclerView recycler = entry.getValue();

                        // Recyclers whose adapter is not a BaseRecyclerViewAdapter keep their
                        // current items.
                        if (recycler.getAdapter() instanceof BaseRecyclerViewAdapter) {
                            BaseRecyclerViewAdapter targetAdapter = (BaseRecyclerViewAdapter) recycler.getAdapter();

                            targetAdapter.getItems();
                            targetAdapter.setItems(menuItems);

                            // notifyDataSetChanged is posted to the recycler's message queue, so
                            // the refresh runs later on the UI thread and not during this call.
                            recycler.post(targetAdapter::notifyDataSetChanged);
                        }
                    }
                }
            }

        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Update config.
     *
     * @param configMenu the config menu
     */
    public void updateConfig(IConfigMenu configMenu) {
        // Only the reference changes; existing adapters show the old items until setupAdapter or
        // updateAdapter runs.
        mConfig = configMenu;
    }

    /**
     * Update menu views.
     *
     * @param opensFrom the opens from
     */
    public void updateMenuViews(int opensFrom) {
        // Recomputes the drawer width, for instance after an orientation change, and applies it on
        // the view's queue. Null layout params cause an exception that is caught and reported.
        try {
            //recalculate drawer width
            View drawerView = opensFrom == Gravity.START ? leftDrawer : rightDrawer;

            if (drawerView != null) {

                Context drawerContext = drawerView.getContext();

                if (drawerContext != null) {
                    ViewGroup.LayoutParams params = drawerView.getLayoutParams();

                    params.width = setDrawerLayoutWidth(drawerContext);

                    // The posted runnable has its own catch, because the outer try does not cover
                    // code that runs after this method returns.
                    drawerView.post(() -> {
                        try {
                            drawerView.setLayoutParams(params);
                        } catch (Throwable t) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    });
                }
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Update nav bar extras.
     *
     * @param navigationBarItems the navigation bar items
     */
    public void updateNavBarExtras(PSConfigNavigationBarItems navigationBarItems) {
        // Takes effect at the next getMenuItems call, made by setupAdapter or updateAdapter.
        mNavBarItems = navigationBarItems;
    }

    /**
     * Set drawer layout width int.
     *
     * @param context the context
     * @return the int
     */
    protected int setDrawerLayoutWidth(Context context) {
        // Computes a width without applying it. Phone in portrait gives MATCH_PARENT (-1); phone
        // in landscape and ordinary tablets give 300dp; extra-large tablets give 320dp. At density
        // 2.0, 300dp becomes 600 px; at 1.5, 320dp becomes 480 px. MATCH_PARENT is also returned
        // after a failure.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        try {
            float pixelDensity = context.getResources().getDisplayMetrics().density;

            if (DeviceUtils.isPhone(context)) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    width = (int) (300 * pixelDensity);
                }
            } else if (DeviceUtils.isXLargeTablet(context)) {
                width = (int) (320 * pixelDensity);
            } else {
                width = (int) (300 * pixelDensity);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return width;
    }

    /**
     * Sort items array list.
     *
     * @param navBarExtras        the nav bar extras
     * @param whichOnes        the which ones
     * @return the array list
     */
    protected ArrayList<IConfigItem> sortItems(PSConfigNavigationBarItems navBarExtras, TargetViewDirection whichOnes) {
        // Collects the overflow-flagged items from the selected bar sections, always in the order
        // left, right, middle. For example, MainRight yields the right-side items followed by the
        // middle ones. A null navBarExtras returns null. A null whichOnes makes the switch throw,
        // which is reported, and null is returned.
        if (navBarExtras != null) {
            try {
                ArrayList<IConfigItem> sortedList = new ArrayList<>();

                boolean checkForLeft = false;
                boolean checkForMiddle = false;
                boolean checkForRight = false;

                switch (whichOnes) {
                    case Left:
                        checkForLeft = true;
                        break;
                    case Right:
                        checkForRight = true;
                        break;
                    case Middle:
                        checkForMiddle = true;
                        break;
                    case MainRight:
                        checkForRight = true;
                        checkForMiddle = true;
                        break;
                    case All:
                        checkForLeft = true;
                        checkForMiddle = true;
                        checkForRight = true;
                        break;
                }

                if (checkForLeft && navBarExtras.left != null && navBarExtras.left.size() > 0) {
                    for (IConfigItem l : navBarExtras.left) {
                        // Items with a null default state or without the overflow flag are left
                        // out.
                        PSConfigItemState state = (PSConfigItemState) l.getState(ITEM_STATE.DEFAULT);
                        if (state != null && state.overflow)
                            sortedList.add(l);
                    }
                }

                if (checkForRight && navBarExtras.right != null && navBarExtras.right.size() > 0) {
                    for (IConfigItem r : navBarExtras.right) {
                        PSConfigItemState state = (PSConfigItemState) r.getState(ITEM_STATE.DEFAULT);
                        if (state != null && state.overflow)
                            sortedList.add(r);
                    }
                }
                if (checkForMiddle && navBarExtras.middle != null && navBarExtras.middle.size() > 0) {
                    for (IConfigItem m : navBarExtras.middle) {
                        PSConfigItemState state = (PSConfigItemState) m.getState(ITEM_STATE.DEFAULT);
                        if (state != null && state.overflow)
                            sortedList.add(m);
                    }
                }

                return sortedList;
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
        return null;
    }

    /**
     * Check for mismatched duplicates boolean.
     *
     * @param overFlowItemState the over flow item state
     * @param itemState         the item state
     * @return the boolean
     */
    protected boolean checkForMismatchedDuplicates(PSConfigItemState overFlowItemState, PSConfigItemState itemState) {
        // Always false here, so only a label-and-action match counts as a duplicate; a subclass
        // can override this to treat other pairs as duplicates as well.
        return false;
    }

    /**
     * The enum Target view direction.
     */
    public enum TargetViewDirection {
        /**
         * Left target view direction.
         */
        Left,

        /**
         * Right target view direction.
         */
        Right,

        /**
         * Main right target view direction (right and middle).
         */
        MainRight,

        /**
         * Middle target view direction.
         */
        Middle,

        /**
         * All target view direction.
         */
        All
    }
}
