package com.sollario.reader_sdk.component.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model class to store data around the changing state of menu config based on where the user is within the app
 */
public class EditionState {
    private static final String TAG = EditionState.class.getSimpleName();

    /**
     * Six per-area arrays, middle, left and right for header and footer, map an item's position in
     * its config list to its state; mMenuStates does the same per menu name. Keys are positions,
     * not guids, so an array only matches its config list while that list keeps the same order.
     */
    private SparseArray<ITEM_STATE> mMiddleStates;
    private SparseArray<ITEM_STATE> mLeftStates;
    private SparseArray<ITEM_STATE> mRightStates;
    private SparseArray<ITEM_STATE> mFooterMiddleStates;
    private SparseArray<ITEM_STATE> mFooterLeftStates;
    private SparseArray<ITEM_STATE> mFooterRightStates;
    private HashMap<String, SparseArray<ITEM_STATE>> mMenuStates;

    /**
     * Constructor sets up all containers to be set
     */
    public EditionState() {
        // Failures are reported rather than thrown; any field not yet assigned then stays null.
        try {
            mMiddleStates = new SparseArray<>();
            mLeftStates = new SparseArray<>();
            mRightStates = new SparseArray<>();
            mFooterMiddleStates = new SparseArray<>();
            mFooterLeftStates = new SparseArray<>();
            mFooterRightStates = new SparseArray<>();
            mMenuStates = new HashMap<>();
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Get the middle states for the navigation bar areas
     *
     * @param isHeader boolean - is this for the header or footer
     * @return SparseArray
     */
    public SparseArray<ITEM_STATE> getMiddleStates(boolean isHeader) {
        // Returns the live array, not a copy; setupStates and updateState write into it in place.
        return isHeader ? mMiddleStates : mFooterMiddleStates;
    }

    /**
     * Set the middle states
     *
     * @param pMiddleStates SparseArray - set the middle states for the navigation bar areas
     * @param isHeader      boolean - is this for the header or footer
     */
    public void setMiddleStates(SparseArray<ITEM_STATE> pMiddleStates, boolean isHeader) {
        // Stores the caller's array by reference, and later setup and update calls write into it.
        // A null here makes updateNavBarStates skip this area.
        if (isHeader) {
            mMiddleStates = pMiddleStates;
        } else {
            mFooterMiddleStates = pMiddleStates;
        }
    }

    /**
     * Gets the left hand states
     *
     * @param isHeader boolean - is this for the header or footer
     * @return SparseArray
     */
    public SparseArray<ITEM_STATE> getLeftStates(boolean isHeader) {
        return isHeader ? mLeftStates : mFooterLeftStates;
    }

    /**
     * Sets the left hand states
     *
     * @param pLeftStates SparseArray - Sets the left hand states
     * @param isHeader    boolean - is this for the header or footer
     */
    public void setLeftStates(SparseArray<ITEM_STATE> pLeftStates, boolean isHeader) {
        if (isHeader) {
            mLeftStates = pLeftStates;
        } else {
            mFooterLeftStates = pLeftStates;
        }
    }

    /**
     * Gets the right hand states
     *
     * @param isHeader boolean - is this for the header or footer
     * @return SparseArray
     */
    public SparseArray<ITEM_STATE> getRightStates(boolean isHeader) {
        return isHeader ? mRightStates : mFooterRightStates;
    }

    /**
     * Sets the right hand states
     *
     * @param pRightStates SparseArray
     * @param isHeader     boolean - is this for the header or footer
     */
    public void setRightStates(SparseArray<ITEM_STATE> pRightStates, boolean isHeader) {
        if (isHeader) {
            mRightStates = pRightStates;
        } else {
            mFooterRightStates = pRightStates;
        }
    }

    /**
     * Gets the menu states
     *
     * @return HashMap<String, SparseArray < ITEM_STATE>>
     */
    public Map<String, SparseArray<ITEM_STATE>> getMenuStates() {
        return mMenuStates;
    }

    /**
     * Sets the menu states
     *
     * @param menuStates HashMap<String, SparseArray < ITEM_STATE>>
     */
    public void setMenuStates(final HashMap<String, SparseArray<ITEM_STATE>> menuStates) {
        mMenuStates = menuStates;
    }

    /**
     * Sets up the menu config states
     *
     * @param menuConfig IConfigMenu
     */
    public Map<String, SparseArray<ITEM_STATE>> setupMenuStates(final IConfigMenu menuConfig) {
        // A fresh map replaces mMenuStates at the end. Menus no longer in the config are dropped,
        // while each remaining menu keeps its existing array and earlier states.
        HashMap<String, SparseArray<ITEM_STATE>> menuStates = new HashMap<>();

        Map<String, List<IConfigItem>> menuItem = menuConfig.getItemMap();

        // With no item map, mMenuStates ends up empty.
        if (menuItem != null) {
            for (Map.Entry<String, List<IConfigItem>> menuItems : menuItem.entrySet()) {
                String menuName = menuItems.getKey();
                List<IConfigItem> menuStateList = menuItems.getValue();
                SparseArray<ITEM_STATE> states = mMenuStates.get(menuName);

                if (states == null) {
                    states = new SparseArray<>();
                }

                menuStates.put(menuName, setupStates(states, menuStateList));

            }
        }

        setMenuStates(menuStates);

        return menuStates;

    }

    /**
     * Sets the navigation bars states based on which nav bar has been set as current
     *
     * @param navBarConfig IConfigNavigationBar
     */
    public void setupNavBarStates(final IConfigNavigationBar navBarConfig) {
        try {
            // This overload only sets up the header arrays; footers need the boolean overload.
            setupNavBarStates(navBarConfig, true);
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Sets the navigation bars states based on which nav bar has been set as current
     *
     * @param navBarConfig IConfigNavigationBar
     */
    public void setupNavBarStates(final IConfigNavigationBar navBarConfig, boolean isHeader) {
        // A null config or item set leaves every array untouched. Failures are reported, not
        // thrown.
        if (navBarConfig != null) {
            try {
                final PSConfigNavigationBarItems navBarItems = navBarConfig.getItems();

                if (navBarItems != null) {
                    setupNavBarStates(PSNavigationBarView.NavBar_Area.MIDDLE, navBarItems, isHeader);
                    setupNavBarStates(PSNavigationBarView.NavBar_Area.LEFT, navBarItems, isHeader);
                    setupNavBarStates(PSNavigationBarView.NavBar_Area.RIGHT, navBarItems, isHeader);
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }
    }

    /**
     * Sets the navigation bars states based on which nav bar has been set as current
     *
     * @param which       NavBar_Area
     * @param navBarItems PSConfigNavigationBarItems
     */
    public SparseArray<ITEM_STATE> setupNavBarStates(final PSNavigationBarView.NavBar_Area which, final PSConfigNavigationBarItems navBarItems, boolean isHeader) {
        try {
            // Updates the area's stored array in place and returns it. Returns null when that area
            // has no item list, or on error.
            if (which == PSNavigationBarView.NavBar_Area.MIDDLE && navBarItems.middle != null) {
                return setupStates(getMiddleStates(isHeader), navBarItems.middle);
            } else if (which == PSNavigationBarView.NavBar_Area.RIGHT && navBarItems.right != null) {
                return setupStates(getRightStates(isHeader), navBarItems.right);
            } else if (which == PSNavigationBarView.NavBar_Area.LEFT && navBarItems.left != null) {
                return setupStates( getLeftStates(isHeader), navBarItems.left);
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
        return null;
    }

    /**
     * Sets up the states based on current action set in the config
     *
     * @param states      SparseArray<ITEM_STATE>
     * @param configItems List<IConfigItem>
     * @return SpareArray<ITEM_STATE>
     */
    protected SparseArray<ITEM_STATE> setupStates(final SparseArray<ITEM_STATE> states, final List<IConfigItem> configItems) {
        if (configItems != null) {
            try {
                // The item's current state is copied to every item sharing its translated action
                // name, and to the item itself through its guid. Later items overwrite earlier
                // ones: if items 0 and 2 share an action and both qualify, positions 0 and 2 both
                // end with item 2's state. An exception stops the loop, and states already written
                // stay.
                for (IConfigItem item : configItems) {
                    // Items with one state, or whose current state has no action, never get an
                    // entry here.
                    if (item.getStates().size() > 1 && item.getCurrentConfigItemState() != null && item.getCurrentConfigItemState().action != null) {
                        final Action action = new Action(item.getCurrentConfigItemState().action);
                        final ITEM_STATE state = item.getCurrentState();

                        // The name is the translated user action, while the Action itself still
                        // supplies the params used for OPEN_CUSTOM_VIEW matching.
                        final List<Integer> indexs = getIndexesForActionName(configItems, ReaderManagerInstance.getInstance().getActionManager().translateSystemActionToUserAction(action), action, state, item.getGuid());

                        if (!indexs.isEmpty()) {
                            for (Integer index : indexs) {
                                states.put(index, state);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }

        // This is the same array that was passed in, not a copy.
        return states;
    }

    /**
     * Updates the nav bar states based on a desired state
     *
     * @param action Action - Action
     * @param state  ITEM_STATE - desired state
     */
    public void updateNavBarStates(final Action action, final ITEM_STATE state, boolean isHeader) {
        try {
            // Always matches against the reader nav bar items; isHeader only picks which stored
            // arrays are written.
            updateNavBarStates(action, state, ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarItems(), isHeader);
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
        }
    }

    /**
     * Updates the nav bar states based on a desired state
     *
     * @param action      Action - Action
     * @param state       ITEM_STATE - desired state
     * @param configItems PSConfigNavigationBarItems
     */
    public Map<PSNavigationBarView.NavBar_Area, List<Integer>> updateNavBarStates(Action action, ITEM_STATE state, PSConfigNavigationBarItems configItems, boolean isHeader) {
        // An area appears in the result only when both its config list and its stored array are
        // non-null. Areas run middle, left, then right. An exception skips the areas after it and
        // keeps the updates already made.
        Map<PSNavigationBarView.NavBar_Area, List<Integer>> updatedIndexs = new HashMap<>();

        if (configItems != null) {
            try {
                SparseArray<ITEM_STATE> middle = getMiddleStates(isHeader);

                if (configItems.middle != null && middle != null) {
                    updatedIndexs.put(PSNavigationBarView.NavBar_Area.MIDDLE, updateState(middle, action, state, configItems.middle));
                }

                SparseArray<ITEM_STATE> left = getLeftStates(isHeader);

                if (configItems.left != null && left != null) {
                    updatedIndexs.put(PSNavigationBarView.NavBar_Area.LEFT, updateState(left, action, state, configItems.left));
                }

                SparseArray<ITEM_STATE> right = getRightStates(isHeader);
                if (configItems.right != null && right != null) {
                    updatedIndexs.put(PSNavigationBarView.NavBar_Area.RIGHT, updateState(right, action, state, configItems.right));
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }

        return updatedIndexs;
    }

    /**
     * Update the menu states based on the desired action and state
     *
     * @param action Action
     * @param state  ITEM_STATE
     * @return List<Integer>
     */
    public List<Integer> updateMenuStates(final Action action, final ITEM_STATE state) {
        final IConfigMenu menuConfig = ReaderManagerInstance.getInstance().getConfigManager().getMenu();

        // Nothing is caught here, so a null menu throws to the caller. The default key selects
        // which stored menu array is written.
        return updateMenuStates(action, state, menuConfig.getDefaultKey(), menuConfig.getItems());
    }

    /**
     * Update the menu states based on the desired action and state
     *
     * @param action      Action
     * @param state       ITEM_STATE
     * @param configItems List<IConfigItem>
     * @return List<Integer>
     */
    public List<Integer> updateMenuStates(final Action action, final ITEM_STATE state, String menuKey, final List<IConfigItem> configItems) {
        // Null config items stay null, and the lookup then finds no indexes.
        List<IConfigItem> menuStates = null;

        if (configItems != null) {
            menuStates = configItems;
        }

        // An unknown menuKey finds no array, so nothing changes and null is returned.
        return updateState(mMenuStates.get(menuKey), action, state, menuStates);
    }

    /**
     * Updates the nav bar area with the desired action and states
     *
     * @param states      SparseArray<ITEM_STATE>
     * @param action      Action
     * @param state       ITEM_STATE
     * @param configItems List<IConfigItem>
     * @return List<Integer>
     */
    public List<Integer> updateState(final SparseArray<ITEM_STATE> states, final Action action, final ITEM_STATE state, final List<IConfigItem> configItems) {
        // Returns null only when states is null; otherwise a list, possibly empty.
        List<Integer> indexes = null;

        if (states != null) {
            try {
                // Indexes are positions in configItems, so the get below stays in range.
                indexes = getIndexesForActionName(configItems, ReaderManagerInstance.getInstance().getActionManager().translateSystemActionToUserAction(action), action, state);

                if (indexes != null) {
                    for (Integer index : indexes) {
                        // Writes the state into the stored array and also onto the config item
                        // itself.
                        states.put(index, state);
                        configItems.get(index).setCurrentState(state);
                    }
                }
            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }

        return indexes;
    }

    /**
     * Get a nav bar indexs based on a desired action and state
     *
     * @param configItems  List<IConfigItem>
     * @param name         ActionName
     * @param desiredState ITEM_STATE
     * @return List<Integer>
     */
    public List<Integer> getIndexesForActionName(List<IConfigItem> configItems, ActionName name, Action action, final ITEM_STATE desiredState) {
        // With no guid, only action-name matches count.
        return getIndexesForActionName(configItems, name, action, desiredState, null);
    }

    /**
     * Get a nav bar indexs based on a desired action and state
     *
     * @param configItems  List<IConfigItem>
     * @param name         ActionName
     * @param desiredState ITEM_STATE
     * @param action       Action
     * @param guid         String - unique guid for the button
     * @return List<Integer>
     */
    public List<Integer> getIndexesForActionName(List<IConfigItem> configItems, ActionName name, Action action, final ITEM_STATE desiredState, final String guid) {
        // Returns ascending positions in configItems, each at most once. A position is included
        // for an item with any state whose action has the given name, or for an item whose guid
        // equals a non-empty guid. Null configItems gives an empty list; on an exception, the
        // positions found so far are returned.
        List<Integer> indexs = new ArrayList<>();
        HashMap<Action.ActionParam, Object> desiredStateParams = null;

        if (configItems != null) {
            try {

                for (int i = 0, count = configItems.size(); i < count; i++) {
                    IConfigItem item = configItems.get(i);

                    Collection<PSConfigItemState> states = item.getStates().values();

                    for (PSConfigItemState state : states) {
                        if (state == null || state.action == null) {
                            continue;
                        }
                        final Action actionForState = new Action(state.action);

                        // Example: items whose states open actions P, Q and P, with name P, give
                        // [0, 2]; adding item 1's guid gives [0, 1, 2].
                        if ((name == null || !name.equals(actionForState.getName())) && (TextUtils.isEmpty(guid) || !item.getGuid().equals(guid))) {
                            continue;
                        }

                        // A null action throws here and is reported, ending the search with the
                        // positions found so far.
                        desiredStateParams = action.getParams();

                        // For OPEN_CUSTOM_VIEW, a state that matched by name or guid is still
                        // rejected when both sides carry CUSTOM_VIEW and the values differ,
                        // ignoring case, or the desired value is null. If either side lacks the
                        // key, the state matches.
                        if (ActionName.OPEN_CUSTOM_VIEW.equals(name)) {
                            if (desiredStateParams != null) {
                                final HashMap<Action.ActionParam, Object> stateParams = actionForState.getParams();

                                if (stateParams != null) {
                                    if (desiredStateParams.containsKey(Action.ActionParam.CUSTOM_VIEW) && stateParams.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                                        String desiredValue = (String) desiredStateParams.get(Action.ActionParam.CUSTOM_VIEW);
                                        String stateValue = (String) stateParams.get(Action.ActionParam.CUSTOM_VIEW);

                                        if (desiredValue == null || !desiredValue.equalsIgnoreCase(stateValue)) {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }

                        indexs.add(i);
                        // One matching state is enough; the break keeps a position from being
                        // added twice.
                        break;
                    }
                }

            } catch (Throwable e) {
                ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                error.setInternalException(e);
                ReaderManager.reportError(error);
            }
        }

        return indexs;
    }

    /**
     * Get a copy of EditionState
     *
     * @return EditionState
     */
    @Override
    public EditionState clone() {
        EditionState copy = null;

        try {
            copy = new EditionState();

            // SparseArray.clone copies the key and value arrays, so the copy's area states change
            // independently of the original's.
            copy.mLeftStates = mLeftStates.clone();
            copy.mMiddleStates = mMiddleStates.clone();
            copy.mRightStates = mRightStates.clone();

            copy.mFooterLeftStates = mFooterLeftStates.clone();
            copy.mFooterMiddleStates = mFooterMiddleStates.clone();
            copy.mFooterRightStates = mFooterRightStates.clone();

            // Each menu's SparseArray is cloned as well, so menu states change independently too.
            copy.mMenuStates = new HashMap<>();
            for (Map.Entry<String, SparseArray<ITEM_STATE>> entry : mMenuStates.entrySet()) {
                copy.mMenuStates.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
            }
        } catch (Throwable e) {
            ContentException error = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            error.setInternalException(e);
            ReaderManager.reportError(error);
            // Returns null on failure rather than a partly filled copy.
            copy = null;
        }

        return copy;
    }

}
