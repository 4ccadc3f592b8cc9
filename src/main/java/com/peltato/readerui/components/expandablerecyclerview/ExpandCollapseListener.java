/*
 * Receives the flat start position and row count when a group's rows are shown or hidden.
 */
package com.peltato.readerui.components.expandablerecyclerview;

public interface ExpandCollapseListener {
    public void onGroupExpanded(int positionStart, int itemCount);
    public void onGroupCollapsed(int positionStart, int itemCount);
}
