/*
 * Lays out a lead video with a vertical list of further videos beneath it. The first content item
 * goes to a MediaVH, together with a related-items container and a grey divider. Every later item
 * is copied into an Adapter_Videos shown by an inner vertical RecyclerView. Binding and recycling
 * both go through checkRowModelContents for the lead, then replace the adapter's list and notify
 * the adapter for the rest.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Videos;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;

public class RowVideosTopVH extends BaseRowVH
{
    public MediaVH mediaVH;
    public LinearLayout relatedContainer1;
    public GreyBarVH divider1;

    public RecyclerView recyclerView;
    public Adapter_Videos adapter;

    public RowVideosTopVH(View view, View.OnClickListener mOnClickListener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnShareClicked)
    {
        super(view, mOnClickListener);

        try
        {
            View layout_rowItem1 = view.findViewById(R.id.layout_rowitem1);
            if(layout_rowItem1 != null)
            {
                mediaVH = new MediaVH(layout_rowItem1, mOnClickListener, mOnSavedClicked, mOnShareClicked);
                // The lead tile is set to load large images and to keep its failed-image state. On
                // extra-large tablets its mBreakingColourWhite flag is also set.
                mediaVH.loadLargeImages = true;
                mediaVH.persistentFailedImage = true;
                if (DeviceUtils.isXLargeTablet(view.getContext()))
                {
                    mediaVH.mBreakingColourWhite = true;
                }
            }

            recyclerView = view.findViewById(R.id.layout_recyclerview_inner);
            if(recyclerView != null)
            {
                //Create LayoutManager for vertical LinearLayout
                Context context = view.getContext();
                // The false argument keeps the list in normal top-to-bottom order.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                //Create Adapter
                adapter = getAdapter();
                // The inner list's items get no side padding and share the row's click, save and
                // share listeners.
                adapter.mNeedsSidePadding = false;
                adapter.mOnClickListener = mOnClickListener;
                adapter.mOnSavedClicked = mOnSavedClicked;
                adapter.mOnShareClicked = mOnShareClicked;
                recyclerView.setAdapter(adapter);
            }

            relatedContainer1 = view.findViewById(R.id.layout_rowrelated1);

            View layout_rowDivider1 = view.findViewById(R.id.layout_rowdivider1);
            if(layout_rowDivider1 != null)
            {
                divider1 = new GreyBarVH(layout_rowDivider1, null);
            }

            // Clears any click listener on the row's root view, so clicks reach only the child
            // views given the listener above.
            view.setOnClickListener(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object dataObject, int rowNumber)
    {
        super.bindDataToViewHolder(dataObject, rowNumber);

        try
        {
            if(dataObject instanceof SectionFrontRowModule)
            {
                SectionFrontRowModule rowModel = (SectionFrontRowModule) dataObject;

                //Update colours if defined for row
                if(rowModel.backgroundColor != -999)
                {
                    // A backgroundColor of -999 leaves the background unchanged, so a reused view
                    // keeps the colour from its last bind.
                    itemView.setBackgroundColor(rowModel.backgroundColor);
                }

                ArrayList<Object> rowItems = rowModel.mContentsList;

                //Bind first item to the Media viewholder
                int arraySize = rowItems.size();
                // An empty contents list throws at get(0). The catch below logs it, and neither
                // the lead nor the list is updated.
                Object itemObject = rowItems.get(0);
                checkRowModelContents(itemObject, rowNumber, mediaVH, relatedContainer1, divider1);

                //Bind remaining items to the list
                if(arraySize > 1)
                {
                    // The adapter gets a copy so that removing the lead item does not alter the
                    // row model's own list. For example, items [A, B, C] give A to the lead and
                    // [B, C] to the adapter.
                    ArrayList<Object> childArrayList = new ArrayList<>(rowItems);
                    childArrayList.remove(0);
                    if(recyclerView != null && adapter != null)
                    {
                        adapter.mList = childArrayList;
                        adapter.notifyDataSetChanged();
                    }
                }
                else if(recyclerView != null && adapter != null)
                {
                    // With only the lead item, the inner list is emptied by setting it to null.
                    adapter.mList = null;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    protected Adapter_Videos getAdapter()
    {
        return new Adapter_Videos();
    }

    @Override
    public void recycleViewHolder()
    {
        try
        {
            //Recycle ViewHolders
            checkRowModelContents(null, -999, mediaVH, relatedContainer1, divider1);

            //Clear list of videos
            if(recyclerView != null && adapter != null)
            {
                // Dropping the list reference means a recycled row holds no videos until it is
                // bound again.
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
