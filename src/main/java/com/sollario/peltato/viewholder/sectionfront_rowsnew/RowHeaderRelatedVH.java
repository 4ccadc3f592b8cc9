/*
 * Shows up to three related-content header bars in one row, each taken from the matching entry of
 * a section-front row module. The constructor marks every HeaderBarVH it builds as a related
 * header, and bindDataToViewHolder binds the entries by position after the base bind.
 * recycleViewHolder clears the three bars with the -999 row value.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.HeaderBarVH;

import java.util.ArrayList;

public class RowHeaderRelatedVH extends BaseRowVH
{
    public HeaderBarVH headerBarVH1;
    public HeaderBarVH headerBarVH2;
    public HeaderBarVH headerBarVH3;

    /**
     * The click listener goes only to the base class; each header bar is built with a null
     * listener. A bar stays null when its view id is absent.
     */
    public RowHeaderRelatedVH(View view, View.OnClickListener listener)
    {
        super(view, listener);
        try
        {
            View articleRow1 = view.findViewById(R.id.layout_rowitem1);
            if(articleRow1 != null)
            {
                headerBarVH1 = new HeaderBarVH(articleRow1, null);
                headerBarVH1.isRelatedHeader = true;
            }

            View articleRow2 = view.findViewById(R.id.layout_rowitem2);
            if(articleRow2 != null)
            {
                headerBarVH2 = new HeaderBarVH(articleRow2, null);
                headerBarVH2.isRelatedHeader = true;
            }

            View articleRow3 = view.findViewById(R.id.layout_rowitem3);
            if(articleRow3 != null)
            {
                headerBarVH3 = new HeaderBarVH(articleRow3, null);
                headerBarVH3.isRelatedHeader = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int overallRow)
    {
        // Items that are not a SectionFrontRowModule get only this base bind.
        super.bindDataToViewHolder(item, overallRow);
        try
        {
            if((item instanceof SectionFrontRowModule))
            {
                ArrayList<Object> models = ((SectionFrontRowModule) item).mContentsList;
                int modelSize = models.size();
                // Two entries are padded with a trailing null in the module's own list, so the
                // third bar is cleared: [A, B] becomes [A, B, null].
                if(modelSize == 2)
                {
                    models.add(null);
                    modelSize++;
                }

                for(int y = 0; y < modelSize; y++)
                {
                    Object obj = models.get(y);
                    switch (y)
                    {
                        case 0:
                        {
                            // The slot index y (0, 1 or 2) is passed as the row argument here, not
                            // overallRow.
                            checkRowModelContents(obj, y, headerBarVH1);
                            break;
                        }
                        case 1:
                        {
                            checkRowModelContents(obj, y, headerBarVH2);
                            break;
                        }
                        case 2:
                        {
                            checkRowModelContents(obj, y, headerBarVH3);
                            break;
                        }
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
            checkRowModelContents(null, -999, headerBarVH1);
            checkRowModelContents(null, -999, headerBarVH2);
            checkRowModelContents(null, -999, headerBarVH3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
