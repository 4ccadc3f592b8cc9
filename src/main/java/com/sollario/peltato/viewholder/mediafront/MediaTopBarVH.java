/*
 * Binds a section header row of the media front from a TopBarModule: the upper-case title in the
 * module's text colour, an optional more-in control, and the row's background colour. The
 * constructor finds the views and attaches the more-in listener, and recycleViewHolder clears only
 * the title.
 */
package com.sollario.peltato.viewholder.mediafront;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;

public class MediaTopBarVH extends BasePeltatoViewHolder {

    public TextView mTitleTV;
    public TextView mMoreInTV;
    public View mMoreInBtn, mSideBarV;

    public MediaTopBarVH(View itemView, View.OnClickListener onArticleClick, View.OnClickListener onMoreIn) {
        super(itemView, onArticleClick);
        try {
            mTitleTV = (TextView) itemView.findViewById(R.id.layout_textview_title);
            mSideBarV = itemView.findViewById(R.id.sideBar);
            mMoreInBtn = itemView.findViewById(R.id.more_container);
            if (mMoreInBtn != null){
                mMoreInBtn.setOnClickListener(onMoreIn);
            }
            mMoreInTV = (TextView) itemView.findViewById(R.id.more_text);
            // The row's own click listener is cleared, leaving the more-in container as the row's
            // click target.
            itemView.setOnClickListener(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bindDatatoViewHolder(Adapter_MediaFront.TopBarModule model, int position) {
        try {
            //Extract values
            final String title = model.moduleTitle;
            final String moreIn = model.moreInTitle;
            final int backgroundColour= model.backgroundColour;

            if (mTitleTV != null){
                // Locale.US keeps upper-casing the same on every device locale.
                String titlestring = title.toUpperCase(Locale.US);
                mTitleTV.setText(titlestring);
                mTitleTV.setTextColor(model.textColour);
            }

            if (mMoreInTV != null){
                String moreInTxt = "";
                int moreInVis = View.GONE;
                // An empty moreIn hides the more container and sets empty text. Otherwise the
                // short R.string.more text is shown.
                if (!TextUtils.isEmpty(moreIn)){
                    moreInTxt = itemView.getContext().getResources().getString(R.string.more);
                    moreInVis = View.VISIBLE;
                    // On extra-large tablets the text becomes MORE_IN, a space, and moreIn
                    // upper-cased; for moreIn "Sport" the suffix is "SPORT".
                    if (DeviceUtils.isXLargeTablet(itemView.getContext())){
                        moreInTxt = itemView.getContext().getResources().getString(R.string.MORE_IN) + " " + moreIn.toUpperCase(Locale.US);
                    }
                }
                mMoreInTV.setTextColor(model.moreInTextColour);
                mMoreInTV.setText(moreInTxt);
                mMoreInBtn.setVisibility(moreInVis);
            }
            if(itemView != null) {
                // Background colour is applied on every bind, so a reused row takes on the new
                // module's colour.
                itemView.setBackgroundColor(backgroundColour);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if (mTitleTV != null) {
                if(!TextUtils.isEmpty(mTitleTV.getText())){
                    mTitleTV.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
