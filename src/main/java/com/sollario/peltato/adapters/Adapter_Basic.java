package com.sollario.peltato.adapters;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.images.ImageHandler;
import com.sollario.images.component.Listeners;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.R;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;

import java.util.ArrayList;

//Provides support for a basic recyclerview
//That includes image loading
public class Adapter_Basic extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //##### Base funcs
    //ui thread handler
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The application is fetched when the adapter is built; its mImageHandler does the image loads
     * below.
     */
    protected MyApplication mApplication = MyApplication.getInstance();

    //#### Base objects
    //local item dataset
    public ArrayList<Object> mList = new ArrayList<Object>();


    /**
     * Inflates the layout chosen by getLayout and hands it to getViewHolder. The base
     * getViewHolder returns null, so subclasses must override it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Parse resource layout
        View ret = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);

        //Fetch holder
        RecyclerView.ViewHolder mReturn = getViewHolder(ret, viewType);

        //Return view holder
        return mReturn;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mList != null)
            return mList.size();
        return 0;
    }

    //Child implementation to override
    protected RecyclerView.ViewHolder getViewHolder(View layout, int viewType){ return null; }

    //Child implementation to override
    protected int getLayout(int viewType){ return R.layout.item_navi_simple; }

    /**
     * The base class binds nothing; subclasses fill the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {}

    /**
     * Loads the image in the imageView. Will hide image view if loading fails.
     * @param strUrl The url of the image.
     * @param imageView The image view into which to load the image.
     */
    protected void loadImage(String strUrl, ImageView imageView){
        // Hides the view on a failed load by default.
        loadImage(strUrl, imageView, true);
    }

    /**
     * Loads the image in the imageView.
     * @param strUrl The url of the image.
     * @param imageView The image view into which to load the image.
     * @param hideOnFail If TRUE, will hide the view if loading fails. If FALSE, will render base on attributes.
     */
    protected void loadImage(String strUrl, ImageView imageView, boolean hideOnFail){
       // Plays the fade-in on the failed state by default.
       loadImage(strUrl, imageView, hideOnFail, true);
    }

    /**
     * Loads the image in the imageView.
     * @param strUrl The url of the image.
     * @param imageView The image view into which to load the image.
     * @param hideOnFail If TRUE, will hide the view if loading fails. If FALSE, will render base on attributes.
     * @param isAnim If true, applies an animation on failed load (if hideOnFail false)
     */
    protected void loadImage(final String strUrl, final ImageView imageView, final boolean hideOnFail, final boolean isAnim){

        // Without a view there is nothing to load into or reset.
        if(imageView == null)
            return;

        // Cancel, placeholder and tag reset happen before the new load, so a recycled view neither
        // shows the previous item's image nor keeps its tag. An empty or null URL skips the load
        // and goes straight to the failure handling.
        try{
            //Stop previous task
            ImageHandler.getInstance().cancelWork(imageView);

            //Remove recycled prior images
            imageView.setImageResource(R.drawable.placeholder);

            //Reset any tags from recycle reuse
            imageView.setTag(null);

            //If valid image
            if (!TextUtils.isEmpty(strUrl)) {

                //Track new tag
                imageView.setTag(strUrl);

                //Load image
                mApplication.mImageHandler.loadImage(imageView, strUrl, false, new Listeners.Listener_ImageLoader() {
                    // Both outcomes go through renderImageView, which posts the view change to the
                    // main thread.
                    @Override
                    public void complete(String strImageKey) {
                        renderImageView(strImageKey, imageView, hideOnFail, isAnim, true);
                    }

                    @Override
                    public void failed(String strImageKey) {
                        renderImageView(strImageKey, imageView, hideOnFail, isAnim, false);
                    }
                });

            } else {

                //If hide on fail
                if(hideOnFail)
                    imageView.setVisibility(View.GONE);

                    //Else render failed state
                else
                    renderFailed(imageView, isAnim);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Handles the failed load.
     * @param imageView The images view.
     * @param isAnim If TRUE an animation is played on showing the failed image.
     */
    protected void renderFailed(ImageView imageView, boolean isAnim){
        // The placeholder set in loadImage stays as the failed image; this only fades it in when
        // isAnim is true and makes the view visible.
        try{

            if(imageView == null)
                return;

            if(isAnim)
                imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), android.R.anim.fade_in));

            imageView.setVisibility(View.VISIBLE);

        } catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Renders the imageview on load (either success or failed) onto the ui-thread.
     */
    protected void renderImageView(final String imageUrl, final ImageView imageView, final boolean hideOnFail, final boolean isAnim, final boolean isSuccess){
        //UI thread update
        try{
            // Once onAdapterDestroyed has run, mHandler is null and load results are dropped.
            if(imageView != null && mHandler != null){

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            if(imageView == null)
                                return;

                            //If load success
                            if(isSuccess){

                                // A success makes the view visible again, undoing a GONE left from
                                // an earlier failed load on this recycled view.
                                if(imageView.getVisibility() != View.VISIBLE)
                                    imageView.setVisibility(View.VISIBLE);
                            }

                            //Else failed
                            else{

                                //If hide on fail
                                if(hideOnFail)
                                    imageView.setVisibility(View.GONE);

                                    //Else render failed state
                                else
                                    renderFailed(imageView, isAnim);
                            }
                        } catch (Exception e){ e.printStackTrace(); }
                    }
                });
            }
        } catch (Exception ex){ ex.printStackTrace(); }
    }

    //Overrides desire behavior of recycled views
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only BasePeltatoViewHolder holders get the extra cleanup; other holder types just get
        // the default recycling.
        super.onViewRecycled(holder);

        //If holder type is new dynamic holder
        if(holder instanceof BasePeltatoViewHolder)
            ((BasePeltatoViewHolder)holder).recycleViewHolder();
    }

    //Handles removal of notifications on adapter being destroyed
    //This will avoid any null notifications for when the handler is not available
    public void onAdapterDestroyed(){
        // Clears every pending post. Nulling the handler makes later renderImageView calls do
        // nothing, so the adapter should not load images after this.
        try{
            if(mHandler != null){
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type unless a subclass overrides.
        return 0;
    }
}
