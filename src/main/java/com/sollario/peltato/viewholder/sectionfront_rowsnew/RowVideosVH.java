/*
 * Shows every content item of a row in one horizontal scrolling list. The constructor sets up a
 * horizontal LinearLayoutManager and an Adapter_Videos wired with the click, save and share
 * listeners. Binding points the adapter at the row's contents list, and recycling sets that list
 * to null. Each step is followed by notifyDataSetChanged so the list redraws.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Videos;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;

import java.util.ArrayList;

public class RowVideosVH extends BaseRowVH
{
    public RecyclerView recyclerView;
    public Adapter_Videos adapter;

    public RowVideosVH(View view, View.OnClickListener mOnClickListener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnShareClicked)
    {
        super(view, mOnClickListener);

        try
        {
            recyclerView = view.findViewById(R.id.layout_recyclerview);
            if(recyclerView != null)
            {
                //Create LayoutManager for horizontal LinearLayout
                Context context = view.getContext();
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);

                //Create Adapter
                adapter = getAdapter();
                adapter.mOnClickListener = mOnClickListener;
                adapter.mOnSavedClicked = mOnSavedClicked;
                adapter.mOnShareClicked = mOnShareClicked;
                recyclerView.setAdapter(adapter);
            }

            // Clears any click listener on the row's root view, leaving clicks to the items in the
            // list.
            view.setOnClickListener(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initialisers. The adapter's mNeedsSidePadding is not set here and keeps its default.
     */
    public Adapter_Videos getAdapter()
    {
        return new Adapter_Videos();
    }

    /**
     * Passes the row's contents to the adapter
     * @param dataObject     Object
     * @param rowNumber        int
     */
    @Override
    public void bindDataToViewHolder(Object dataObject, int rowNumber)
    {
        super.bindDataToViewHolder(dataObject, rowNumber);

        try
        {
            if(dataObject instanceof SectionFrontRowModule)
            {
                SectionFrontRowModule rowModel = (SectionFrontRowModule) dataObject;
                ArrayList<Object> objectArray = rowModel.mContentsList;

                if(objectArray != null && recyclerView != null && adapter != null)
                {
                    // The adapter holds the model's own list rather than a copy, so later changes
                    // to mContentsList appear after the next notify. A null contents list leaves
                    // the adapter's previous items in place.
                    adapter.mList = objectArray;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder()
    {
        try
        {
            if(recyclerView != null && adapter != null)
            {
                adapter.mList = null;
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
