/*
 * Shows a tablet row of two video sections: the constructor wraps each child layout in a
 * MediaSectionVH, and bindDatatoViewHolder feeds list entry 0 to the first and entry 1 to the
 * second, hiding the second when that entry is not a MediaModule. A missing child layout leaves
 * its holder null, which binding checks. Exceptions are printed and swallowed, leaving the row
 * partly set up.
 */
package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;

import java.util.ArrayList;

public class RowVideoDoubleVH extends BasePeltatoViewHolder {

    public MediaSectionVH mSectionFVideoVH1;
    public MediaSectionVH mSectionFVideoVH2;

    public View blank1;
    public View blank2;

    public RowVideoDoubleVH(View view, View.OnClickListener onClickListener, View.OnClickListener imageitemOnClickListener,
                            View.OnClickListener videoitemOnClickListener, boolean autoPlayVideos) {
        super(view, onClickListener);

        // One try covers every lookup, so an exception partway through leaves the later fields
        // null.
        try {
            View rowItem = view.findViewById(R.id.layout_rowitem1);
            if (rowItem != null)
                mSectionFVideoVH1 = new MediaSectionVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            rowItem = view.findViewById(R.id.layout_rowitem2);
            if (rowItem != null)
                mSectionFVideoVH2 = new MediaSectionVH(rowItem, onClickListener, imageitemOnClickListener, videoitemOnClickListener, autoPlayVideos);

            blank1  = view.findViewById(R.id.layout_blank1);
            blank2  = view.findViewById(R.id.layout_blank2);


            // Clears only the row view's own listener, not those of its child views.
            view.setOnClickListener(null); //Reset listener and remove from MediaVH

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entries past index 1 have no case and are skipped; with a one-entry list the second section
     * keeps the visibility from its previous bind.
     */
    public void bindDatatoViewHolder(Adapter_MediaFront_Tablet.RowVideoDouble section, int pos) {
        try {
            ArrayList<Object> items = section.mContentsList;
            for (int i = 0, count = items.size(); i < count; i++) {
                Object item = items.get(i);
                Adapter_MediaFront.MediaModule module = null;
                if (item instanceof Adapter_MediaFront.MediaModule) {
                    module = (Adapter_MediaFront.MediaModule) item;
                }
                switch (i) {
                    // Bound even when module is null, unlike the second slot.
                    case 0:
                        if (mSectionFVideoVH1 != null)
                            mSectionFVideoVH1.bindDatatoViewHolder(module, pos);
                        break;
                    case 1:
                        if (mSectionFVideoVH2 != null) {
                            // GONE collapses the slot so it takes no space in the row.
                            if (module != null) {
                                mSectionFVideoVH2.itemView.setVisibility(View.VISIBLE);
                                mSectionFVideoVH2.bindDatatoViewHolder(module, pos);
                            } else {
                                mSectionFVideoVH2.itemView.setVisibility(View.GONE);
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
