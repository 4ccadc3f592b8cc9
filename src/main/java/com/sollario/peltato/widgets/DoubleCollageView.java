/*
 * Shows a photo stub's images as two collages. loadCollage clears the shared URL and position
 * lists, sortUrls splits the images between a left and a right collage by their index, and load
 * sets up each collage and sizes the two by layout weight. load only reads the four lists, so they
 * must be cleared and refilled before it runs. Clicks on either collage go through
 * handlePhotoClick, which tags the clicked view with the model and then calls the caller's
 * listener.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sollario.peltato.R;
import com.sollario.peltato.models.PhotoModel;
import com.sollario.peltato.models.PhotoStubModel;

import java.util.ArrayList;
import java.util.List;

public class DoubleCollageView extends LinearLayout {
    private static final String TAG = "PS_" + "DoubleCollageView";

    /**
     * Child collages found in the inflated layout; they stay null if inflation in init throws,
     * which is why reset checks them.
     */
    private CollageView mLeftCollage, mRightCollage;
    private CollageView.OnPhotoClickListener mLeftClickListener;
    private CollageView.OnPhotoClickListener mRightClickListener;

    /**
     * URLs for each collage, each matched index-for-index with the position list below that
     * records the URL's index in the model's image list; all four are refilled on each successful
     * loadCollage.
     */
    private List<String> mLeftList;
    private List<String> mRightList;
    private List<Integer> mLeftPositions;
    private List<Integer> mRightPositions;

    public DoubleCollageView(Context context) {
        super(context);
        init(context);
    }

    public DoubleCollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleCollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DoubleCollageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        try {
            //Inflate layout
            View rootView = inflateRootView(context);

            mLeftList = new ArrayList<>();
            mRightList = new ArrayList<>();
            mLeftPositions = new ArrayList<>();
            mRightPositions = new ArrayList<>();

            mLeftCollage = rootView.findViewById(R.id.layout_collageview_left);
            mRightCollage = rootView.findViewById(R.id.layout_collageview_right);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View inflateRootView(Context context) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added to this view and the returned
        // root is this view itself, so the findViewById calls in init search those children.
        return layoutInflater.inflate(R.layout.double_collage_view, this, true);
    }

    public void loadCollage(PhotoStubModel definedPhoto) {
        // Without a listener, load attaches no photo click listeners.
        loadCollage(definedPhoto, null);
    }

    public void loadCollage(PhotoStubModel definedPhoto, final View.OnClickListener listener) {
        try {
            // A null model or a null image list leaves the current collages untouched, because
            // reset is only reached past this check.
            if (definedPhoto != null && definedPhoto.images != null) {
                //Reset view
                reset();

                // Paths are copied in model order, and that order is what the index rules in
                // sortUrls apply to.
                List<String> imageUrls = new ArrayList<>(definedPhoto.images.size());
                for (PhotoModel photo : definedPhoto.images) {
                    imageUrls.add(photo.image_path);
                }
                // An empty image list still clears the views through the reset above, then only
                // logs a warning.
                if (imageUrls.size() > 0) {
                    //Sort urls for collage views
                    sortUrls(imageUrls);

                    //Apply asset
                    load(definedPhoto, listener);
                } else {
                    Log.w(TAG, "loadPhotos: no urls provided");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void load(final PhotoStubModel definedPhoto, View.OnClickListener listener) {
        try {
            //Set default collage weight
            LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) mRightCollage.getLayoutParams();
            // Weights start at the single-collage layout (right 0, left 1) and are replaced only
            // when the right collage gets photos.
            rightLayoutParams.weight = 0;
            LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) mLeftCollage.getLayoutParams();
            leftLayoutParams.weight = 1;

            int margin = getResources().getDimensionPixelSize(R.dimen.basedimen_0);

            //If right list is empty
            if (mRightList.isEmpty()) {
                //Hide right collage
                mRightCollage.setVisibility(GONE);
                rightLayoutParams.weight = 0;
                leftLayoutParams.weight = 1;
            } else {
                //Load right collage
                TypedValue typedValue = new TypedValue();
                // Both ratios are float dimension resources, read as raw values through TypedValue
                // rather than as pixel sizes.
                getResources().getValue(R.dimen.collage_right_ratio, typedValue, true);
                rightLayoutParams.weight = typedValue.getFloat();
                getResources().getValue(R.dimen.collage_left_ratio, typedValue, true);
                leftLayoutParams.weight = typedValue.getFloat();

                // Needed because an earlier load with a short list may have set this collage to
                // GONE.
                mRightCollage.setVisibility(VISIBLE);
                mRightCollage.setPositions(mRightPositions);
                mRightCollage.photoMargin(margin)
                        .useFirstAsHeader(false)
                        .useCards(true)
                        .placeHolder(R.drawable.placeholder)
                        .photosForm(CollageView.ImageForm.IMAGE_FORM_PREVIEW)
                        .headerForm(CollageView.ImageForm.IMAGE_FORM_PREVIEW)
                        .defaultPhotosForLine(1)
                        .loadPhotos(mRightList);

                if (listener != null) {
                    // The photo position passed by the collage is ignored; every click reports the
                    // whole model.
                    mRightClickListener = (view, position) -> {
                        handlePhotoClick(view, listener, definedPhoto);
                    };

                    mRightCollage.setOnPhotoClickListener(mRightClickListener);
                }
                mRightCollage.setTag(R.id.tag_metaItem, definedPhoto);
            }

            mLeftCollage.setPositions(mLeftPositions);
            mLeftCollage.photoMargin(margin)
                    .useFirstAsHeader(!isEven(mLeftList.size()))
                    .useCards(true)
                    .placeHolder(R.drawable.placeholder)
                    .photosForm(CollageView.ImageForm.IMAGE_FORM_PREVIEW)
                    .headerForm(CollageView.ImageForm.IMAGE_FORM_PREVIEW)
                    .defaultPhotosForLine(2)
                    .loadPhotos(mLeftList);

            if (listener != null) {
                mLeftClickListener = (view, position) -> {
                    handlePhotoClick(view, listener, definedPhoto);
                };

                mLeftCollage.setOnPhotoClickListener(mLeftClickListener);
            }
            mLeftCollage.setTag(R.id.tag_metaItem, definedPhoto);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the shared lists without clearing them, so reset must run first or URLs from the
     * previous model build up.
     */
    private void sortUrls(List<String> imageUrls) {
        try {
            //Positions 1, 2, 5 and 8 go to the right collage, the rest to the left
            int max = imageUrls.size() - 1;
            for (int i = 0; i <= max; i++) {
                String url = imageUrls.get(i);

                // Example: three images give max 2, which sends indices 1 and 2 right and 0 left;
                // six images send 1, 2, 5 right and 0, 3, 4 left; with two images max is 1, so
                // both go left.
                if (max > 1 && (i == 1 || i == 2)) {
                    mRightList.add(url);
                    mRightPositions.add(i);
                } else if (max > 4 && i == 5) {
                    mRightList.add(url);
                    mRightPositions.add(i);
                } else if (max > 7 && i == 8) {
                    mRightList.add(url);
                    mRightPositions.add(i);
                } else {
                    mLeftList.add(url);
                    mLeftPositions.add(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isEven(int size) {
        return (size % 2) == 0;
    }

    public void reset() {
        try {
            if (mLeftList != null) {
                mLeftList.clear();
            }
            if (mRightList != null) {
                mRightList.clear();
            }
            if (mLeftPositions != null) {
                mLeftPositions.clear();
            }
            if (mRightPositions != null) {
                mRightPositions.clear();
            }
            if (mLeftCollage != null) {
                // Clears each collage's child views and the model tag set in load, so a reused
                // view shows nothing from the previous model.
                mLeftCollage.removeAllViews();
                mLeftCollage.setTag(R.id.tag_metaItem, null);
            }
            if (mRightCollage != null) {
                mRightCollage.removeAllViews();
                mRightCollage.setTag(R.id.tag_metaItem, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recycle() {
        reset();
        // Also clears this container's own tag under the same key, which reset does not touch.
        setTag(R.id.tag_metaItem, null);
    }

    private void handlePhotoClick(View view, View.OnClickListener listener, PhotoStubModel definedPhoto) {
        // Clicks are dropped without logging if the model or its image list is null.
        if (definedPhoto != null && definedPhoto.images != null) {
            if (view != null) {
                // The model is attached to the clicked view so the listener can read it back from
                // the view's tag under the same key.
                view.setTag(R.id.tag_metaItem, definedPhoto);
                listener.onClick(view);
            } else {
                Log.w(TAG, "Clicked photo not found");
            }
        }
    }
}
