/*
 * Shows a tablet row with a top video module and an ad: the constructor wraps the first child
 * layout in a MediaVideoTopVH and the second in a PubAdvertVH sized as a medium rectangle, and
 * bindDataToViewHolder passes list entry 0 to the video holder and entry 1 to the ad. Each entry
 * is tested against both types, but only the type matching its slot is used. Exceptions are
 * printed and swallowed.
 */
package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.peltato.viewholder.mediafront.MediaVideoTopVH;

import java.util.ArrayList;

public class RowVideoTopWithAdVH extends BasePeltatoViewHolder {

    /**
     * Null if layout_rowitem1 is absent or construction threw earlier.
     */
    public MediaVideoTopVH mSectionFArticleVH1;
    public PubAdvertVH cubeAd;

    public RowVideoTopWithAdVH(View view, View.OnClickListener onClickListener, View.OnClickListener imageitemOnClickListener,
                               View.OnClickListener videoitemOnClickListener, boolean autoPlayVideos) {
        super(view, onClickListener);

        try {
            View rowItem = view.findViewById(R.id.layout_rowitem1);
            if (rowItem != null)
                mSectionFArticleVH1 = new MediaVideoTopVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            rowItem = view.findViewById(R.id.layout_rowitem2);
            if (rowItem != null) {
                // MEDIUM_RECTANGLE is the Google Mobile Ads 300x250 banner size.
                cubeAd = new PubAdvertVH(rowItem, com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindDataToViewHolder(Adapter_MediaFront_Tablet.RowVideoTopWithAd section, int pos) {
        try {
            ArrayList<Object> items = section.mContentsList;
            // Only indexes 0 and 1 have cases; further entries are ignored.
            for (int i = 0, count = items.size(); i < count; i++) {

                Object item = items.get(i);
                Adapter_MediaFront_Tablet.MediaTopModule articlemodule = null;
                if (item instanceof Adapter_MediaFront_Tablet.MediaTopModule) {
                    articlemodule = (Adapter_MediaFront_Tablet.MediaTopModule) item;
                }
                BannerCubeAdvertVH.RecyclerAdvert recyclerAdvert = null;
                if (item instanceof BannerCubeAdvertVH.RecyclerAdvert) {
                    recyclerAdvert = (BannerCubeAdvertVH.RecyclerAdvert) item;
                }

                switch (i) {
                    case 0:
                        if (mSectionFArticleVH1 != null) {
                            // Receives null when entry 0 is not a MediaTopModule, for example when
                            // it is an advert.
                            mSectionFArticleVH1.bindDatatoViewHolder(articlemodule, pos);
                        }
                        break;
                    case 1:
                        if (cubeAd != null) {
                            // An entry 1 that is not a RecyclerAdvert hides the ad slot with GONE
                            // instead of binding it.
                            if (recyclerAdvert != null) {
                                cubeAd.itemView.setVisibility(View.VISIBLE);
                                cubeAd.bindDatatoViewHolder(recyclerAdvert);
                            } else {
                                cubeAd.itemView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
