/*
 * Series card built on MediaVH. The constructor switches a RatioImageView thumbnail to its
 * vertical mode, and bind shows the title only for one named module.
 */
package com.sollario.peltato.viewholder.tvfront;

import android.content.Context;
import android.view.View;

import com.sollario.peltato.R;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.sectionfrontnew.MediaVH;
import com.sollario.peltato.widgets.RatioImageView;

public class VideoSeriesVH extends MediaVH {
    public VideoSeriesVH(View itemView, View.OnClickListener onClicked
            ,View.OnClickListener mOnLikeClickListener
            ,View.OnClickListener mOnNotLikeClickListener
    ) {

        super(itemView, onClicked, mOnLikeClickListener, mOnNotLikeClickListener);
        // Applies only when MediaVH's imageIV is a RatioImageView; any other image view is left
        // unchanged.
        if (imageIV instanceof RatioImageView){
            ((RatioImageView)imageIV).mIsVertical = true;
        }
    }

    @Override
    public int getInternalHorizontalPadding(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.basedimen_3);
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try {
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew temp=(SectionFrontItemModuleNew)data;
                if (titleTV!=null){
                    // The match ignores case, so "OUR REPORTERS" also shows the title. A null
                    // moduleModel throws, is caught below, and leaves the title's visibility as it
                    // was.
                    if ("Our Reporters".equalsIgnoreCase(temp.moduleModel.title)){
                        titleTV.setVisibility(View.VISIBLE);
                    }
                    else {
                        titleTV.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
