/*
 * Renders one child section row, given either as an ExpandableListPosition inside a group or as a
 * flat SubSectionItem. The constructor finds the title, divider, drag handle and plus/minus button
 * and wires them; the drag callback is read at touch time, so setOnDragStartListener may be called
 * later. bindDataToViewHolder shows the drag and plus/minus icons only in the base class's edit
 * mode, colours the title, sets the divider margin from whether the row is the last child, and
 * tags itemView with the model and position. onViewRecycled resets the icons, text, divider and
 * tags, and every method prints and swallows exceptions.
 */
package com.sollario.peltato.viewholder.navigation;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;

import com.peltato.readerui.models.MiscModels;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;

public class SubSectionVH extends BaseNavigationVH {

    protected View.OnClickListener mOnPlusMinusListener;
    protected Listeners.OnStartDragListener mDragStartListener;

    /**
     * Found by the id itemview_text in the constructor; every method in this class reads this
     * field.
     */
    public TextView mTextView;
    public View mGreyDividerV;

    public ImageView mPlusMinusBtn;
    public ImageView mDragDrop;

    public SectionModel mSelectedSection;

    public SubSectionVH(View itemView, View.OnClickListener onPlusMinusListener, View.OnClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
        try {

            mOnPlusMinusListener = onPlusMinusListener;

            mTextView = (TextView) itemView.findViewById(R.id.itemview_text);

            mGreyDividerV = itemView.findViewById(R.id.layout_greydivider);

            mDragDrop = (ImageView) itemView.findViewById(R.id.layout_imageview_dragdrop);
            if (mDragDrop != null) {
                mDragDrop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        //Lets make sure it was a touch down, not up
                        onDragIconTouched(view, event);
                        // Returning false leaves the touch unconsumed, so the view's other touch
                        // handling still runs.
                        return false;
                    }
                });
            }

            mPlusMinusBtn = (ImageView) itemView.findViewById(R.id.layout_imageview_plusminus);
            if (mPlusMinusBtn != null) {
                mPlusMinusBtn.setOnClickListener(mOnPlusMinusListener);
            }

            if (mOnClickListener != null) {
                itemView.setOnClickListener(mOnClickListener);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onDragIconTouched(View view, MotionEvent event) {
        try {
            // Only the down action starts a drag; move and up events are ignored.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (mDragStartListener != null) {
                    mDragStartListener.onStartDrag(this);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnDragStartListener(Listeners.OnStartDragListener onDragStartListener) {
        mDragStartListener = onDragStartListener;
    }

    /**
     * For an ExpandableListPosition, the child is the group's tab at childPos. For a
     * SubSectionItem, the model and its isLast flag come from the item.
     */
    public void bindDataToViewHolder(Object actualObject, ExpandableList expandableList, int currentPosition) {
        try {
            SectionModel sectionModel = null;
            boolean isLastItem = false;
            int textColor;
            int leftMargin = 0;

            if (actualObject instanceof ExpandableListPosition) {
                ExpandableListPosition ep = (ExpandableListPosition) actualObject;

                SectionModel parentSection = (SectionModel) expandableList.getExpandableGroup(ep);
                sectionModel = parentSection.tabs.get(ep.childPos);
                // Last when childPos is the final index, e.g. with 4 tabs only childPos 3 is last.
                isLastItem = parentSection.tabs.size() - 1 == ep.childPos;

            } else if (actualObject instanceof MiscModels.Navigation.SubSectionItem) {
                MiscModels.Navigation.SubSectionItem subItem = (MiscModels.Navigation.SubSectionItem) actualObject;
                sectionModel = subItem.sectionModel;
                isLastItem = subItem.sectionModel.isLast;
            }

            // In edit mode the title margin stays 0 and both icons show; otherwise the title is
            // indented by thirty_two and both icons are hidden.
            if (mIsEditModeOn) {

                if (mDragDrop != null) {
                    mDragDrop.setVisibility(View.VISIBLE);
                }

                if (mPlusMinusBtn != null) {
                    // The image is chosen before the button becomes visible, so a recycled button
                    // never shows the previous row's image.
                    checkPlusMinusSituation(sectionModel);
                    mPlusMinusBtn.setVisibility(View.VISIBLE);
                }

            } else {
                //Indent the text outside of edit mode
                leftMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.thirty_two);

                if (mDragDrop != null) {
                    mDragDrop.setVisibility(View.GONE);
                }

                if (mPlusMinusBtn != null) {
                    mPlusMinusBtn.setVisibility(View.GONE);
                }

            }

            if (mTextView != null) {
                String text = sectionModel.title;
                mTextView.setText(text);

                // Titles default to the platform tab_indicator_text colour and turn blue_section
                // for the selected section, but only outside edit mode.
                textColor = itemView.getContext().getResources().getColor(android.R.color.tab_indicator_text);

                if (mSelectedSection != null && mSelectedSection.link == sectionModel.link && !mIsEditModeOn) {
                    textColor = itemView.getResources().getColor(R.color.blue_section);
                }

                mTextView.setTextColor(textColor);

                if (mTextView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutPrams = (ConstraintLayout.LayoutParams) mTextView.getLayoutParams();
                    layoutPrams.leftMargin = leftMargin;
                }
            }

            //Always update object tag, in case user scrolls
            itemView.setTag(R.id.tag_metaItem, sectionModel);
            itemView.setTag(R.id.tag_metaPosition, currentPosition);

            setGreyDividerWidth(isLastItem);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any status but Promoted, e.g. Removed, gets the green plus. The button is then tagged with
     * its section so the plus/minus listener can read it.
     */
    protected void checkPlusMinusSituation(SectionModel sectionModel) {
        try {
            if (sectionModel == null || mPlusMinusBtn == null) {
                return;
            }

            //Child items, minus only when promoted
            int imageRes;
            switch (sectionModel.sectionStatus) {
                case Promoted:
                    imageRes = R.drawable.ic_red_minus;
                    break;
                default:
                    imageRes = R.drawable.ic_green_plus;
                    break;
            }

            mPlusMinusBtn.setImageResource(imageRes);
            mPlusMinusBtn.setTag(R.id.tag_metaItem, sectionModel);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A row that is not last gets its divider indented by thirty_two pixels, with any fraction
     * dropped by the cast; the last row's divider starts at 0.
     */
    protected void setGreyDividerWidth(boolean isLastItem) {
        try {
            if (mGreyDividerV != null) {
                //The last item's divider spans the full width
                int leftMargin = (int) itemView.getContext().getResources().getDimension(R.dimen.thirty_two);

                if (isLastItem) {
                    leftMargin = 0;
                }

                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) mGreyDividerV.getLayoutParams();
                marginParams.leftMargin = leftMargin;
                mGreyDividerV.setLayoutParams(marginParams);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onViewRecycled() {
        try {

            if (mTextView != null && !TextUtils.isEmpty(mTextView.getText().toString())) {
                mTextView.setText("");
            }

            if (mDragDrop != null) {
                mDragDrop.setVisibility(View.GONE);
            }

            if (mPlusMinusBtn != null) {
                mPlusMinusBtn.setVisibility(View.GONE);
            }

            // false restores the indented margin, so a recycled last row does not keep its
            // full-width divider.
            setGreyDividerWidth(false);

            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
