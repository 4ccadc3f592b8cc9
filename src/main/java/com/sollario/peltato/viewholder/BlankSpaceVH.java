/*
 * A spacer row whose height and colour come from a BlankSpaceModule and the inherited mIsVisible
 * flag.
 */
package com.sollario.peltato.viewholder;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.BlankSpaceModule;

public class BlankSpaceVH extends BasePeltatoViewHolder {

    public View mView;

    public BlankSpaceVH(View itemView, View.OnClickListener listener) {
        super(itemView, listener);
        try {
            mView = itemView.findViewById(R.id.blank_space);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When visible, the item takes the basedimen height and the module's colour; a colour of 0
     * falls back to white, so fully transparent cannot be requested. When not visible, the height
     * is 0 and the row collapses. The cast expects RecyclerView layout params, and a missing
     * blank_space view skips everything.
     */
    public void bindDatatoViewHolder(BlankSpaceModule blankSpaceModule) {
        try {
            if (null != mView) {
                int basedimen = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (mIsVisible) {
                    layoutParams.height = basedimen;
                    if (blankSpaceModule.backgroundColor != 0) {
                        mView.setBackgroundColor(blankSpaceModule.backgroundColor);
                    } else {
                        mView.setBackgroundColor(Color.WHITE);
                    }
                } else {
                    layoutParams.height = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
