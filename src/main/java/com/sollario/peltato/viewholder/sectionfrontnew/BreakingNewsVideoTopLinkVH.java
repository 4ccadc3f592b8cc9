/*
 * Binds one stub from a SectionFrontItemModuleNew as an underlined text link and applies the
 * module text colour when one is set. When totalCnt is known, the first item drops its start
 * padding and the last drops its end padding. totalCnt must be set on the holder before binding;
 * left at -999, the padding is untouched.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

public class BreakingNewsVideoTopLinkVH extends BasePeltatoViewHolder {

    public TextView titleTV;

    // -999 means the total count is unknown
    public int totalCnt = -999;

    public BreakingNewsVideoTopLinkVH(View view, View.OnClickListener mOnClickListener) {
        super(view, mOnClickListener);
        try {

            titleTV = view.findViewById(R.id.layout_textview_title);

            if (titleTV != null) {
                // OR-ing the flag adds the underline and keeps any paint flags already set.
                titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object obj, int position) {
        super.bindDataToViewHolder(obj,position);
        try {

            if (obj instanceof SectionFrontItemModuleNew) {
                SectionFrontItemModuleNew sfim = (SectionFrontItemModuleNew) obj;
                StubModel stubModel = sfim.stubModel;
                Context ctxt = itemView.getContext();

                // Example with totalCnt 3 and basedimen_2 as p: position 0 gets (0, p), position 1
                // gets (p, p), and position 2 gets (p, 0). With totalCnt 1, position 0 takes only
                // the first branch, so it keeps its end padding p.
                if (totalCnt != -999) {
                    int startPadding = ctxt.getResources().getDimensionPixelOffset(R.dimen.basedimen_2);
                    int endPadding = startPadding;

                    if (position == 0) {
                        startPadding = 0;
                    } else if (position == (totalCnt - 1)) {
                        endPadding = 0;
                    }

                    itemView.setPadding(startPadding, 0, endPadding, 0);
                }

                if (stubModel != null) {
                    if (titleTV != null) {
                        String title = stubModel.title;
                        titleTV.setText(title);
                        // A relayout is requested because the new title can change the link's
                        // width.
                        titleTV.requestLayout();

                        if (sfim.textColour != -999) {
                            titleTV.setTextColor(sfim.textColour);
                        }
                    }

                    // The tags are set only when a stub is present, so a bind without one keeps
                    // the earlier tags.
                    itemView.setTag(R.id.tag_metaItem, sfim);
                    itemView.setTag(R.id.tag_metaPosition, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        // Clears the title and the tags that bindDataToViewHolder set.
        try {
            if(titleTV != null && !TextUtils.isEmpty(titleTV.getText())){
                titleTV.setText("");
                titleTV.requestLayout();
            }

            itemView.setTag(R.id.tag_metaItem,null);
            itemView.setTag(R.id.tag_metaPosition,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
