/*
 * An ArticleVH variant for vertical video items that sets mIsVertical on its image view when that
 * view is a RatioImageView and turns on loadLargeImages. Binding and recycling are left entirely
 * to ArticleVH.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.view.View;

import com.sollario.peltato.widgets.RatioImageView;

public class VerticalVideoVH extends ArticleVH {

    public VerticalVideoVH(View itemView, View.OnClickListener onClickItemListener, View.OnClickListener onMoreClickListener, View.OnClickListener onMiddleClickListener) {
        super(itemView, onClickItemListener, onMoreClickListener, onMiddleClickListener);
        try {
            //Only display vertical image mode...
            if (imageIV instanceof RatioImageView) {
                ((RatioImageView) imageIV).mIsVertical = true;
            }
            // Set in the constructor, so it applies to every bind this holder receives.
            this.loadLargeImages = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object object, int position) {
        super.bindDataToViewHolder(object, position);
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
    }
}
