/*
 * Binds a row of up to three media items in which every slot, including the first, pairs a MediaVH
 * with a grey divider bar. All three media holders load large images and keep a persistent
 * failed-image state. bindDataToViewHolder fills the slots by list index after the base bind.
 * recycleViewHolder clears each holder and bar pair with the -999 row value.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.GreyBarVH;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;

import java.util.ArrayList;

public class RowMediasVH extends BaseRowVH
{
    public MediaVH mediaVH1;
    public MediaVH mediaVH2;
    public MediaVH mediaVH3;

    public GreyBarVH greyBarVH1;
    public GreyBarVH greyBarVH2;
    public GreyBarVH greyBarVH3;

    /**
     * Holders and divider bars are built only for view ids found in the layout. The divider bars
     * get a null click listener, and an exception leaves the remaining fields null.
     */
    public RowMediasVH(View view, View.OnClickListener listener, View.OnClickListener listenerComments, View.OnClickListener listenerFavourite)
    {
        super(view, listener);
        try
        {
            View mediaRow1 = view.findViewById(R.id.layout_rowitem1);
            if(mediaRow1 != null)
            {
                mediaVH1 = new MediaVH(mediaRow1, listener, listenerComments, listenerFavourite);
                mediaVH1.loadLargeImages = true;
                mediaVH1.persistentFailedImage = true;
            }

            View mediaRow2 = view.findViewById(R.id.layout_rowitem2);
            if(mediaRow2 != null)
            {
                mediaVH2 = new MediaVH(mediaRow2, listener, listenerComments, listenerFavourite);
                mediaVH2.loadLargeImages = true;
                mediaVH2.persistentFailedImage = true;
            }

            View mediaRow3 = view.findViewById(R.id.layout_rowitem3);
            if(mediaRow3 != null)
            {
                mediaVH3 = new MediaVH(mediaRow3, listener, listenerComments, listenerFavourite);
                mediaVH3.loadLargeImages = true;
                mediaVH3.persistentFailedImage = true;
            }

            View rowDividerView1 = view.findViewById(R.id.layout_rowdivider1);
            if(rowDividerView1 != null)
                greyBarVH1 = new GreyBarVH(rowDividerView1, null);

            View rowDividerView2 = view.findViewById(R.id.layout_rowdivider2);
            if(rowDividerView2 != null)
                greyBarVH2 = new GreyBarVH(rowDividerView2, null);

            View rowDividerView3 = view.findViewById(R.id.layout_rowdivider3);
            if(rowDividerView3 != null)
                greyBarVH3 = new GreyBarVH(rowDividerView3, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int overallRow)
    {
        // Runs for every item; the slot binding below applies only to a SectionFrontRowModule.
        super.bindDataToViewHolder(item, overallRow);
        try
        {
            if((item instanceof SectionFrontRowModule))
            {
                ArrayList<Object> models = ((SectionFrontRowModule) item).mContentsList;
                int modelSize = models.size();
                // RowMediasTopVH pads a one-entry list, but this row pads a two-entry list with
                // one trailing null, so the third slot and its bar are cleared: [A, B] becomes [A,
                // B, null]. The module's list is changed in place. A one-entry list binds only
                // slot 0, and indexes past 2 are ignored.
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
                            // Slot 0 also passes greyBarVH1, so the first item's divider is bound
                            // together with it.
                            checkRowModelContents(obj, overallRow, mediaVH1, greyBarVH1);
                            break;
                        }
                        case 1:
                        {
                            checkRowModelContents(obj, overallRow, mediaVH2, greyBarVH2);
                            break;
                        }
                        case 2:
                        {
                            checkRowModelContents(obj, overallRow, mediaVH3, greyBarVH3);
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
            // Clearing uses the same pairs as binding, so each divider is reset together with its
            // media holder.
            checkRowModelContents(null, -999, mediaVH1, greyBarVH1);
            checkRowModelContents(null, -999, mediaVH2, greyBarVH2);
            checkRowModelContents(null, -999, mediaVH3, greyBarVH3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
