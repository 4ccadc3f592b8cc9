/*
 * Image view for collage cells whose height comes from the width it is offered. The height is that
 * width divided by the image form's divider when the divider is positive, otherwise the width
 * times a fixed ratio. The height is also written into its layout params so the parent lays it out
 * at that size.
 */
package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class RectangleImageView extends AppCompatImageView {

    private static final float ASPECT_RATIO = 0.7777778F;

    /**
     * Every constructor requires the form, since measuring reads its divider.
     */
    private final CollageView.ImageForm imageForm;

    public RectangleImageView(@NonNull Context context, @NonNull CollageView.ImageForm imageForm) {
        super(context);
        this.imageForm = imageForm;
    }

    public RectangleImageView(@NonNull Context context, AttributeSet attrs, @NonNull CollageView.ImageForm imageForm) {
        super(context, attrs);
        this.imageForm = imageForm;
    }

    public RectangleImageView(@NonNull Context context, AttributeSet attrs, @NonNull CollageView.ImageForm imageForm, int defStyle) {
        super(context, attrs, defStyle);
        this.imageForm = imageForm;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a parent there are no layout params to write, so the size super chose is kept.
        if (this.getParent() != null) {
            if (imageForm.getDivider() > 0) {
                // E.g. width 900 with divider 3 gives height 300.
                this.getLayoutParams().height = View.MeasureSpec.getSize(widthMeasureSpec) / imageForm.getDivider();
                setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(widthMeasureSpec) / imageForm.getDivider());
            } else {
                // E.g. width 900 gives round(700.00002) = 700.
                final int height = Math.round(View.MeasureSpec.getSize(widthMeasureSpec) * ASPECT_RATIO);

                this.getLayoutParams().height = height;
                setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height);
            }
        }
    }
}
