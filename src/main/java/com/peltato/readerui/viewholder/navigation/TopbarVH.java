/*
 * Holder for the navigation top bar, which has close and edit buttons and a sections label. Its
 * constructor colours the row and the parent_nav_top_bar container for night or day mode. Taps on
 * the close and edit buttons go to the same click listener the base holder put on the whole row,
 * and each button carries a null metaItem tag.
 */
package com.peltato.readerui.viewholder.navigation;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peltato.readerui.R;

public class TopbarVH extends BaseNavigationVH
{


    public TextView mCloseBtn;
    public TextView mSectionText;
    public TextView mEditBtn;
    private ConstraintLayout parentNavTopBar;

    public TopbarVH(View itemView, View.OnClickListener onClickListener,
                    boolean isNightMode) {
        super(itemView, onClickListener);

        try {
            if(isNightMode){
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.manu_page_background_color_night));
            }else {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.status_bar_color));
            }


            // In day mode the row and the container get different colours: status bar colour for
            // the row and core blue for the container. In night mode both get the night page
            // colour.
            parentNavTopBar = itemView.findViewById(R.id.parent_nav_top_bar);
            if(parentNavTopBar!=null){
                parentNavTopBar.setBackgroundColor(ContextCompat.getColor(isNightMode ? itemView.getContext() :itemView.getContext(),
                        isNightMode ? R.color.manu_page_background_color_night  : R.color.blue_peltato_core));
            }

            // These lookups return null when the layout lacks the id, so each button is checked
            // before use.
            mCloseBtn = (TextView) itemView.findViewById(R.id.navi_actionbar_closebtn);
            mSectionText = (TextView) itemView.findViewById(R.id.navi_actionbar_sections);
            mEditBtn = (TextView) itemView.findViewById(R.id.navi_actionbar_editbtn);

            // A button gets the listener only when both the button and the listener exist;
            // otherwise it is left without click handling.
            if (mCloseBtn != null && mOnClickListener != null) {
                mCloseBtn.setOnClickListener(mOnClickListener);

                mCloseBtn.setTag(R.id.tag_metaItem, null);
            }

            if (mEditBtn != null && mOnClickListener != null) {
                mEditBtn.setOnClickListener(mOnClickListener);

                mEditBtn.setTag(R.id.tag_metaItem, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
