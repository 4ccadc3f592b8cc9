/*
 * Shows one entry of a "more in" list as a title row. The entry is either a SectionModel or a
 * StubModel. A section whose title equals the current section title is coloured with the blue
 * section colour, and any other is black. The item and position go into view tags for the click
 * listener, and recycling resets the text, colour and tags.
 */
package com.sollario.peltato.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;

public class MoreInVH extends BasePeltatoViewHolder
{
    public TextView mTitleTV;

    public MoreInVH(View v, View.OnClickListener clickListener) {
        super(v, clickListener);
        try
        {
            this.mTitleTV = (TextView)v.findViewById(R.id.itemview_text);
        }catch (Exception e){ e.printStackTrace();}
    }

    /**
     * This overload takes the current section title as an extra argument; it is separate from the
     * two-argument bind and does not override it.
     */
    public void bindDataToViewHolder(Object objParent, String mSectionTitle, int position)
    {
        try
        {
            if(objParent instanceof SectionModel)
            {
                SectionModel objSection = ((SectionModel)objParent);

                if(mTitleTV!=null)
                {
                    mTitleTV.setText(objSection.title);

                    int mColor = Color.BLACK;
                    // The match is exact and case-sensitive. A null section title throws here
                    // after the text is already set, and the catch then skips the tag writes
                    // below.
                    if(objSection.title.equals(mSectionTitle)){
                        mColor = itemView.getResources().getColor(R.color.blue_section);
                    }
                    mTitleTV.setTextColor(mColor);
                }

                itemView.setTag(R.id.tag_metaPosition,position);
                itemView.setTag(R.id.tag_metaItem,objSection);
            }
            else if(objParent instanceof StubModel)
            {
                StubModel objStubModel = ((StubModel)objParent);
                // Stub rows never set a colour; they rely on recycling to reset the text to black.
                if(mTitleTV!=null){
                    mTitleTV.setText(objStubModel.title);
                }
                itemView.setTag(R.id.tag_metaPosition,position);
                itemView.setTag(R.id.tag_metaItem,objStubModel);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void recycleViewHolder()
    {
        try
        {
            // The colour is reset to black so a row last used for the highlighted section does not
            // pass its blue onto the next entry.
            if(mTitleTV!=null){
                mTitleTV.setText("");
                mTitleTV.setTextColor(Color.BLACK);
            }
            itemView.setTag(R.id.tag_metaPosition,null);
            itemView.setTag(R.id.tag_metaItem,null);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
