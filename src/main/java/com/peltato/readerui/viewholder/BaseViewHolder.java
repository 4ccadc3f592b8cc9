/*
 * Base RecyclerView holder that keeps the row's root view and click listener, offers empty bind,
 * recycle and lifecycle hooks for subclasses, and wraps image loading and image show/hide. Image
 * loads tag the ImageView with the URL string under tag_imageUrl and hand the URL to the reader
 * SDK's image manager. The String loadImage overloads fill in defaults one after another until
 * they reach the five-argument version, while the Uri version loads directly. renderImageView
 * posts its visibility work through a Handler bound to the main looper, so callers on other
 * threads still have views changed on the UI thread.
 */
package com.peltato.readerui.viewholder;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.R;
import com.sollario.reader_sdk.ReaderManagerInstance;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public boolean mIsVisible = true;
    public View.OnClickListener mOnClickListener;

    protected View rootView;


    //Ui Handler Progress
    protected Handler mHandler;

    /**
     * The main-looper handler is created first so it exists before anything else can post to it.
     * The item view becomes the click target only when a listener is given, so a null listener
     * leaves the view's click handling as it was. Exceptions are printed, not thrown, which leaves
     * any field after the failing step null.
     */
    public BaseViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);

        try {
            mHandler = new Handler(Looper.getMainLooper());
            mOnClickListener = onClickListener;
            rootView = itemView;
            if(onClickListener!=null){
                itemView.setOnClickListener(mOnClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; subclasses override the variant whose arguments fit their data.
     */
    public void bindDataToViewHolder(Object metaItem, int itemPosition) {

    }

    public void bindDataToViewHolder(Object metaItem, int itemPosition, String mSideMenuTitle) {

    }

    public void recycleViewHolder() {

    }

    /**
     * Returns without work when either argument is null. Otherwise the view is tagged with the URL
     * string before the load is handed to the image manager, so the view carries the URL it was
     * last asked to show.
     */
    protected void loadImage(Uri uri, ImageView imageView) {

        if (uri == null || imageView == null) {
            return;
        }
        try {
            imageView.setTag(R.id.tag_imageUrl, uri.toString());
            ReaderManagerInstance.getInstance().getImageManager().loadImage(imageView, uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the image view as its own error view.
     */
    protected void loadImage(String imageUrl, ImageView imageView) {
        loadImage(imageUrl, imageView, imageView);
    }

    //Main View Is the ImageView
    protected void loadImage(String imageUrl, final ImageView mainView, final View errorView) {
       // Defaults to no fade-in.
       loadImage(imageUrl, mainView, errorView, false);
    }

    //Main View Is the ImageView
    protected void loadImage(String imageUrl, final ImageView mainView, final View errorView, final boolean alphaAnimation) {
        // Defaults the error drawable to the placeholder.
        loadImage(imageUrl, mainView, errorView, alphaAnimation, R.drawable.ic_placeholder);
    }

    /**
     * Last step of the String overload chain. A null URL or main view returns before any tagging.
     * Otherwise the view is tagged with the URL and passed with it to the image manager, and any
     * exception is printed, not rethrown.
     */
    protected void loadImage(String imageUrl, final ImageView mainView, final View errorView, final boolean alphaAnimation, int errorDrawable) {

        if (imageUrl == null || mainView == null) {
            return;
        }

        try {
            mainView.setTag(R.id.tag_imageUrl, imageUrl);
            ReaderManagerInstance.getInstance().getImageManager().loadImage(mainView, imageUrl);
        }  catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exa) {
                exa.printStackTrace();
            }
        }
    }

    /**
     * Fallback when a load did not complete and there is no error view. The fade is started before
     * the view is made VISIBLE, so it plays as the view appears.
     */
    protected void renderFailed(ImageView imageView, boolean alphaAnimation) {
        if (imageView == null) {
            return;
        }
        //Animate in the image
        try {
            //Load In With a Alpha
            if (alphaAnimation) {
                Animation loadAnim = AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in);
                imageView.startAnimation(loadAnim);
            }
            imageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if mainView is null or the handler was not created. The posted Runnable picks
     * one case: loadComplete true makes the main view visible; false with an error view sets that
     * error view GONE; false with no error view hands the main view to renderFailed. For example,
     * loadComplete=false, errorView=null and alphaAnimation=true fade the main view in.
     */
    protected void renderImageView(final ImageView mainView, final View errorView, final boolean alphaAnimation, final boolean loadComplete) {
        if (mainView == null) return;

        try {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if (mainView != null) {
                                if (loadComplete) {
                                    hideShowImageView(true, mainView, alphaAnimation);
                                } else {

                                    //put the alternative view here
                                    if (errorView != null) {
                                        //hide the alternative view
                                        hideShowImageView(false, errorView, alphaAnimation);
                                    } else {
                                        renderFailed(mainView, alphaAnimation);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //Show or hide the given view
    //Set View Visible if it Isnt
    protected void hideShowImageView(boolean showImageView, View mainView, boolean fadeInAnimation) {
        // Sets VISIBLE for true and GONE for false, and only when the current visibility differs.
        // A null view is ignored.
        try {
            if (showImageView) {
                //Show the MainView As its not been shown anyway
                if (mainView != null && mainView.getVisibility() != View.VISIBLE) {
                    mainView.setVisibility(View.VISIBLE);
                }

            } else {
                if (mainView != null && mainView.getVisibility() != View.GONE) {
                    mainView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook. isPause is a boxed Boolean, so an override that unboxes it must handle null.
     */
    public void lifeCycleEvents(Boolean isPause){

    }

}
