package com.sollario.peltato.viewholder.mediafront_tablet;

import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.mediafront.MediaSectionVH;

import java.util.ArrayList;

/**
 * Row layout, for mixed Photo/Video items, row item 1,2 and 3.
 */
public class RowPhotoTripleVH extends BasePeltatoViewHolder {
    public View blank1, blank2;
    /**
     * Three item holders share the row's listeners. Any holder whose row-item view is missing
     * stays null and is skipped when binding.
     */
    public MediaSectionVH mSectionFPhotoVH1, mSectionFPhotoVH2, mSectionFPhotoVH3;

    /**
     * Row layout, for mixed Photo/Video items, row item 1,2 and 3.
     * @param l Click listener
     * @param savedCl Save Icon Click Listener
     * @param clShare Share Icon Click Listener
     * @param isRight passed on to the row items
     */
    public RowPhotoTripleVH(View root, View.OnClickListener l, View.OnClickListener savedCl, View.OnClickListener clShare, boolean isRight) {
        super(root, l);
        try {

            View rowItem1 = root.findViewById(R.id.layout_rowitem1);
            if(rowItem1 != null) {
                this.mSectionFPhotoVH1 = new MediaSectionVH(rowItem1, l, savedCl, clShare, isRight);
            }
            View rowItem2 = root.findViewById(R.id.layout_rowitem2);
            if(rowItem2 != null) {
                this.mSectionFPhotoVH2 = new MediaSectionVH(rowItem2, l, savedCl, clShare, isRight);
            }
            View rowItem3 = root.findViewById(R.id.layout_rowitem3);
            if(rowItem3 != null) {
                this.mSectionFPhotoVH3 = new MediaSectionVH(rowItem3, l, savedCl, clShare, isRight);
            }

            blank1 = root.findViewById(R.id.layout_blank1);
            blank2 = root.findViewById(R.id.layout_blank2);

            //disable clicking
            root.setOnClickListener(null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the data from the MediaRowItem, to this ViewHolder
     * @param item MediaRowItem from the Contentlist
     * @param position Position of this item, in the current Loaded content.
     */
    public void bindDatatoViewHolder(final Adapter_MediaFront_Tablet.RowPhotoTriple item, int position) {
        // A null item or mContentsList is logged and nothing is bound.
        try {

            //Go through each item in the rowlist
            ArrayList<Object> items = item.mContentsList;
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                Object obj = items.get(i);
                //get Article
                Adapter_MediaFront.MediaModule module = null;
                if(obj instanceof Adapter_MediaFront.MediaModule)
                    module = (Adapter_MediaFront.MediaModule) obj;

                // List index selects the slot, and entries past index 2 are ignored. Slot 1 always
                // binds, even with null. Slots 2 and 3 are hidden when their entry is not a
                // MediaModule.
                switch (i) {
                    case 0:
                        if (mSectionFPhotoVH1 != null) {
                            // All three items receive the same row position.
                            mSectionFPhotoVH1.bindDatatoViewHolder(module, position);
                        }
                        break;
                    case 1:
                        if (mSectionFPhotoVH2 != null) {
                            if (module != null) {
                                mSectionFPhotoVH2.itemView.setVisibility(View.VISIBLE);
                                mSectionFPhotoVH2.bindDatatoViewHolder(module, position);
                            } else mSectionFPhotoVH2.itemView.setVisibility(View.GONE);
                        }
                        break;
                    // A list shorter than three entries never reaches the later cases, so those
                    // slots keep their visibility and content from an earlier bind.
                    case 2:
                        if (mSectionFPhotoVH3 != null) {
                            if (module != null) {
                                mSectionFPhotoVH3.itemView.setVisibility(View.VISIBLE);
                                mSectionFPhotoVH3.bindDatatoViewHolder(module, position);
                            } else mSectionFPhotoVH3.itemView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
