/*
 * Shows a headline title and time for a section-front item, with the title colour and row
 * background taken from the item. Bind writes the title, time and colours and tags the root with
 * the whole module item. Recycle runs the base recycle and then clears tag_metaParent. Unlike the
 * other holders here, bind does not call the base bind first.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class HeadlineListVM extends BasePeltatoViewHolder {

    TextView headLineTitle, headLineTime;

    public HeadlineListVM(View parentView, View.OnClickListener onClickListener) {
        super(parentView, onClickListener);

        headLineTitle = parentView.findViewById(R.id.txt_headline_title);
        headLineTime = parentView.findViewById(R.id.txt_headline_time);

    }

    @Override
    public void bindDataToViewHolder(Object data, int position) {

        try {
            final Context ctx = itemView.getContext();
            if (data instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew moduleItem = (SectionFrontItemModuleNew) data;
                ModuleModel moduleModel = moduleItem.moduleModel;
                StubModel stubModel = moduleItem.stubModel;
                if (headLineTitle != null) {
                    String title = stubModel.title;
                    headLineTitle.setText(title);

                    // -999 means no colour was given. In that case the title falls back to black
                    // and the row to white. Both colours are set on every bind, so a reused row
                    // never keeps the previous item's colours.
                    if(moduleItem.textColour != -999) {
                        headLineTitle.setTextColor(moduleItem.textColour);
                    }else{
                        headLineTitle.setTextColor(Color.BLACK);
                    }


                }
                if (headLineTime != null) {
                    // An empty time clears whatever text the reused view last showed.
                    if(!TextUtils.isEmpty(stubModel.time)) {
                        headLineTime.setText(stubModel.time);
                    } else {
                        headLineTime.setText("");
                    }
                }
                if(moduleItem.backgroundColour != -999) {
                    itemView.setBackgroundColor(moduleItem.backgroundColour);
                }else{
                    itemView.setBackgroundColor(Color.WHITE);
                }
                // The root is tagged with the module item itself, not its stub, so the click
                // handler receives a SectionFrontItemModuleNew.
                itemView.setTag(R.id.tag_metaItem,moduleItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // Only tag_metaParent is cleared here. The tag_metaItem set in bind is overwritten on
            // the next bind.
            itemView.setTag(R.id.tag_metaParent, null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
