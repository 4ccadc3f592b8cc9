package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaPhotoTopVH;

import java.util.ArrayList;

/**
 * Row type, for the "top" Photo row item and an Ad.
 */
public class RowPhotoTopWithAdVH extends BasePeltatoViewHolder {
    /**
     * Slot 0 uses the top-style photo holder, fed with the tablet MediaTopModule. Slot 1 is an ad.
     */
    public MediaPhotoTopVH mSectionFArticleVH1;
    public PubAdvertVH cubeAd;

    /**
     * Row type, for the "top" Photo row item and an Ad.
     * @param l Click listener
     * @param savedCl Save Icon Click Listener
     * @param clShare Share Icon Click Listener
     * @param isRight passed on to the row item
     */
    public RowPhotoTopWithAdVH(View root, View.OnClickListener l, View.OnClickListener savedCl, View.OnClickListener clShare, boolean isRight) {
        super(root, l);
        try {

            View rowItem1 = root.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null) {
                this.mSectionFArticleVH1 = new MediaPhotoTopVH(rowItem1, l, savedCl, clShare, isRight);
            }

            View rowItem2 = root.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null) {
                // The ad is always requested at AdSize.MEDIUM_RECTANGLE (300x250), whatever size
                // rowItem2 is laid out at.
                this.cubeAd = new PubAdvertVH(rowItem2, AdSize.MEDIUM_RECTANGLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the data from the MediaRowItem, to this ViewHolder
     * @param item MediaRowItem from the Contentlist
     * @param position Position of this item, in the current Loaded content.
     */
    public void bindDataToViewHolder(final Adapter_MediaFront_Tablet.RowPhotoTopWithAd item, int position) {
        // Spelled bindDataToViewHolder, unlike the bindDatatoViewHolder of the double and triple
        // rows, so callers must use this name. A null item or mContentsList is logged and nothing
        // is bound.
        try {
            //Go through each item in the rowlist
            ArrayList<Object> items = item.mContentsList;
            int itemCount = items.size();
            if (itemCount < 2 && cubeAd != null) {
                cubeAd.itemView.setVisibility(View.GONE);
            }
            for (int i = 0; i < itemCount; i++) {
                Object obj = items.get(i);
                //get Article
                Adapter_MediaFront_Tablet.MediaTopModule module = null;
                // Each entry is tested against both types. Slot 0 uses only module and slot 1 only
                // adModel, so a mismatched entry passes null to slot 0 or hides the ad.
                if(obj instanceof Adapter_MediaFront_Tablet.MediaTopModule)
                    module = (Adapter_MediaFront_Tablet.MediaTopModule) obj;

                BannerCubeAdvertVH.RecyclerAdvert adModel = null;
                if(obj instanceof BannerCubeAdvertVH.RecyclerAdvert)
                    adModel = (BannerCubeAdvertVH.RecyclerAdvert) obj;

                // Entries past index 1 are ignored. With a one-entry list, the ad is hidden.
                switch (i) {
                    case 0:
                        if (mSectionFArticleVH1 != null) {
                            // module is passed even when null; unlike the ad slot, no visibility
                            // check guards slot 0.
                            mSectionFArticleVH1.bindDatatoViewHolder(module, position);
                        }
                        break;
                    case 1:
                        if (cubeAd != null) {
                            if (adModel != null) {
                                cubeAd.itemView.setVisibility(View.VISIBLE);
                                cubeAd.bindDatatoViewHolder(adModel);
                            } else cubeAd.itemView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
