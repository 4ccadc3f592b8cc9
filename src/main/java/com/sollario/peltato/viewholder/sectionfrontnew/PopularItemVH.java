/*
 * Shows a title for a section-front item in a horizontal list, with padding set by the item's
 * position once totalCnt is set. Bind tags the root with the module item and its position. Recycle
 * empties the title and clears both tags.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class PopularItemVH extends BasePeltatoViewHolder {

    /**
     * -999 means the item count was not set, and bind leaves the padding alone.
     */
    public int totalCnt = -999;

    public TextView titleTV;

    public PopularItemVH(View parentView, View.OnClickListener onClickListener) {
        super(parentView, onClickListener);

        try {

            titleTV = parentView.findViewById(R.id.layout_textview_title);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {
        super.bindDataToViewHolder(data, position);
        try{
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) data;
                StubModel stubModel = moduleItem.stubModel;

                final Context ctx = itemView.getContext();

                // With totalCnt 3, position 0 gets basedimen_4 on the left, position 2 gets it on
                // the right, and position 1 gets basedimen_2 on both sides. Because of the
                // else-if, a single item gets the wide gap on the left only. Vertical padding is
                // always set to 0.
                if(totalCnt != -999){
                    int paddingLeft = ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_2);
                    int paddingRight = ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_2);
                    if(position == 0){
                        paddingLeft = ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
                    }else if(position == (totalCnt-1)){
                        paddingRight = ctx.getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
                    }
                    itemView.setPadding(paddingLeft, 0,paddingRight,0);
                }

                if (stubModel != null) {

                    if(titleTV != null){

                        String title = stubModel.title;

                        titleTV.setText(title);
                        // Asks for a new layout pass so the row's size follows the new title.
                        titleTV.requestLayout();
                    }

                    // Tags are set only when the stub is non-null. Otherwise the root keeps the
                    // tags left by recycle, which are null.
                    itemView.setTag(R.id.tag_metaItem, moduleItem);
                    itemView.setTag(R.id.tag_metaPosition, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try{

            if(titleTV != null){
                // Clears the title only when it has text, which avoids a layout pass on rows that
                // are already empty.
                if(!TextUtils.isEmpty(titleTV.getText())){
                    titleTV.setText("");
                    titleTV.requestLayout();
                }
            }
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
