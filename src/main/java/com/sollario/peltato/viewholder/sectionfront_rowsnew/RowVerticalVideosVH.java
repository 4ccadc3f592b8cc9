/*
 * Shows two video tiles in one row, each a VerticalVideoVH built over layout_rowitem1 and
 * layout_rowitem2 with the row's click, save and share listeners. Binding hands content items 0
 * and 1 to the two tiles by position. Recycling sends a null item with -999 through the same
 * helper to reset both tiles.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.sectionfrontnew.VerticalVideoVH;

import java.util.ArrayList;

public class RowVerticalVideosVH extends BaseRowVH
{
    public VerticalVideoVH verticalVideoVH1;
    public VerticalVideoVH verticalVideoVH2;

    public RowVerticalVideosVH(final View view, View.OnClickListener listener, View.OnClickListener mOnSavedClicked, View.OnClickListener mOnShareClicked)
    {
        super(view, listener);

        try
        {
            View layout_rowItem1 = view.findViewById(R.id.layout_rowitem1);
            if (layout_rowItem1 != null)
            {
                // Each tile gets all three listeners, so save and share taps on a tile reach the
                // handlers passed into this row.
                verticalVideoVH1 = new VerticalVideoVH(layout_rowItem1, listener, mOnSavedClicked, mOnShareClicked);
            }

            View layout_rowItem2 = view.findViewById(R.id.layout_rowitem2);
            if (layout_rowItem2 != null)
            {
                verticalVideoVH2= new VerticalVideoVH(layout_rowItem2, listener, mOnSavedClicked, mOnShareClicked);
            }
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
            // Data that is not a SectionFrontRowModule is ignored, and both tiles keep their
            // current contents.
            if(dataObject instanceof SectionFrontRowModule)
            {
                SectionFrontRowModule rowModel = (SectionFrontRowModule) dataObject;

                ArrayList<Object> rowItems = rowModel.mContentsList;
                // Only the first two items are shown, and later items are ignored. A one-item list
                // leaves the second tile with its previous contents.
                int arraySize = rowItems.size();
                for(int i = 0; i < arraySize; i++)
                {
                    Object itemObject = rowItems.get(i);
                    switch(i)
                    {
                        case 0:
                            checkRowModelContents(itemObject, rowNumber, verticalVideoVH1);
                            break;

                        case 1:
                            checkRowModelContents(itemObject, rowNumber, verticalVideoVH2);
                            break;

                        default:
                            //Do Nothing
                    }
                }
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder()
    {
        super.recycleViewHolder();

        try
        {
            //Recycle ViewHolders
            checkRowModelContents(null, -999, verticalVideoVH1);
            checkRowModelContents(null, -999, verticalVideoVH2);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }
}
