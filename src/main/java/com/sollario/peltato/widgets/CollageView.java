/*
 * Lays image URLs out as a vertical stack of horizontal rows of RectangleImageViews, each loaded
 * through ImageHandler. The chained setters configure margins, header, card background,
 * placeholder, forms and row length, and they take effect only on the next loadPhotos, which
 * rebuilds every row. Each photo captures its click position when it is built, so setPositions
 * must come before loadPhotos.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollario.images.ImageHandler;
import com.sollario.peltato.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo collage: lines of photos (defaultPhotosForLine per line, the first alone on its line when it is the header),
 * each a RectangleImageView of the given form. A tap reports the photo's position in the whole list (setPositions).
 */
public class CollageView extends LinearLayout {

    public enum ImageForm {
        IMAGE_FORM_SQUARE(1), IMAGE_FORM_HALF_HEIGHT(2), IMAGE_FORM_PREVIEW(0);

        private final int divider;

        ImageForm(int divider) {
            this.divider = divider;
        }

        /** Height = width / divider; 0 keeps the image view's own aspect ratio. */
        public int getDivider() {
            return divider;
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(android.view.View view, int position);
    }

    private int photoMargin;
    /**
     * When this is true, the first URL gets a row of its own in headerForm and every later row
     * uses photosForm.
     */
    private boolean useFirstAsHeader = true;
    private boolean useCards;
    private int placeHolder;
    private ImageForm photosForm = ImageForm.IMAGE_FORM_SQUARE;
    private ImageForm headerForm = ImageForm.IMAGE_FORM_HALF_HEIGHT;
    /**
     * defaultPhotosForLine raises any count below 1 to 1, so each row takes at least one URL and
     * the row loop always advances.
     */
    private int photosForLine = 3;
    /**
     * Maps a URL's index to the position a tap reports. An index past the end of this list reports
     * itself.
     */
    private List<Integer> positions = new ArrayList<>();
    private OnPhotoClickListener onPhotoClickListener;

    public CollageView(Context context) {
        this(context, null);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPositions(List<Integer> positions) {
        // Null is replaced by an empty list, so photo() can call size() without a null check.
        this.positions = positions != null ? positions : new ArrayList<>();
    }

    public CollageView photoMargin(int margin) { photoMargin = margin; return this; }

    public CollageView useFirstAsHeader(boolean header) { useFirstAsHeader = header; return this; }

    public CollageView useCards(boolean cards) { useCards = cards; return this; }

    public CollageView placeHolder(int drawable) { placeHolder = drawable; return this; }

    public CollageView photosForm(ImageForm form) { photosForm = form; return this; }

    public CollageView headerForm(ImageForm form) { headerForm = form; return this; }

    public CollageView defaultPhotosForLine(int count) { photosForLine = Math.max(1, count); return this; }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) { onPhotoClickListener = listener; }

    public void loadPhotos(List<String> urls) {
        // Old rows are removed first, so loading again replaces the collage instead of adding to
        // it. A null list leaves the collage empty.
        removeAllViews();
        if (urls == null) return;
        int index = 0;
        while (index < urls.size()) {
            boolean header = index == 0 && useFirstAsHeader;
            // For example, 8 URLs with a header and 3 per line give rows of 1, 3, 3 and 1, because
            // the last row holds only what remains. Every photo has width 0 and weight 1, so the
            // photos in a short row share the full width.
            int inLine = header ? 1 : Math.min(photosForLine, urls.size() - index);
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            // The inner loop advances index, not the while loop, so each URL is placed once and in
            // order.
            for (int i = 0; i < inLine; i++, index++) line.addView(photo(urls.get(index), index, header ? headerForm : photosForm));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private ImageView photo(String url, final int index, ImageForm form) {
        RectangleImageView view = new RectangleImageView(getContext(), form);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A placeholder of 0 means no image is set before loading.
        if (placeHolder != 0) view.setImageResource(placeHolder);
        if (useCards) view.setBackgroundResource(R.color.light_gray);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(photoMargin, photoMargin, photoMargin, photoMargin);
        view.setLayoutParams(params);
        // The position is fixed when the view is built. A later setPositions does not change rows
        // that already exist.
        final int position = index < positions.size() ? positions.get(index) : index;
        view.setOnClickListener(v -> {
            if (onPhotoClickListener != null) onPhotoClickListener.onPhotoClick(v, position);
        });
        ImageHandler.getInstance().loadImage(view, url);
        return view;
    }
}
