/*
 * Flattens a list of groups into one sequence of rows, where a group that is a SectionModel with
 * tabs or a non-empty List can expand to show its children below it. The public mGroups list and
 * the mExpandedGroupIndexes array run in parallel by index: null marks a group that cannot expand,
 * false a collapsed one and true an expanded one. Every position method sums
 * numberOfVisibleItemsInGroup over the groups before it, and nothing is cached, so results change
 * as soon as a flag changes.
 */
package com.peltato.readerui.models.expandablerecyclerview;

import com.peltato.readerui.models.navigation.SectionModel;

import java.util.List;

public class ExpandableList
{
    /**
     * Groups are mixed: a SectionModel, a List, or any other object, which shows as a single plain
     * row.
     */
    public List<Object> mGroups;
    public Boolean[] mExpandedGroupIndexes;

    public ExpandableList(List<Object> groups)
    {
        mGroups = groups;
        // Sized once here; if mGroups grows later, lookups past the end of the array throw inside
        // numberOfVisibleItemsInGroup and the group is counted as one row.
        mExpandedGroupIndexes = new Boolean[groups.size()];
        //Get the groups expanded state; null means the group cannot expand
        int size = groups.size();
        for (int i = 0; i < size; i++)
        {
            Boolean expanded = null;
            Object go = groups.get(i);
            if (go instanceof SectionModel)
            {
                SectionModel sm = (SectionModel) go;
                // A SectionModel is expandable only when it has at least one tab; otherwise its
                // entry stays null.
                if (sm.tabs != null && sm.tabs.size() > 0)
                {
                    expanded = false;
                }


            }
            else if(go instanceof List)
            {
                List l =(List)go;
                // An empty list also stays null, so it never shows children.
                if (l != null && l.size() > 0)
                {
                    expanded = false;
                }
            }
            mExpandedGroupIndexes[i] = expanded;
        }
    }

    /**
     * Returns 1 for the group row alone unless the flag is true, and then adds one row per tab or
     * list element; for example, an expanded section with 3 tabs gives 4. Any exception is printed
     * and the group counts as 1.
     */
    private int numberOfVisibleItemsInGroup(int groupIndex)
    {
        try
        {
            Boolean expanded = mExpandedGroupIndexes[groupIndex];
            if (expanded != null && expanded)
            {
                Object go = mGroups.get(groupIndex);
                if (go instanceof SectionModel)
                {
                    SectionModel sm = (SectionModel) go;
                    if (sm.tabs != null && sm.tabs.size() > 0)
                    {
                        return sm.tabs.size() + 1; // Plus one for the group row itself
                    }
                    else
                    {
                        return 1;
                    }

                }
                else if (go instanceof List)
                {
                    List lm = (List) go;
                    if (lm != null && lm.size() > 0)
                    {
                        return 1 + lm.size();
                    }
                    else
                    {
                        return 1;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Total rows across all groups; for example, [A expanded with 3 tabs, B plain, C collapsed
     * list of 2] gives 4 + 1 + 1 = 6.
     */
    public int getVisibleItemCount()
    {
        int count = 0;
        for (int i = 0; i < mGroups.size(); i++)
        {
            count += numberOfVisibleItemsInGroup(i);
        }
        return count;
    }



    /**
     * Maps a flat row to its group. For expandable groups it returns a position with type GROUP and
     * child -1 for the group row, or type CHILD and the child index. Other groups return the object
     * itself. For example, with [A: 3 tabs expanded, B plain], row 2 is child 1 of A and row 4 is
     * B.
     */
    public Object getUnflattenedPosition(int flPos)
    {
        try
        {
            int numGroups = mGroups.size();
            int remainingPos = flPos;
            int flatGroupStartPos = 0;
            // remainingPos is flPos measured from the current group's first row, and each group's
            // row count is subtracted from it. Plain groups compare flPos with flatGroupStartPos
            // instead, which is the same test. With [A collapsed with 3 tabs, B plain], row 1
            // passes A's single row and returns B.
            for (int groupPos = 0; groupPos < numGroups; groupPos++)
            {
                Object go = mGroups.get(groupPos);
                int numItemsInGroup = numberOfVisibleItemsInGroup(groupPos);

                if (go instanceof SectionModel && ((SectionModel) go).tabs != null && ((SectionModel) go).tabs.size() > 0)
                {
                    if (remainingPos == 0)
                    {
                        return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, groupPos, -1, flPos);
                    }
                    else if (remainingPos < numItemsInGroup)
                    {
                        return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, groupPos, remainingPos - 1, flPos);
                    }
                }
                else if (go instanceof List)
                {
                    // Any List lands here, including an empty one that cannot expand, so its row
                    // still comes back as a GROUP position.
                    if (remainingPos == 0)
                    {
                        return ExpandableListPosition.obtain(ExpandableListPosition.GROUP, groupPos, -1, flPos);
                    }
                    else if (remainingPos < numItemsInGroup)
                    {
                        return ExpandableListPosition.obtain(ExpandableListPosition.CHILD, groupPos, remainingPos - 1, flPos);
                    }
                }
                else
                {
                    if (flPos == flatGroupStartPos)
                    {
                        return go;
                    }
                }

                remainingPos -= numItemsInGroup;
                flatGroupStartPos += numItemsInGroup;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reached when no group claims flPos, that is at or past getVisibleItemCount, or after a
        // caught exception.
        throw new RuntimeException("Unknown state");
    }

    /**
     * Sums the rows of every group before groupPos; with A expanded over 3 tabs, group 1 starts at
     * row 4.
     */
    public int getFlattenedGroupIndex(ExpandableListPosition elGroupPos)
    {
        int groupPos = elGroupPos.groupPos;
        int flatGroupPos = 0;
        for (int i = 0; i < groupPos; i++)
        {
            flatGroupPos += numberOfVisibleItemsInGroup(i);
        }
        return flatGroupPos;
    }

    public int getFlattenedGroupIndex(int groupPos)
    {
        int flatGroupPos = 0;
        for (int i = 0; i < groupPos; i++)
        {
            flatGroupPos += numberOfVisibleItemsInGroup(i);
        }
        return flatGroupPos;
    }


    /**
     * indexOf matches by equals; a group that is not in the list gives -1, the loop never runs,
     * and 0 is returned, the same as for the first group.
     */
    public int getFlattenedGroupIndex(SectionModel groupObj)
    {
        // Do a search for the group index
        int groupPos = mGroups.indexOf(groupObj);
        int flatGroupPos = 0;
        for (int i = 0; i < groupPos; i++)
        {
            flatGroupPos += numberOfVisibleItemsInGroup(i);
        }
        return flatGroupPos;
    }

    /**
     * Decodes the packed value through ExpandableListPosition.obtainPosition and reuses the
     * position-based overload.
     */
    public int getFlattenedChildIndex(long elPackedPos)
    {

        ExpandableListPosition elChildPos = ExpandableListPosition.obtainPosition(elPackedPos);
        return getFlattenedChildIndex(elChildPos);
    }

    /**
     * The + 1 skips the group's own row, so group 1 starting at row 4 puts child 0 at row 5.
     * Expansion is not checked, so a collapsed group still yields a row number.
     */
    public int getFlattenedChildIndex(ExpandableListPosition elChildPos)
    {
        int groupPos = elChildPos.groupPos;
        int childPos = elChildPos.childPos;
        int flatGroupIndex = 0;
        for (int i = 0; i < groupPos; i++)
        {
            flatGroupIndex += numberOfVisibleItemsInGroup(i);
        }
        return flatGroupIndex + childPos + 1;
    }


    public int getFlattenedChildIndex(int groupPos, int childPos)
    {
        int flatGroupIndex = 0;
        for (int i = 0; i < groupPos; i++)
        {
            flatGroupIndex += numberOfVisibleItemsInGroup(i);
        }
        return flatGroupIndex + childPos + 1;
    }

    /**
     * The first child sits directly under the group row, whatever the expansion state.
     */
    public int getFlattenedFirstChildIndex(int groupPos)
    {
        return getFlattenedGroupIndex(groupPos) + 1;
    }

    public int getFlattenedFirstChildIndex(ExpandableListPosition elGroupPos)
    {
        return getFlattenedGroupIndex(elGroupPos) + 1;
    }

    /**
     * Counts all children whether or not the group is expanded, unlike
     * numberOfVisibleItemsInGroup; groups of any other type report 0.
     */
    public int getExpandableGroupItemCount(ExpandableListPosition elGroupPos)
    {
        Object go = mGroups.get(elGroupPos.groupPos);
        if (go instanceof SectionModel)
        {
            SectionModel sm = (SectionModel) go;
            return sm.tabs == null ? 0 : sm.tabs.size();
        }
        else if(go instanceof List)
        {
            List l = (List)go;
            return l == null ? 0 : l.size();
        }
        return 0;
    }


    /**
     * Returns the group object only when it is a SectionModel or a List, even one with no
     * children; any other group gives null.
     */
    public Object getExpandableGroup(ExpandableListPosition elGroupPos)
    {
        Object go = mGroups.get(elGroupPos.groupPos);
        if (go instanceof SectionModel)
        {
            return go;
        }
        else if (go instanceof List)
        {
            return go;
        }
        return null;
    }

}
