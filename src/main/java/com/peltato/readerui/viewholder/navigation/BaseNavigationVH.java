/*
 * Base holder for navigation menu rows. It looks up the itemview_text label, makes the whole row
 * clickable when a listener is given, keeps an edit-mode flag for subclasses, and tints image
 * drawables.
 */
package com.peltato.readerui.viewholder.navigation;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.R;

public class BaseNavigationVH extends RecyclerView.ViewHolder {

    public TextView mTextView;
    protected boolean mIsEditModeOn = false;
    protected View.OnClickListener mOnClickListener;

    public BaseNavigationVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        try {
            mOnClickListener = onClickListener;
            mTextView = (TextView) itemView.findViewById(R.id.itemview_text);

            if (mOnClickListener != null) {
                itemView.setOnClickListener(mOnClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook for subclasses to reset their state.
     */
    public void onViewRecycled() {
    }

    public void setEditMode(boolean isEditModeOn) {
        mIsEditModeOn = isEditModeOn;
    }

    /**
     * Tints a copy rather than the shared drawable: newDrawable from the constant state plus
     * mutate gives this view its own state, so other views using the same resource keep their
     * colour. Drawables with no constant state are left alone. If wrapping or tinting throws, the
     * view gets whichever drawable had been reached, untinted.
     */
    protected void applyTint(ImageView imageView, int colorLocal) {
        if (imageView == null) return;

        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            try {
                drawable = DrawableCompat.wrap(drawable.getConstantState().newDrawable()).mutate();
                DrawableCompat.setTint(drawable, colorLocal);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView.setImageDrawable(drawable);
        }
    }
}
