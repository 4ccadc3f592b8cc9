/*
 * Shows one child section row of an expandable navigation list. The constructor finds the text and
 * divider views and colours them for night or day mode. bindDataToViewHolder fills the text from a
 * ReaderSection and stores the section and its data position as view tags, and recycleViewHolder
 * clears them again. Both call setGreyDividerWidth, which insets the divider for all children
 * except the last in a group. Each method wraps its work in a try block that prints and swallows
 * exceptions, so a failed cast or lookup leaves the row partly set rather than crashing.
 */
package com.peltato.readerui.viewholder.reader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltato.readerui.R;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.viewholder.BaseViewHolder;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.List;

public class SectionChildVH extends BaseViewHolder {
    public TextView mTextView;
    public View mGreyDividerV;

    public SectionChildVH(final View itemView, View.OnClickListener onClicked, final boolean isDarkMode ) {
        super(itemView, onClicked);

        try {

            mTextView = (TextView) itemView.findViewById(R.id.itemview_text);
            if(mTextView!= null) {
                // Both branches of the context choice give the item view's context, so only the
                // colour resource depends on isDarkMode.
                mTextView.setTextColor(ContextCompat.getColor(isDarkMode?itemView.getContext():itemView.getContext(),isDarkMode?R.color.manu_text_color_night:R.color.manu_text_color));
            }


            mGreyDividerV = itemView.findViewById(R.id.layout_greydivider);
            if(mGreyDividerV!= null){

                mGreyDividerV.setBackgroundColor(ContextCompat.getColor(isDarkMode?itemView.getContext():itemView.getContext(),isDarkMode?R.color.menu_divider_color_night:R.color.menu_divider_color_light));

            }

            if(itemView!=null){
                itemView.setBackgroundColor(ContextCompat.getColor(isDarkMode?itemView.getContext():itemView.getContext(),isDarkMode?R.color.page_background_color:R.color.page_background_color_light));


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void bindDataToViewHolder(ExpandableListPosition groupPos, ExpandableList elist, int relevantDataPosition) {

        try {

            // The group is taken as a raw List, and its children are indexed by groupPos.childPos.
            List expandableGroup = (List) elist.getExpandableGroup(groupPos);

            ReaderSection section = (ReaderSection) expandableGroup.get(groupPos.childPos);

            // For example, in a group of 4 children, childPos 3 is the last child.
            boolean isLastChild = (expandableGroup.size() - 1) == groupPos.childPos;

            if (section != null) {
                if (mTextView != null) {
                    mTextView.setText(section.name);
                }


                setGreyDividerWidth(isLastChild);


                // These tags keep the section and its data position on the row for code that reads
                // them back, and recycleViewHolder resets both to null.
                itemView.setTag(R.id.tag_metaItem, section);
                itemView.setTag(R.id.tag_metaPosition, relevantDataPosition);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    protected void setGreyDividerWidth(boolean lastChild) {
        try {
            if (mGreyDividerV != null) {
                // getDimension returns pixels as a float, and the cast truncates the fraction.
                int defaultDivderLength = (int) itemView.getContext().getResources().getDimension(R.dimen.thirty_two);

                int marginSpace = defaultDivderLength;
                // The last child's divider starts at the left edge, closing off the group, while
                // every other child's divider is inset by the dimension.
                if (lastChild) {
                    marginSpace = 0;
                }

                // This assumes the divider's layout params are MarginLayoutParams, and any other
                // type throws a ClassCastException that the catch below absorbs.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mGreyDividerV.getLayoutParams();

                params.leftMargin = marginSpace;

                // Setting the params again makes the view apply the new margin.
                mGreyDividerV.setLayoutParams(params);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void recycleViewHolder() {

        try {


            if (mTextView != null) {
                // The text is only cleared when something is there.
                if (!TextUtils.isEmpty(mTextView.getText().toString())) {
                    mTextView.setText("");
                }
            }


            // The divider goes back to the inset default so a reused holder does not keep a
            // last-child margin.
            setGreyDividerWidth(false);

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
