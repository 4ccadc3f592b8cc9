/*
 * Binds up to three review entries from a section-front row module to three ReviewsVH holders, one
 * for each layout item. The constructor builds whichever holders the layout contains, and
 * bindDataToViewHolder maps list index to holder after the base bind. recycleViewHolder clears all
 * three with the -999 row value.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.sectionfrontnew.ReviewsVH;

import java.util.ArrayList;

public class RowFeedMeReviewsVH extends BaseRowVH
{
    public ReviewsVH reviewsVH1;
    public ReviewsVH reviewsVH2;
    public ReviewsVH reviewsVH3;

    /**
     * Each holder is built only when its view id exists; an exception is printed, and any holders
     * not yet built stay null.
     */
    public RowFeedMeReviewsVH(View view, View.OnClickListener listener)
    {
        super(view, listener);
        try
        {
            View articleRow1 = view.findViewById(R.id.layout_rowitem1);
            if(articleRow1 != null)
                reviewsVH1 = new ReviewsVH(articleRow1, listener);

            View articleRow2 = view.findViewById(R.id.layout_rowitem2);
            if(articleRow2 != null)
                reviewsVH2 = new ReviewsVH(articleRow2, listener);

            View articleRow3 = view.findViewById(R.id.layout_rowitem3);
            if(articleRow3 != null)
                reviewsVH3 = new ReviewsVH(articleRow3, listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int overallRow)
    {
        // The base bind runs before the slots are filled, and an item that is not a
        // SectionFrontRowModule gets only the base bind.
        super.bindDataToViewHolder(item, overallRow);
        try
        {
            if((item instanceof SectionFrontRowModule))
            {
                ArrayList<Object> models = ((SectionFrontRowModule) item).mContentsList;
                int modelSize = models.size();
                // A two-entry row gets a trailing null, so the third holder is cleared rather than
                // keeping an old review: [A, B] becomes [A, B, null]. This changes the module's
                // own list, so later binds see three entries. Lists of other sizes are used as
                // they are, and indexes past 2 are ignored.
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
                            checkRowModelContents(obj, overallRow, reviewsVH1);
                            break;
                        }
                        case 1:
                        {
                            checkRowModelContents(obj, overallRow, reviewsVH2);
                            break;
                        }
                        case 2:
                        {
                            checkRowModelContents(obj, overallRow, reviewsVH3);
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
            checkRowModelContents(null, -999, reviewsVH1);
            checkRowModelContents(null, -999, reviewsVH2);
            checkRowModelContents(null, -999, reviewsVH3);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
