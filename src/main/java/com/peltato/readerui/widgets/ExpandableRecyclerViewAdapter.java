/*
 * Provides a base RecyclerView adapter for a list of expandable groups that subclasses specialise.
 * Subclasses supply the layout through getLayout and the holder through getViewHolder, and binding
 * here does nothing. The item count follows mList. Group clicks, toggles and expanded-state
 * queries go to mExpandCollapseController when it is set and return false when it is not. As an
 * ExpandCollapseListener, the adapter turns expand and collapse events into RecyclerView change
 * notifications.
 */
package com.peltato.readerui.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.R;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseController;
import com.peltato.readerui.components.expandablerecyclerview.ExpandCollapseListener;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.navigation.SectionModel;

import java.util.ArrayList;

public class ExpandableRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ReaderUiListeners.OnGroupClickListener, ExpandCollapseListener  {

    public ArrayList<Object> mList =  new ArrayList<>();
    protected ExpandCollapseController mExpandCollapseController;
    protected ExpandableList mExpandableList;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without attaching, because RecyclerView attaches item views itself.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

        return getViewHolder(itemview, viewType);
    }


    /**
     * This default layout is used for every view type unless a subclass overrides it.
     */
    protected int getLayout(int viewType){
        return R.layout.item_navi_simple;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public int getItemViewType(int position) {

        // There is a single view type, 0, in this base class.
        return 0;

    }

    @Override
    public int getItemCount() {

        // A null mList counts as an empty list.
        return mList!=null?mList.size():0;
    }


    @Override
    public void onGroupExpanded(int positionStart, int itemCount) {

        try {
            // The row just before positionStart is the group header, refreshed so it shows its new
            // state, for example a header at 2 expanding 3 children gives positionStart 3, a
            // change at 2 and inserts at 3 to 5.
            notifyItemChanged(positionStart - 1);
            // A group with no children only refreshes its header.
            if (itemCount > 0) {

                notifyItemRangeInserted(positionStart, itemCount);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupCollapsed(int positionStart, int itemCount) {

        try {
            // This mirrors expansion: the header refreshes and the child rows are removed.
            notifyItemChanged(positionStart - 1);
            if (itemCount > 0) {

                notifyItemRangeRemoved(positionStart, itemCount);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // The result is whatever the controller's toggle returns.
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.toggleGroup(flatPos);
        }
        return false;
    }

    public boolean toggleGroup(int flatPos) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.toggleGroup(flatPos);
        }
        return false;
    }


    public boolean toggleGroup(SectionModel group) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.toggleGroup(group);
        }
        return false;
    }

    public boolean isGroupExpanded(int flatPos) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.isGroupExpanded(flatPos);
        }
        return false;
    }


    public boolean isGroupExpanded(SectionModel group) {
        if (mExpandCollapseController != null) {
            return mExpandCollapseController.isGroupExpanded(group);
        }
        return false;
    }


    /**
     * This returns null in the base class, so subclasses override it to build the holder for
     * itemView.
     */
    protected RecyclerView.ViewHolder getViewHolder(View itemView, int viewType) {
        return null;
    }

}
