/*
 * Binds one row of the saved-locations list, whose controls depend on the row's position and on
 * edit mode. The row at position 0 is treated as the default location and never shows the drag
 * handle, the remove icon or the set-home button. In edit mode, other rows show a drag handle and
 * a remove icon. When isConfirming is set, the row whose name matches confirmingName swaps those
 * two for an animated confirm container. Outside edit mode, rows show only the set-home button.
 * Listeners are attached once in the constructor, and each bind tags the row and its buttons with
 * the current LocationModel so that a listener can tell which location was acted on.
 */
package com.sollario.peltato.viewholder;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.LocationModel;

public class WeatherSavedLocationsVH extends BasePeltatoViewHolder {

    public TextView mNameText;
    public LinearLayout mGreyDivider;
    public TextView mSetHomeText;
    public ImageView mRemoveIcon;
    public View mRemoveConfirm;
    public View mRemoveCancel;
    public View mConfirmContainer;
    public View mDraggableSection;

    public View.OnClickListener mOnRemoveClicked;
    public View.OnClickListener mOnRemoveCancel;
    public View.OnClickListener mOnRemoveConfirm;
    public View.OnClickListener mOnSetHomeClicked;
    /**
     * This listener is set after construction through setOnDragStartListener. While it is null,
     * touching the drag handle does nothing.
     */
    protected Listeners.OnStartDragListener mDragStartListener;

    public WeatherSavedLocationsVH(View itemView, View.OnClickListener onClickListener, View.OnClickListener onSetHomeClicked, View.OnClickListener onRemoveClicked, View.OnClickListener onRemoveCancel, View.OnClickListener onRemoveConfirm) {
        super(itemView, onClickListener);
        try {

            this.mNameText = (TextView) itemView.findViewById(R.id.itemview_text);
            this.mGreyDivider = (LinearLayout) itemView.findViewById(R.id.grey_divider);
            this.mSetHomeText = (TextView) itemView.findViewById(R.id.sethome_btn);

            this.mRemoveIcon = (ImageView) itemView.findViewById(R.id.remove_icon);

            this.mDraggableSection = itemView.findViewById(R.id.draggable_section);
            this.mRemoveConfirm = itemView.findViewById(R.id.confirm_btn);
            this.mConfirmContainer = itemView.findViewById(R.id.confirm_container);
            this.mRemoveCancel = itemView.findViewById(R.id.cancel_btn);

            if(this.mDraggableSection != null) {
                // The listener returns false, so the touch is not consumed and the handle's other
                // touch handling still runs alongside the drag start.
                this.mDraggableSection.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        onDragIconTouched(v, event);
                        return false;
                    }
                });
            }

            // Row-wide clicks go to the shared listener. Remove, cancel, confirm and set-home each
            // get their own listener below, attached only when that view exists in the inflated
            // layout.
            if (this.mOnClickListener != null) {
                itemView.setOnClickListener(this.mOnClickListener);

            }

            this.mOnRemoveClicked = onRemoveClicked;
            if(this.mRemoveIcon != null)
                this.mRemoveIcon.setOnClickListener(this.mOnRemoveClicked);

            this.mOnRemoveCancel = onRemoveCancel;
            if(this.mRemoveCancel != null)
                this.mRemoveCancel.setOnClickListener(this.mOnRemoveCancel);

            this.mOnRemoveConfirm = onRemoveConfirm;
            if(this.mRemoveConfirm != null)
                this.mRemoveConfirm.setOnClickListener(this.mOnRemoveConfirm);

            this.mOnSetHomeClicked = onSetHomeClicked;
            if (this.mSetHomeText != null)
                this.mSetHomeText.setOnClickListener(this.mOnSetHomeClicked);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_DOWN starts a drag, so a press fires onStartDrag once rather than on every move
     * event. The holder itself is passed so the listener knows which row to drag.
     */
    protected void onDragIconTouched(View v, MotionEvent event) {
        try {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                if (mDragStartListener != null) {
                    mDragStartListener.onStartDrag(WeatherSavedLocationsVH.this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnDragStartListener(Listeners.OnStartDragListener onDragStartListener) {
        mDragStartListener = onDragStartListener;
    }

    public void bindDatatoViewHolder(int listPosition, LocationModel item, boolean isEditing, boolean isConfirming, String confirmingName) {

        // The same LocationModel is tagged on the row, the confirm button, the set-home button and
        // the remove icon, so whichever listener fires can recover the location from the clicked
        // view.
        this.itemView.setTag(R.id.tag_metaItem, item);

        if(this.mNameText != null)
            this.mNameText.setText(item.name);

        if(this.mRemoveConfirm != null)
            this.mRemoveConfirm.setTag(R.id.tag_metaItem, item);

        if(this.mSetHomeText != null) {
            this.mSetHomeText.setTag(R.id.tag_metaItem, item);

            if(listPosition == 0) {
                //is default Location
                this.mSetHomeText.setVisibility(View.GONE);
            }
            else {
                this.mSetHomeText.setVisibility(View.VISIBLE);
            }
        }

        if(this.mRemoveIcon != null && this.mDraggableSection != null) {
            this.mRemoveIcon.setTag(R.id.tag_metaItem, item);

            // For any row other than position 0, the state works out as follows. Not editing shows
            // only set-home. Editing without a match shows the drag handle and the remove icon.
            // Editing with isConfirming true and a name equal to confirmingName shows only the
            // confirm container. For example, with isEditing true, isConfirming true,
            // confirmingName "paris" and item.name "Paris", the row shows the confirm container
            // because the comparison ignores case.
            if(listPosition == 0) {
                //is default Location
                this.mDraggableSection.setVisibility(View.GONE);
                this.mRemoveIcon.setVisibility(View.GONE);
                this.mSetHomeText.setVisibility(View.GONE);
            }
            else {
                //show/hide based on isEditing
                if(isEditing) {
                    this.mDraggableSection.setVisibility(View.VISIBLE);
                    this.mRemoveIcon.setVisibility(View.VISIBLE);
                    this.mSetHomeText.setVisibility(View.GONE);

                    if(this.mConfirmContainer != null) {
                        if (isConfirming && item.name.equalsIgnoreCase(confirmingName)) {
                            // The confirm container slides in using the in_from_right animation.
                            // setDuration forces the slide to 500 ms, whatever duration the
                            // resource defines.
                            Animation appearAnimation = AnimationUtils.loadAnimation(myApplication, R.anim.in_from_right);
                            appearAnimation.setDuration(500);
                            this.mConfirmContainer.setAnimation(appearAnimation);

                            this.mRemoveIcon.setVisibility(View.GONE);
                            this.mConfirmContainer.setVisibility(View.VISIBLE);
                            this.mDraggableSection.setVisibility(View.GONE);
                        } else {
                            this.mRemoveIcon.setVisibility(View.VISIBLE);
                            this.mConfirmContainer.setVisibility(View.GONE);
                            this.mDraggableSection.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    this.mDraggableSection.setVisibility(View.GONE);
                    this.mRemoveIcon.setVisibility(View.GONE);
                    this.mConfirmContainer.setVisibility(View.GONE);
                    this.mSetHomeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
