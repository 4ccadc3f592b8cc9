/*
 * Binds a sport header row that shows the sport name from a SportModel and an optional date passed
 * in separately, then tags the root view with the model and position.
 */
package com.sollario.peltato.viewholder.scores;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.scores.SportModel;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class SportsVH extends BasePeltatoViewHolder {

    public TextView mTitleTV;
    public TextView mDateTV;

    public SportsVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try{
            mTitleTV = itemView.findViewById(R.id.layout_textview_title);
            mDateTV = itemView.findViewById(R.id.layout_textview_date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindDataToViewHolder(SportModel item, String date, int position) {
        try {

            if(mDateTV != null) {
                // A null or empty date hides the date view and sets its text to "" rather than
                // null.
                if(!TextUtils.isEmpty(date))
                    mDateTV.setVisibility(View.VISIBLE);
                else {
                    date = "";
                    mDateTV.setVisibility(View.GONE);
                }
                mDateTV.setText(date);
            }

            if(mTitleTV != null)
                mTitleTV.setText(item.sport);

            // These are the same tag ids the game cards use, so code reading tag_metaItem gets a
            // SportModel from these rows.
            itemView.setTag(R.id.tag_metaItem, item);
            itemView.setTag(R.id.tag_metaPosition, position);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        // Only the texts are cleared; the date view's visibility stays as the last bind set it.
        try {
            if(mTitleTV != null)
                mTitleTV.setText("");
            if(mDateTV != null)
                mDateTV.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
