/*
 * Binds a two-slot section-front row: the first content item goes to a promo tile and the second
 * to a publisher advert of medium-rectangle size. The constructor finds the two child layouts and
 * wraps each one in its own view holder. Binding walks the row model's contents list by index and
 * hands each item to the matching holder. Recycling resets only the promo. Either child holder
 * stays null when its layout is absent from the inflated row.
 */
package com.sollario.peltato.viewholder.sectionfront_rowsnew;

import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.models.SectionRowModel;
import com.sollario.peltato.utilities.modules.SectionFrontRowModule;
import com.sollario.peltato.viewholder.BaseRowVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.sectionfrontnew.PromoVH;

import java.util.ArrayList;

public class RowPromoAdvertVH extends BaseRowVH
{
    public PromoVH mPromoVH;
    public PubAdvertVH mPubAdvertVH;

    public RowPromoAdvertVH(View itemView, View.OnClickListener clickListener)
    {
        super(itemView, clickListener);

        //Initialise the Promos with values set in dimensions
        try
        {
            // The image size and placeholder come from resources. If any lookup throws
            // NotFoundException, init is skipped and both child holders stay null.
            Resources res = itemView.getContext().getResources();

            // getDimensionPixelSize turns the dimension into whole pixels for the current screen
            // density, so the promo gets pixel sizes rather than density-independent values.
            int imageHeight = res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_height);
            int imageWidth = res.getDimensionPixelSize(R.dimen.sectionfront_puzzle_image_width);
            int placeholderImageRes = R.drawable.ic_puzzletile;

            init(imageHeight, imageWidth, placeholderImageRes, clickListener);
        }
        catch (Resources.NotFoundException e)
        {
           e.printStackTrace();
        }
    }

    /**
     * Takes the promo image size and placeholder from the caller instead of from resources, so
     * this path does no resource lookup and cannot hit the NotFoundException branch.
     */
    public RowPromoAdvertVH(View itemView, int imageHeight, int imageWidth, int placeholderImageRes, View.OnClickListener clickListener)
    {
        super(itemView, clickListener);

        init(imageHeight, imageWidth, placeholderImageRes, clickListener);
    }

    /**
     * Both holders are built inside one try. An exception while building the promo therefore also
     * leaves the advert holder unbuilt.
     */
    private void init(int imageHeight, int imageWidth, int placeholderImageRes, View.OnClickListener clickListener)
    {
        try
        {
            //Create Promo
            View promoVH = itemView.findViewById(R.id.layout_rowitem1);
            if(promoVH != null)
            {
                mPromoVH = new PromoVH(promoVH, imageHeight, imageWidth, placeholderImageRes, clickListener);
            }

            //Create Pub Adverts
            View publisherAdView = itemView.findViewById(R.id.layout_rowitem2);
            if(publisherAdView != null)
            {
                // The advert holder is built for MEDIUM_RECTANGLE whatever data is later bound to
                // the row.
                mPubAdvertVH = new PubAdvertVH(publisherAdView, AdSize.MEDIUM_RECTANGLE);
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
                SectionFrontRowModule rowModel = (SectionFrontRowModule) dataObject;
                ArrayList<Object> rowItems = rowModel.mContentsList;

                // The index picks the slot: item 0 goes to the promo, item 1 to the advert, and
                // later items are ignored. With a single item, the advert view keeps whatever
                // visibility an earlier bind gave it.
                int arraySize = rowItems.size();
                for(int i = 0; i < arraySize; i++)
                {
                    Object itemObject = rowItems.get(i);
                    switch(i)
                    {
                        case 0:
                            checkRowModelContents(itemObject, i, mPromoVH);
                            break;

                        case 1:
                            // A second item of any other type leaves the advert view and its
                            // visibility untouched.
                            if(itemObject instanceof SectionRowModel)
                            {
                                SectionRowModel advertRowModel = (SectionRowModel) itemObject;

                                // The advert view is made visible only when an advert is present;
                                // otherwise it is hidden.
                                if(advertRowModel.recyclerAdvert != null)
                                {
                                    PubAdvertVH pubAdvertVH = mPubAdvertVH;
                                    pubAdvertVH.itemView.setVisibility(View.VISIBLE);
                                    // The advert holder takes this row's visibility flag, copied
                                    // before its bind so that the bind sees the current value.
                                    pubAdvertVH.mIsVisible = this.mIsVisible;
                                    pubAdvertVH.bindDatatoViewHolder(advertRowModel.recyclerAdvert);
                                }
                                else if(mPubAdvertVH != null)
                                {
                                    mPubAdvertVH.itemView.setVisibility(View.GONE);
                                }
                            }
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
            // Resets only the promo, by passing a null item and -999 through the same helper used
            // for binding. The advert holder and its visibility are left as they are.
            this.checkRowModelContents(null, -999, mPromoVH);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
