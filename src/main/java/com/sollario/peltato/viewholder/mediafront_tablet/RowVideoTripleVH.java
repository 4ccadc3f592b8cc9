/*
 * Shows a tablet row of three video sections, each child layout wrapped in its own MediaSectionVH.
 * bindDatatoViewHolder maps list entries 0, 1 and 2 onto the three holders in order; the first is
 * bound whatever its entry is, while the second and third are shown only when their entry is a
 * MediaModule and otherwise collapsed with GONE. Holders whose layout is missing stay null and are
 * skipped. Exceptions are printed and swallowed.
 */
package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;

import java.util.ArrayList;

public class RowVideoTripleVH  extends BasePeltatoViewHolder {

    /**
     * Holders for layout_rowitem1 to 3; each is null if its view is absent or an earlier lookup
     * threw.
     */
    public MediaSectionVH mSectionFPhotoVH1;
    public MediaSectionVH mSectionFPhotoVH2;
    public MediaSectionVH mSectionFPhotoVH3;

    /**
     * Null when the inflated layout lacks these ids.
     */
    public View blank1;
    public View blank2;

    public RowVideoTripleVH(View view, View.OnClickListener onClickListener, View.OnClickListener imageitemOnClickListener,
                            View.OnClickListener videoitemOnClickListener, boolean autoPlayVideos) {
        super(view, onClickListener);

        try {
            View rowItem = view.findViewById(R.id.layout_rowitem1);
            if (rowItem != null)
                mSectionFPhotoVH1 = new MediaSectionVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            rowItem = view.findViewById(R.id.layout_rowitem2);
            if (rowItem != null)
                mSectionFPhotoVH2 = new MediaSectionVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            rowItem = view.findViewById(R.id.layout_rowitem3);
            if (rowItem != null)
                mSectionFPhotoVH3 = new MediaSectionVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            blank1  = view.findViewById(R.id.layout_blank1);
            blank2  = view.findViewById(R.id.layout_blank2);


            // Clears only the row view's own listener, after the children are wrapped.
            view.setOnClickListener(null); //Reset listener and remove from MediaVH

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(Adapter_MediaFront_Tablet.RowVideoTriple section, int pos) {
        try {
            ArrayList<Object> items = section.mContentsList;
            // A list shorter than three leaves unreached slots as they were: two entries bind the
            // first two holders and leave the third visible or GONE as the previous bind left it.
            for (int i = 0, count = items.size(); i < count; i++) {

                Object item = items.get(i);
                Adapter_MediaFront.MediaModule module = null;
                // Anything other than a MediaModule becomes null instead of throwing on the cast.
                if (item instanceof Adapter_MediaFront.MediaModule) {
                    module = (Adapter_MediaFront.MediaModule) item;
                }

                switch (i) {
                    case 0:
                        if (mSectionFPhotoVH1 != null) {
                            mSectionFPhotoVH1.bindDatatoViewHolder(module, pos);
                        }
                        break;
                    case 1:

                        if (mSectionFPhotoVH2 != null) {
                            // A null module hides this slot rather than binding it, so [module,
                            // other, module] shows the first and third sections and collapses the
                            // second.
                            if (module != null) {
                                mSectionFPhotoVH2.itemView.setVisibility(View.VISIBLE);
                                mSectionFPhotoVH2.bindDatatoViewHolder(module, pos);
                            } else {
                                mSectionFPhotoVH2.itemView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 2:
                        if (mSectionFPhotoVH3 != null) {
                            if (module != null) {
                                mSectionFPhotoVH3.itemView.setVisibility(View.VISIBLE);
                                mSectionFPhotoVH3.bindDatatoViewHolder(module, pos);
                            } else {
                                mSectionFPhotoVH3.itemView.setVisibility(View.GONE);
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
