/*
 * Renders a navigation row that is either an expandable group header, given as an
 * ExpandableListPosition, or a flat section item, and wires its arrow, drag handle and plus/minus
 * button to listeners. The constructor finds the child views and attaches handlers that read
 * listener fields at event time, so setOnGroupClickListener and setOnDragStartListener may be
 * called after construction. bindDataToViewHolder chooses which icons show from the item kind and
 * the base class's edit-mode flag, colours the title, sets margins and tags itemView with the
 * model and position. onViewRecycled hides the icons and clears those tags, and every method
 * prints and swallows exceptions.
 */
package com.sollario.peltato.viewholder.navigation;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;

import com.peltato.readerui.models.MiscModels;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableList;
import com.peltato.readerui.models.expandablerecyclerview.ExpandableListPosition;
import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.viewholder.navigation.BaseNavigationVH;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;

public class SectionVH extends BaseNavigationVH implements Listeners.ItemTouchHelperViewHolder {

    protected View.OnClickListener mOnPlusMinusListener;
    /**
     * Read when the arrow is clicked, not when it is wired, so it can be set later; while null,
     * arrow taps do nothing.
     */
    protected Listeners.OnGroupClickListener mOnGroupClickListener;
    /**
     * Read on each drag-handle ACTION_DOWN; while null, touching the handle starts no drag.
     */
    protected Listeners.OnStartDragListener mDragStartListener;

    public ImageView mPlusMinusBtn;
    public ImageView mArrowView;
    public ImageView mDragDrop;
    public View mGreyVerticalV;
    public View mGreyDividerV;

    /**
     * Section whose link is compared with the bound model's link to turn the title blue outside
     * edit mode; while null, no row is highlighted.
     */
    public SectionModel mSelectedSection;

    public SectionVH(View itemView, View.OnClickListener onPlusMinusListener, View.OnClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
        try {
            mOnPlusMinusListener = onPlusMinusListener;

            mArrowView = itemView.findViewById(R.id.itemview_sectionarrow);
            if (mArrowView != null) {
                mArrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //Lets find out what item was clicked
                        if (mOnGroupClickListener != null) {
                            // Reports the adapter position at click time rather than one captured
                            // at bind, so it follows the row if items have moved since.
                            mOnGroupClickListener.onGroupClick(getAdapterPosition());
                        }
                    }
                });
            }

            mDragDrop = (ImageView) itemView.findViewById(R.id.layout_imageview_dragdrop);
            if (mDragDrop != null) {
                mDragDrop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        //Lets make sure it was a touch down, not up
                        onDragIconTouched(view, event);
                        // Returning false leaves the touch unconsumed, so the view's other touch
                        // handling still runs after the drag callback.
                        return false;
                    }
                });
            }

            mPlusMinusBtn = (ImageView) itemView.findViewById(R.id.layout_imageview_plusminus);
            if (mPlusMinusBtn != null) {
                // May be null, which leaves the button without a click handler.
                mPlusMinusBtn.setOnClickListener(mOnPlusMinusListener);
            }

            mGreyVerticalV = itemView.findViewById(R.id.layout_greyvertical);
            mGreyDividerV = itemView.findViewById(R.id.layout_greydivider);

            if (mOnClickListener != null) {
                // The whole row only gets a handler when the base class holds one.
                itemView.setOnClickListener(mOnClickListener);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onDragIconTouched(View view, MotionEvent event) {
        try {
            // Only the down action starts a drag; move and up events that reach this handler are
            // ignored.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (mDragStartListener != null) {
                    mDragStartListener.onStartDrag(this);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOnGroupClickListener(Listeners.OnGroupClickListener onGroupClickListener) {
        mOnGroupClickListener = onGroupClickListener;
    }

    public void setOnDragStartListener(Listeners.OnStartDragListener onDragStartListener) {
        mDragStartListener = onDragStartListener;
    }

    /**
     * Accepts an ExpandableListPosition, whose group is looked up in expandableList, or a
     * SectionModel, MainSectionItem or MyTownItem that carries a SectionModel. Any other object
     * leaves sectionModel null: the title is not touched, the divider gets margin 0 and a null
     * model is tagged. currentPosition is only stored as a tag.
     */
    public void bindDataToViewHolder(Object actualObject, ExpandableList expandableList, int currentPosition) {
        try {
            SectionModel sectionModel = null;
            //Decides whether the grey divider gets indented
            boolean isExpanded = false;
            int textColor;
            // Stays 0 only for a flat item in edit mode; the group branch and the non-edit flat
            // branch both set it to basedimen_4.
            int leftMargin = 0;

            if (actualObject instanceof ExpandableListPosition) {
                ExpandableListPosition ep = (ExpandableListPosition) actualObject;
                // A group whose object is not a SectionModel still gets the group styling below,
                // but no title.
                Object object = expandableList.getExpandableGroup(ep);
                if (object instanceof SectionModel) {
                    sectionModel = (SectionModel) object;
                }

                leftMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_4);

                // Read straight from the list's flag array, e.g. groupPos 2 reads
                // mExpandedGroupIndexes[2]; true shows the up arrow and indents the divider by
                // thirty_two.
                isExpanded = expandableList.mExpandedGroupIndexes[ep.groupPos];

                //Show the arrow matching the group's expanded state
                if (mArrowView != null) {
                    mArrowView.setVisibility(View.VISIBLE);
                    setDisplayArrow(isExpanded);
                }

                if (mGreyVerticalV != null) {
                    mGreyVerticalV.setVisibility(View.VISIBLE);
                }

                //Group items never show drag/drop or plus/minus
                if (mDragDrop != null) {
                    mDragDrop.setVisibility(View.GONE);
                }

                if (mPlusMinusBtn != null) {
                    mPlusMinusBtn.setVisibility(View.GONE);
                }
            } else if (actualObject instanceof SectionModel
                    || actualObject instanceof MiscModels.Navigation.MainSectionItem
                    || actualObject instanceof MiscModels.Navigation.MyTownItem) {
                //Lets hide the arrow icon
                if (mArrowView != null) {
                    mArrowView.setVisibility(View.GONE);
                }

                if (mGreyVerticalV != null) {
                    mGreyVerticalV.setVisibility(View.GONE);
                }

                if (actualObject instanceof SectionModel) {
                    sectionModel = (SectionModel) actualObject;
                } else if (actualObject instanceof MiscModels.Navigation.MainSectionItem) {
                    sectionModel = ((MiscModels.Navigation.MainSectionItem) actualObject).sectionModel;
                } else if (actualObject instanceof MiscModels.Navigation.MyTownItem) {
                    sectionModel = ((MiscModels.Navigation.MyTownItem) actualObject).sectionModel;
                }

                // In edit mode a section with at least one tab counts as expanded, so its divider
                // is indented; outside edit mode a flat item's divider always gets margin 0.
                if (mIsEditModeOn) {
                    if (sectionModel.tabs != null && sectionModel.tabs.size() > 0) {
                        isExpanded = true;
                    }

                    //Top Stories gets no drag/drop or plus/minus
                    boolean showIcons = !sectionModel.title.equals("Top Stories");

                    if (mDragDrop != null) {
                        mDragDrop.setVisibility(showIcons ? View.VISIBLE : View.GONE);
                    }

                    if (mPlusMinusBtn != null) {
                        if (showIcons) {
                            // The image is chosen before the button becomes visible, so a recycled
                            // button never shows the previous row's image.
                            checkPlusMinusSituation(sectionModel);
                            mPlusMinusBtn.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE, unlike GONE, keeps the button's layout space in this row.
                            mPlusMinusBtn.setVisibility(View.INVISIBLE);
                        }

                    }
                } else {
                    if (mDragDrop != null) {
                        mDragDrop.setVisibility(View.GONE);
                    }

                    if (mPlusMinusBtn != null) {
                        mPlusMinusBtn.setVisibility(View.GONE);
                    }

                    leftMargin = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.basedimen_4);
                }
            }

            if (mTextView != null && sectionModel != null) {
                String text = sectionModel.title;
                mTextView.setText(text);
                // TextUtils.equals treats two null links as equal, so a selected section with a
                // null link highlights every row whose link is null; edit mode never highlights.
                if (mSelectedSection != null && TextUtils.equals(mSelectedSection.link, sectionModel.link) && !mIsEditModeOn) {
                    textColor = itemView.getResources().getColor(R.color.blue_section);
                } else {
                    textColor = Color.BLACK;
                }
                mTextView.setTextColor(textColor);

                // The margin is only applied when the title's parent is a ConstraintLayout; any
                // other parent keeps its margin.
                if (mTextView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams layoutPrams = (ConstraintLayout.LayoutParams) mTextView.getLayoutParams();
                    layoutPrams.leftMargin = leftMargin;
                    mTextView.setLayoutParams(layoutPrams);
                }
            }

            // Runs even when no model was found, which sets the divider margin to 0.
            setGreyDividerWidth(isExpanded);

            //Always update object tag, in case user scrolls
            itemView.setTag(R.id.tag_metaItem, sectionModel);
            itemView.setTag(R.id.tag_metaPosition, currentPosition);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemSelected() {

    }

    @Override
    public void onItemClear() {

    }

    /**
     * A top-level section, whose parent is null or empty, shows the plus only when Removed; a
     * child section shows the minus only when Promoted. E.g. a child section whose status is
     * Removed gets the green plus.
     */
    protected void checkPlusMinusSituation(SectionModel sectionModel) {
        try {
            if (sectionModel == null || mPlusMinusBtn == null) {
                return;
            }

            int imageRes;

            if (TextUtils.isEmpty(sectionModel.parent)) {
                //Parent items
                switch (sectionModel.sectionStatus) {
                    case Removed:
                        imageRes = R.drawable.ic_green_plus;
                        break;
                    default:
                        imageRes = R.drawable.ic_red_minus;
                        break;
                }

            } else {
                //Child items, minus only when promoted
                switch (sectionModel.sectionStatus) {
                    case Promoted:
                        imageRes = R.drawable.ic_red_minus;
                        break;
                    default:
                        imageRes = R.drawable.ic_green_plus;
                        break;
                }
            }

            mPlusMinusBtn.setImageResource(imageRes);
            // Tags the button with its section so the plus/minus listener can read which section
            // was tapped.
            mPlusMinusBtn.setTag(R.id.tag_metaItem, sectionModel);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true shows the up arrow and false the down arrow; the grey tint is applied again on every
     * call.
     */
    public void setDisplayArrow(boolean displayArrowUp) {
        try {
            if (mArrowView != null) {
                if (displayArrowUp) {
                    //Up arrow
                    mArrowView.setImageResource(R.drawable.ic_menu_up);
                } else {
                    //Down arrow
                    mArrowView.setImageResource(R.drawable.ic_menu_down);
                }

                //Lets set the colour
                int colour = itemView.getResources().getColor(R.color.grey_peltato_btns_icons);
                applyTint(mArrowView, colour);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Callers in this class pass the expanded flag: true moves the divider's left edge in by
     * thirty_two, false sets it to 0. A parent other than a ConstraintLayout is left as it is.
     */
    public void setGreyDividerWidth(boolean isParentGroup) {
        try {
            if (mGreyDividerV != null) {
                if (mGreyDividerV.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ConstraintLayout.LayoutParams greyV = (ConstraintLayout.LayoutParams) mGreyDividerV.getLayoutParams();

                    int leftMargin = 0;

                    if (isParentGroup) {
                        // getDimension returns float pixels, and the cast drops any fraction, e.g.
                        // 42.5 becomes 42.
                        leftMargin = (int) itemView.getContext().getResources().getDimension(R.dimen.thirty_two);
                    }

                    greyV.leftMargin = leftMargin;
                    mGreyDividerV.setLayoutParams(greyV);
                }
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

            if (mArrowView != null) {
                setDisplayArrow(false);
                mArrowView.setVisibility(View.GONE);
            }


            itemView.setTag(R.id.tag_metaItem, null);
            itemView.setTag(R.id.tag_metaPosition, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
