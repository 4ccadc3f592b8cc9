/*
 * Shows a row of up to six article tiles, each backed by its own ArticleVH over layouts
 * layout_rowitem1 to layout_rowitem6. The constructor builds a holder for each of these layouts
 * the row actually contains. Binding maps content items to holders by position, and recycling
 * clears each holder that was built. The tiles receive only the shared click listener, with no
 * save or share handlers.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ArticleVH;

import java.util.ArrayList;

public class RowSeasonalListVH extends BaseRowVH
{
    public ArticleVH seasonalVH1;
    public ArticleVH seasonalVH2;
    public ArticleVH seasonalVH3;
    public ArticleVH seasonalVH4;
    public ArticleVH seasonalVH5;
    public ArticleVH seasonalVH6;

    public RowSeasonalListVH(View itemView, View.OnClickListener mOnClickListener)
    {
        super(itemView, mOnClickListener);

        // The holders are built in order inside one try, so an exception on an earlier tile leaves
        // the later ones null. A layout that lacks some of the ids simply leaves those slots null.
        try
        {
            View layout_rowItem1 = itemView.findViewById(R.id.layout_rowitem1);
            if (layout_rowItem1 != null)
            {
                // The two nulls give the tile no save or share handlers; each tile receives the
                // row's click listener.
                seasonalVH1 = new ArticleVH(layout_rowItem1, mOnClickListener, null, null);
            }

            View layout_rowItem2 = itemView.findViewById(R.id.layout_rowitem2);
            if (layout_rowItem2 != null)
            {
                seasonalVH2= new ArticleVH(layout_rowItem2, mOnClickListener, null, null);
            }

            View layout_rowItem3 = itemView.findViewById(R.id.layout_rowitem3);
            if (layout_rowItem3 != null)
            {
                seasonalVH3= new ArticleVH(layout_rowItem3, mOnClickListener, null, null);
            }

            View layout_rowItem4 = itemView.findViewById(R.id.layout_rowitem4);
            if (layout_rowItem4 != null)
            {
                seasonalVH4= new ArticleVH(layout_rowItem4, mOnClickListener, null, null);
            }

            View layout_rowItem5 = itemView.findViewById(R.id.layout_rowitem5);
            if (layout_rowItem5 != null)
            {
                seasonalVH5= new ArticleVH(layout_rowItem5, mOnClickListener, null, null);
            }

            View layout_rowItem6 = itemView.findViewById(R.id.layout_rowitem6);
            if (layout_rowItem6 != null)
            {
                seasonalVH6= new ArticleVH(layout_rowItem6, mOnClickListener, null, null);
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
            if(dataObject instanceof SectionFrontRowModule)
            {
                // Any other data type is ignored, and the tiles keep their current contents.
                SectionFrontRowModule rowModel = (SectionFrontRowModule) dataObject;

                ArrayList<Object> rowItems = rowModel.mContentsList;
                // Position decides the tile: item 0 goes to seasonalVH1 and so on up to item 5 to
                // seasonalVH6, and extra items are ignored. With three items, for example, tiles 4
                // to 6 are not touched and keep what they showed before unless they have been
                // recycled.
                int arraySize = rowItems.size();
                for(int i = 0; i < arraySize; i++)
                {
                    Object itemObject = rowItems.get(i);
                    switch(i)
                    {
                        case 0:
                            // Each tile is passed the row's number rather than the item's index,
                            // so all six tiles share the same rowNumber.
                            checkRowModelContents(itemObject, rowNumber, seasonalVH1);
                            break;

                        case 1:
                            checkRowModelContents(itemObject, rowNumber, seasonalVH2);
                            break;

                        case 2:
                           checkRowModelContents(itemObject, rowNumber, seasonalVH3);
                            break;

                        case 3:
                            checkRowModelContents(itemObject, rowNumber, seasonalVH4);
                            break;

                        case 4:
                            checkRowModelContents(itemObject, rowNumber, seasonalVH5);
                            break;

                        case 5:
                            checkRowModelContents(itemObject, rowNumber, seasonalVH6);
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
            if(seasonalVH1 != null)
            {
                // Recycling uses sortViewHolderContents with a null item and -1, a different
                // helper from the one used to bind. Null slots are skipped, so only tiles that
                // were built are reset.
                sortViewHolderContents(seasonalVH1, null, -1);
            }

            if(seasonalVH2 != null)
            {
                sortViewHolderContents(seasonalVH2, null, -1);
            }

            if(seasonalVH3 != null)
            {
                sortViewHolderContents(seasonalVH3, null, -1);
            }

            if(seasonalVH4 != null)
            {
                sortViewHolderContents(seasonalVH4, null, -1);
            }

            if(seasonalVH5 != null)
            {
                sortViewHolderContents(seasonalVH5, null, -1);
            }

            if(seasonalVH6 != null)
            {
                sortViewHolderContents(seasonalVH6, null, -1);
            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }
}
