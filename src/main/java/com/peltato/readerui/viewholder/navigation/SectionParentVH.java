/*
 * Header row for the expandable Sections group in the navigation menu. The constructor applies day
 * or night text, divider and background colours. It also wires the arrow so that a tap reports the
 * holder's adapter position to the group listener set later through setOnGroupClickListener, while
 * the rest of the row keeps the base click listener. bindDataToViewHolder reads the group and its
 * expanded flag from the ExpandableList, then sets the arrow, label and divider and tags the row
 * with the group's items and position. recycleViewHolder returns all of these to the collapsed,
 * untagged state.
 */
package com.peltato.readerui.viewholder.navigation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.peltato.readerui.R;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.viewholder.BaseViewHolder;

import java.util.List;

public class SectionParentVH extends BaseViewHolder {

    public TextView mTextView;
    public ImageView mArrowView;
    public View mGreyDividerV;

    /**
     * Null until setOnGroupClickListener is called, so arrow taps before then are ignored.
     */
    protected ReaderUiListeners.OnGroupClickListener mOnGroupClickListener;

    public SectionParentVH(View itemView, View.OnClickListener onClickListener,
                           boolean isNightMode) {
        super(itemView, onClickListener);
        try {
            mTextView = (TextView) itemView.findViewById(R.id.itemview_text);

            if(mTextView!=null){
                mTextView.setTextColor(ContextCompat.getColor(isNightMode ? itemView.getContext() :itemView.getContext(), isNightMode ? R.color.manu_text_color_night : R.color.manu_text_color));
            }

            mArrowView = (ImageView) itemView.findViewById(R.id.itemview_sectionarrow);

            if (mArrowView != null) {
                mArrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnGroupClickListener != null) {
                            // The position is read at tap time, so it reflects the holder's
                            // current place in the adapter. It can be RecyclerView.NO_POSITION
                            // (-1) while the holder is being removed.
                            mOnGroupClickListener.onGroupClick(getAdapterPosition());
                        }
                    }
                });
            }
            mGreyDividerV = itemView.findViewById(R.id.layout_greydivider);
            if(mGreyDividerV!=null){
                mGreyDividerV.setBackgroundColor(ContextCompat.getColor(isNightMode ? itemView.getContext() :itemView.getContext(),
                        isNightMode ? R.color.menu_divider_color_night : R.color.menu_divider_color_light));
            }
            if(itemView != null)
                itemView.setBackgroundColor(ContextCompat.getColor(isNightMode ? itemView.getContext():itemView.getContext(), isNightMode ? R.color.page_background_color : R.color.page_background_color_light));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnGroupClickListener(ReaderUiListeners.OnGroupClickListener onGroupClickListener) {
        mOnGroupClickListener = onGroupClickListener;
    }

    /**
     * The group index in position selects both the item list and the expanded flag. A null list
     * leaves the row untouched. The flag is read before anything is set, so an out-of-range
     * groupPos throws there, is caught and printed, and leaves the row unbound. For example,
     * groupPos 0 with mExpandedGroupIndexes[0] true shows the up arrow and the open divider.
     */
    public void bindDataToViewHolder(ExpandableListPosition position, ExpandableList expandableList, int itemPosition) {
        try {

            // The group is treated as a List<Object>; a result that is not a list throws
            // ClassCastException, which the catch below prints.
            List<Object> metaItems = (List<Object>) expandableList.getExpandableGroup(position);

            if (metaItems != null) {

                boolean isExpanded = expandableList.mExpandedGroupIndexes[position.groupPos];

                //Always Set Visible for Section Menu
                if (mArrowView != null) {
                    mArrowView.setVisibility(View.VISIBLE);
                    setDisplayArrow(isExpanded);
                }

                if (mTextView != null) {
                    // The label is a fixed string, not taken from the group data.
                    mTextView.setText("Sections");
                }

                setGreyDividerWidth(isExpanded);

                //set tag
                itemView.setTag(R.id.tag_metaItem, metaItems);
                itemView.setTag(R.id.tag_metaPosition, itemPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up arrow when open, down arrow when closed. The tint must come after setImageResource,
     * because applyTint copies whatever drawable is currently set, so tinting first would be lost.
     */
    public void setDisplayArrow(boolean isOpen) {
        try {
            if (mArrowView != null) {
                int upDownTextResource = R.drawable.ic_menu_down;

                if (isOpen) {
                    upDownTextResource = R.drawable.ic_menu_up;
                }

                mArrowView.setImageResource(upDownTextResource);

                //Apply
                int color = itemView.getResources().getColor(R.color.blue_peltato_core);
                applyTint(mArrowView, color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the divider sits in a ConstraintLayout. The edited params are set back on the
     * view so the margin change takes effect in the next layout.
     */
    public void setGreyDividerWidth(boolean isOpen) {
        try {

            if (mGreyDividerV != null && mGreyDividerV.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mGreyDividerV.getLayoutParams();

                if (isOpen) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = 0;
                }

                mGreyDividerV.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints a fresh mutated copy from the constant state, so other views sharing the resource keep
     * their colour. A drawable with no constant state is left as it is.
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

    @Override
    public void recycleViewHolder() {
        try {
            if (mTextView != null && !TextUtils.isEmpty(mTextView.getText().toString())) {
                mTextView.setText("");
            }

            if (mArrowView != null) {
                setDisplayArrow(false);
            }

            setGreyDividerWidth(false);

            //set tag
            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
