/*
 * Abstract base for SDK widgets that inflate a subclass layout into a FrameLayout and slide in or
 * out with animations. Each constructor runs init, which records the context and the platform
 * medium animation time and then calls initView. Subclasses supply the layout through getLayout
 * and can change the animations or the animated view through getShowAnimation, getHideAnimation
 * and getAnimationTarget. showView and hideView share only the visibility of this view and of the
 * target: show makes them visible, and hide ends with this view GONE. Failures while inflating,
 * styling and animating are caught and passed to ReaderManager.reportError inside a
 * ContentException instead of being thrown.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class BasicComponentView extends FrameLayout {

    private final static String TAG = "BasicComponentView";

    protected Context mContext;
    /**
     * Length in milliseconds given to both the show and hide animations, replacing the duration
     * declared in the animation resources.
     */
    protected int mDuration;

    /**
     * The inflated subclass layout, which stays null if inflation fails, so subclasses must check
     * it before looking up child views.
     */
    protected View rootView;

    public BasicComponentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BasicComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Runs inside the superclass constructor chain, so initView and any subclass override of it
     * execute before subclass field initializers; fields with initializers get their declared
     * values again afterwards.
     */
    protected void init(Context context){
        mContext = context;
        mDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        initView();
    }

    /*
    Inflates the subclass layout and adds it to this view
     */
    protected void initView(){
        try {
            LayoutInflater layoutInflater =
                    (LayoutInflater) mContext.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as parent with attachToRoot false gives the layout root FrameLayout
            // layout params without attaching it; addView below attaches it.
            rootView =  layoutInflater.inflate(getLayout(), this, false);
            setupViewCornerRadius();
            // The inflated view has no parent yet, so getRootView returns the view itself.
            addView(rootView.getRootView());
        }catch (Throwable tr){
            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            obj.setInternalException(tr);
            ReaderManager.reportError(obj);
        }
    }

    protected abstract int getLayout();

    /**
     * Both INVISIBLE and GONE count as hidden.
     */
    public boolean isHidden(){
        return (getVisibility() != View.VISIBLE);
    }

    /**
     * Under the flat design setting, sets all eight radius values (an x and y radius for each of
     * the four corners) of the two named layers of the rounded-edge drawable to zero, so those
     * layers draw square corners.
     */
    protected void setupViewCornerRadius(){
        try {
            if(isFlatDesign()) {
                LayerDrawable d = (LayerDrawable)ContextCompat.getDrawable
                        (mContext,R.drawable.ps_rounded_edge);
                if(d != null) {
                    GradientDrawable whiteDrawable = (GradientDrawable) d
                            .findDrawableByLayerId(R.id.roundedWhite);
                    GradientDrawable grayDrawable = (GradientDrawable) d
                            .findDrawableByLayerId(R.id.roundedGray);
                    if (whiteDrawable != null)
                        whiteDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    if (grayDrawable != null)
                        grayDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                }
            }
        }catch (Throwable tr){
            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            obj.setInternalException(tr);
            ReaderManager.reportError(obj);
        }
    }

    public void showView(){
        try {
            // Does nothing while this view and the target are already visible. The target becomes
            // visible when the animation starts, so the slide-in can be seen.
            if (getVisibility() != VISIBLE || getAnimationTarget().getVisibility() != VISIBLE) {
                // When the target is a child, this container is made visible at once so the
                // child's slide-in can be seen; when the target is this view, its visibility is
                // set in onAnimationStart instead.
                if (getAnimationTarget() != BasicComponentView.this) {
                    setVisibility(VISIBLE);
                }
                Animation inFromTopAnimation = AnimationUtils.loadAnimation(getContext(), getShowAnimation());
                // Replaces the resource's own duration so every widget uses mDuration.
                inFromTopAnimation.setDuration(mDuration);
                inFromTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        try {
                            getAnimationTarget().setVisibility(VISIBLE);
                        } catch (Throwable tr) {
                            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            obj.setInternalException(tr);
                            ReaderManager.reportError(obj);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                getAnimationTarget().startAnimation(inFromTopAnimation);
            }
        }catch (Throwable tr){
            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            obj.setInternalException(tr);
            ReaderManager.reportError(obj);
        }
    }

    /**
     * Show animation resource, which subclasses can override; its duration is still replaced by
     * mDuration.
     */
    protected int getShowAnimation(){
        return R.anim.in_from_top;
    }

    public void hideView(){
        try {
            // Skips views that are already GONE, while an INVISIBLE view still runs the slide-out.
            if (getVisibility() != View.GONE) {
                Animation outToTopAnimation = AnimationUtils.loadAnimation(getContext(), getHideAnimation());
                outToTopAnimation.setDuration(mDuration);
                outToTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //No Need
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Hides this container, not the animation target, so a child target
                            // stays VISIBLE. After a hide this view is GONE and the child VISIBLE,
                            // so the next showView still runs because this view is not VISIBLE.
                            setVisibility(GONE);
                        } catch (Throwable tr) {
                            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            obj.setInternalException(tr);
                            ReaderManager.reportError(obj);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        //No Need
                    }
                });
                getAnimationTarget().startAnimation(outToTopAnimation);
            }
        }catch (Throwable tr){
            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            obj.setInternalException(tr);
            ReaderManager.reportError(obj);
        }
    }

    /**
     * Hide animation resource, which subclasses can override; its duration is still replaced by
     * mDuration.
     */
    protected int getHideAnimation(){
        return R.anim.out_to_top;
    }

    /**
     * Walks singleton, config manager, config, reader and settings, and returns false when any of
     * them is null or the lookup throws.
     */
    protected boolean isFlatDesign(){
        try {
            if(ReaderManagerInstance.getInstance() != null) {
                PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                if (config != null && config.getReader() != null && config.getReader().getSettings() != null) {
                    return config.getReader().getSettings().isFlatDesign;
                }
            }
        }catch (Throwable tr){
            ContentException obj = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            obj.setInternalException(tr);
            ReaderManager.reportError(obj);
        }
        return false;
    }

    public void onDestroy(){
        //Optional destroy method for subclasses
    }

    public void resetViews(){
        //Optional reset method for subclasses
    }

    /**
     * Defaults to this whole view; a subclass can return a child so only that child slides while
     * this container stays in place.
     */
    protected View getAnimationTarget(){
        return BasicComponentView.this;
    }
}
