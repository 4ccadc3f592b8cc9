/*
 * Shows a single text button whose label is the module's more-label. The button gets the row's
 * click listener. Each bind stores the module and the position on the button itself, so the
 * listener, which receives the clicked view, can read them. Recycling clears those tags.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class ReviewsButtonBH extends BasePeltatoViewHolder {
    public TextView textBtn;

    public ReviewsButtonBH(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            textBtn = itemView.findViewById(R.id.layout_review_morein);

            if(textBtn != null){
                textBtn.setOnClickListener(mOnClickListener);
            }

            // Removes any listener from the row view, so only the button responds to taps.
            itemView.setOnClickListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object item, int position){
        super.bindDataToViewHolder(item, position);
        try {
            if(item instanceof SectionFrontItemModuleNew){
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew)item;
                ModuleModel moduleModel = model.moduleModel;

                if(textBtn != null){
                    // A null module gives an empty label, and the item tag then holds null next to
                    // the position.
                    String label = moduleModel != null ? moduleModel.morelabel : "";
                    textBtn.setText(label);

                    textBtn.setTag(R.id.tag_metaItem, moduleModel);
                    textBtn.setTag(R.id.tag_metaPosition, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Clearing both tags means a click on a recycled button that has not been rebound
            // finds no module or position.
            if(textBtn != null){
                textBtn.setTag(R.id.tag_metaItem, null);
                textBtn.setTag(R.id.tag_metaPosition, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
