/*
 * Binds a sponsored navigation row. The constructor finds the title and label text views and gives
 * the whole row the click listener the base class holds. bindDataToViewHolder fills the title from
 * the item's SectionModel and tags the row with that model and its position. An item without a
 * SectionModel leaves the row, tags included, as it was.
 */
package com.sollario.peltato.viewholder.navigation;

import android.view.View;
import android.widget.TextView;

import com.peltato.readerui.models.MiscModels;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.sollario.peltato.R;

import java.util.Locale;

public class SponsoredVH extends BaseNavigationVH {

    public TextView mTextView, mSponsoredTextView;

    public SponsoredVH(View itemView, View.OnClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
        try {
            mTextView = (TextView) itemView.findViewById(R.id.itemview_nativotext);
            mSponsoredTextView = (TextView) itemView.findViewById(R.id.itemview_nativosponsored);

            if (mOnClickListener != null) {
                itemView.setOnClickListener(mOnClickListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindDataToViewHolder(MiscModels.Navigation.SponsoredItem nativoItem, int currentPosition) {
        try {
            SectionModel sectionModel;

            if (nativoItem.sectionModel != null) {

                sectionModel = nativoItem.sectionModel;

                if (mTextView != null) {
                    String title = sectionModel.title;
                    mTextView.setText(title);
                }

                if (mSponsoredTextView != null) {
                    // Uppercases whatever label the view already holds, using Locale.US so the
                    // result does not depend on the device locale; a rebind leaves the already
                    // uppercased text unchanged.
                    String sponsoredStr = mSponsoredTextView.getText().toString();
                    mSponsoredTextView.setText(sponsoredStr.toUpperCase(Locale.US));
                }

                itemView.setTag(R.id.tag_metaItem, sectionModel);
                itemView.setTag(R.id.tag_metaPosition, currentPosition);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
