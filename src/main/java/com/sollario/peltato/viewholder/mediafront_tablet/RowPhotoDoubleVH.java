package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;

import java.util.ArrayList;

/**
 * Row layout, for mixed Photo/Video items, row item 1 and 2.
 */
public class RowPhotoDoubleVH extends BasePeltatoViewHolder {
    public View blank1, blank2;
    public MediaSectionVH mSectionFVideoVH1, mSectionFVideoVH2;


    /**
     * Row layout, for mixed Photo/Video items, row item 1 and 2.
     *
     * @param l       External Click Listener.
     * @param savedCl Save Icon Click Listener.
     * @param clShare Share Icon Click Listener.
     * @param isRight passed on to the row items.
     */
    public RowPhotoDoubleVH(View root, View.OnClickListener l, View.OnClickListener savedCl,
                            View.OnClickListener clShare, boolean isRight) {
        super(root, l);
        try {

            // Both item holders share the row's click, save and share listeners. A missing
            // row-item view leaves its holder null, and bind skips it.
            View rowItem1 = root.findViewById(R.id.layout_rowitem1);
            if (rowItem1 != null) {
                this.mSectionFVideoVH1 = new MediaSectionVH(rowItem1, l, savedCl, clShare, isRight);

            }
            View rowItem2 = root.findViewById(R.id.layout_rowitem2);
            if (rowItem2 != null) {
                this.mSectionFVideoVH2 = new MediaSectionVH(rowItem2, l, savedCl, clShare, isRight);
            }

            blank1 = root.findViewById(R.id.layout_blank1);
            blank2 = root.findViewById(R.id.layout_blank2);

            // Clears the root's click listener so taps on the row itself do nothing; only the two
            // items respond.
            root.setOnClickListener(null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the data from the MediaRowItem, to this ViewHolder
     *
     * @param item MediaRowItem from the Contentlist
     * @param position    Position of this item, in the current Loaded content.
     */
    public void bindDatatoViewHolder(final Adapter_MediaFront_Tablet.RowPhotoDouble item, int position) {
        // A null item or mContentsList is logged and nothing is bound.
        try {

            //Go through each item in the rowlist
            ArrayList<Object> items = item.mContentsList;
            int itemCount = items.size();
            if (itemCount < 2 && mSectionFVideoVH2 != null) {
                mSectionFVideoVH2.itemView.setVisibility(View.GONE);
            }
            for (int i = 0; i < itemCount; i++) {
                Object obj = items.get(i);
                //get Article
                Adapter_MediaFront.MediaModule module = null;
                if(obj instanceof Adapter_MediaFront.MediaModule)
                    module = (Adapter_MediaFront.MediaModule) obj;

                // List index selects the slot, and entries past index 1 are ignored. Slot 1 is
                // bound even when its entry is not a MediaModule, so its holder receives null.
                // Slot 2 is hidden instead.
                switch (i) {
                    case 0:
                        if (mSectionFVideoVH1 != null) {
                            // Both items receive the same row position.
                            mSectionFVideoVH1.bindDatatoViewHolder(module, position);
                        }
                        break;
                    // A one-entry list never reaches this case; the second slot is hidden
                    // before the loop instead.
                    case 1:
                        if (mSectionFVideoVH2 != null) {
                            if (module != null) {
                                mSectionFVideoVH2.itemView.setVisibility(View.VISIBLE);
                                mSectionFVideoVH2.bindDatatoViewHolder(module, position);
                            } else mSectionFVideoVH2.itemView.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
