package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;

import java.util.ArrayList;

/**
 * Row type, for the regular Photo row item and an Ad.
 */
public class RowPhotoWithAdVH extends BasePeltatoViewHolder {
    /**
     * Like the top-with-ad row, but slot 0 uses the regular section holder and takes the
     * MediaModule from Adapter_MediaFront instead of MediaTopModule.
     */
    public MediaSectionVH mSectionFArticleVH1;
    public PubAdvertVH cubeAd;

    /**
     * Row type, for the regular Photo row item and an Ad.
     * @param l Click listener
     * @param savedCl Save Icon Click Listener
     * @param clShare Share Icon Click Listener
     * @param isRight passed on to the row item
     */
    public RowPhotoWithAdVH(View root, View.OnClickListener l, View.OnClickListener savedCl, View.OnClickListener clShare, boolean isRight) {
        super(root, l);
        try {

            View rowItem1 = root.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null) {
                this.mSectionFArticleVH1 = new MediaSectionVH(rowItem1, l, savedCl, clShare, isRight);
            }

            View rowItem2 = root.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null) {
                // The ad is always requested at AdSize.MEDIUM_RECTANGLE (300x250).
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
    public void bindDataToViewHolder(final Adapter_MediaFront_Tablet.RowPhotoWithAd item, int position) {
        // Spelled bindDataToViewHolder with a capital T. A null item or mContentsList is logged
        // and nothing is bound.
        try {
            //Go through each item in the rowlist
            ArrayList<Object> items = item.mContentsList;
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                Object obj = items.get(i);
                //get Article
                Adapter_MediaFront.MediaModule module = null;
                // Each entry is tested against both types. A MediaTopModule or any other type at
                // index 0 passes null to slot 0.
                if(obj instanceof Adapter_MediaFront.MediaModule)
                    module = (Adapter_MediaFront.MediaModule) obj;

                BannerCubeAdvertVH.RecyclerAdvert adModel = null;
                if(obj instanceof BannerCubeAdvertVH.RecyclerAdvert)
                    adModel = (BannerCubeAdvertVH.RecyclerAdvert) obj;

                // Only indices 0 and 1 are used. A one-entry list never reaches case 1, so the ad
                // keeps its visibility from an earlier bind. A non-advert entry at index 1 hides
                // it.
                switch (i) {
                    case 0:
                        if (mSectionFArticleVH1 != null) {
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
