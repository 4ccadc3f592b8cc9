/*
 * Binds a navigation row's icon: the constructor finds the image view, passes it and the given
 * colour to applyTint, and gives it the click listener the base class holds; any exception is
 * printed, not rethrown.
 */
package com.sollario.peltato.viewholder.navigation;

import android.view.View;
import android.widget.ImageView;

import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.sollario.peltato.R;

public class MyTownVH extends BaseNavigationVH {

    protected int mIconColour;

    public ImageView mImageView;

    public MyTownVH(View itemView, int iconColour, View.OnClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
        try {
            mIconColour = iconColour;

            mImageView = itemView.findViewById(R.id.itemview_mytownsicon);

            if (mImageView != null) {
                applyTint(mImageView, mIconColour);
                // The icon only gets a handler when the base class holds a listener; otherwise
                // taps on it set nothing here.
                if (mOnClickListener != null) {
                    mImageView.setOnClickListener(mOnClickListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
