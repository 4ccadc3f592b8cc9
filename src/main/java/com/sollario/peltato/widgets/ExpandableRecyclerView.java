package com.sollario.peltato.widgets;

import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseController;
import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseListener;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.components.Listeners;

/**
 * A RecyclerView adapter that hands expand and collapse to a controller. Every method returns
 * false or does nothing while the controller is null.
 */
public class ExpandableRecyclerView extends Adapter_Basic implements Listeners.OnGroupClickListener, ExpandCollapseListener
{
    protected ExpandableList mExpandableList;
    protected ExpandCollapseController mExpandCollapseController;

    @Override
    public boolean onGroupClick(int flatPos) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.toggleGroup(flatPos);
        }
        return false;
    }

    /**
     * Toggle a specific group
     * @param groupPos
     */
    public boolean toggleGroup(int groupPos) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.toggleGroup(groupPos);
        }
        return false;
    }

    /**
     * Toggle a specific group
     * @param group
     */
    public boolean toggleGroup(SectionModel group) {
        if (mExpandCollapseController != null) {
        return mExpandCollapseController.toggleGroup(group);
        }
        return false;
    }

    /**
     * Get if group is open or collapsed
     * @param groupPos
     */
    public boolean isGroupExpanded(int groupPos) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.isGroupExpanded(groupPos);
        }
        return false;
    }

    /**
     * Get if group is open or collapsed
     * @param group
     */
    public boolean isGroupExpanded(SectionModel group) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.isGroupExpanded(group);
        }
        return false;
    }

    /**
     * Notified that a group has been expanded.
     *
     * @param flatPos        The flat position that was expanded.
     * @param addedItemCount The number of child items that also became expanded.
     */
    @Override
    public void onGroupExpanded(final int flatPos, final int addedItemCount) {
        try {
            int visualPosition = flatPos -1;
            //Update group being opened
            notifyItemChanged(visualPosition);

            //Insert children
            if (addedItemCount > 0) {
                notifyItemRangeInserted(flatPos, addedItemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notified that a group has been collapsed.
     *
     * @param flatPos          The flat position that was collapsed.
     * @param removedItemCount The number of child items that also became collapsed.
     */
    @Override
    public void onGroupCollapsed(final int flatPos, final int removedItemCount) {
        try {
            int visualPosition = flatPos -1;
            //Update group being closed
            notifyItemChanged(visualPosition);

            //Remove children
            if (removedItemCount > 0) {
                notifyItemRangeRemoved(flatPos, removedItemCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
