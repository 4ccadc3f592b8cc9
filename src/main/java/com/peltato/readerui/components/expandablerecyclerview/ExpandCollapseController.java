/*
 * Opens or closes groups in a shared ExpandableList and tells a listener which flat adapter range
 * appeared or vanished. Callers pass either a flat position or a SectionModel. Either one is
 * resolved to a group index through the list's flatten and unflatten methods. The group's flag in
 * mExpandedGroupIndexes is then flipped, and the listener gets the position after the group row
 * plus the group's tab count.
 */
package com.peltato.readerui.components.expandablerecyclerview;

import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.models.navigation.SectionModel;

public class ExpandCollapseController {

    private ExpandCollapseListener listener;
    private ExpandableList mExpandableList;

    public ExpandCollapseController(
            ExpandableList expandableList, ExpandCollapseListener listener) {
        mExpandableList = expandableList;
        this.listener = listener;
    }

    /**
     * The flag changes before the listener runs, so a listener that queries isGroupExpanded sees
     * the new state.
     */
    private void collapseGroup(ExpandableListPosition listPosition) {
        mExpandableList.mExpandedGroupIndexes[listPosition.groupPos] = false;

        if (listener != null) {
            int tabsCount = 0;

            if (mExpandableList.mGroups != null && mExpandableList.mGroups.get(listPosition.groupPos) instanceof SectionModel) {
                SectionModel sectionModel = (SectionModel) mExpandableList.mGroups.get(listPosition.groupPos);
                if(sectionModel.tabs != null) {
                    tabsCount = sectionModel.tabs.size();
                }
            }
            // The range starts one past the group's flat index. Its size is the section's tab
            // count, or 0 when the group is not a SectionModel or has no tabs. For example, a
            // group at flat index 4 with 3 tabs reports (5, 3).
            listener.onGroupCollapsed(mExpandableList.getFlattenedGroupIndex(listPosition) + 1,
                    tabsCount);
        }
    }

    private void expandGroup(ExpandableListPosition listPosition) {
        mExpandableList.mExpandedGroupIndexes[listPosition.groupPos] = true;
        if (listener != null) {
            int tabsCount = 0;
            if (mExpandableList.mGroups != null && mExpandableList.mGroups.get(listPosition.groupPos) instanceof SectionModel) {
                SectionModel sectionModel = (SectionModel) mExpandableList.mGroups.get(listPosition.groupPos);
                if (sectionModel.tabs != null) {
                    tabsCount = sectionModel.tabs.size();
                }
            }
            listener.onGroupExpanded(mExpandableList.getFlattenedGroupIndex(listPosition) + 1, tabsCount);
        }
    }

    /**
     * The group must be in mGroups; indexOf gives -1 otherwise and the array read throws.
     */
    public boolean isGroupExpanded(SectionModel group) {
        int groupIndex = mExpandableList.mGroups.indexOf(group);
        return mExpandableList.mExpandedGroupIndexes[groupIndex];
    }

    /**
     * Positions that do not unflatten to an ExpandableListPosition count as not expanded.
     */
    public boolean isGroupExpanded(int flatPos) {
        Object posObject = mExpandableList.getUnflattenedPosition(flatPos);
        if (posObject instanceof ExpandableListPosition) {
            ExpandableListPosition listPosition = (ExpandableListPosition) posObject;

            return mExpandableList.mExpandedGroupIndexes[listPosition.groupPos];
        }
        return false;
    }

    /**
     * Returns the state before the toggle. True means the group was just collapsed; false means it
     * was just expanded or flatPos was not a group.
     */
    public boolean toggleGroup(int flatPos) {
        Object posObject = mExpandableList.getUnflattenedPosition(flatPos);
        if (posObject instanceof ExpandableListPosition) {
            ExpandableListPosition listPosition = (ExpandableListPosition) posObject;
            boolean expanded = mExpandableList.mExpandedGroupIndexes[listPosition.groupPos];
            if (expanded) {
                collapseGroup(listPosition);
            } else {
                expandGroup(listPosition);
            }
            return expanded;
        }
        return false;
    }

    /**
     * Maps the group to its flat index and back, so it uses the same lookup and return rule as the
     * flat-position overload.
     */
    public boolean toggleGroup(SectionModel group) {
        Object posObject = mExpandableList.getUnflattenedPosition(mExpandableList.getFlattenedGroupIndex(group));
        if (posObject instanceof ExpandableListPosition) {
            ExpandableListPosition listPosition = (ExpandableListPosition) posObject;
            boolean expanded = mExpandableList.mExpandedGroupIndexes[listPosition.groupPos];
            if (expanded) {
                collapseGroup(listPosition);
            } else {
                expandGroup(listPosition);
            }
            return expanded;
        }
        return false;
    }
}
