/*
 * Supplies the shared RecyclerView plumbing for the reader lists: item storage in mList, view
 * inflation, and image loading into item views. Subclasses override getLayout, getViewHolder and
 * onBindViewHolder, and onCreateViewHolder inflates the chosen layout and passes the view to the
 * chosen holder. Image loads go through ImageHandler, and their callbacks are posted back to the
 * main looper through mHandler before visibility changes. onAdapterDestroyed clears that handler,
 * so load results that arrive afterwards no longer touch the views.
 */
package com.sollario.peltato.reader.ui.data

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.images.ImageHandler
import com.sollario.images.component.Listeners
import com.sollario.peltato.R

open class BaseAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Posts image-load results to the main thread; onAdapterDestroyed sets it to null.
     */
    protected var mHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Backing list for every subclass; items may be of any type and may be null.
     */
    var mList: ArrayList<Any?>? = ArrayList()

    //<editor-fold desc="Create View Holder">

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(getLayout(viewType), parent, false)
        return getViewHolder(v, viewType)
    }

    /**
     * Get the item layout for the view holder.
     * Override to set the layout
     */
    open fun getLayout(viewType: Int): Int {
        //Get the item layout for the view holder
        return R.layout.item_navi_simple
    }
    /**
     * Get the view holder for the view.
     * Override to set a view holder with necessary data binding
     */
    open fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(view, null)
    }
    //</editor-fold>

    //<editor-fold desc="Bind Item from View Holder">

    /**
     * Override to add in item binding
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return if (mList != null) mList!!.size else 0
    }

    /**
     * Every row reports view type 0, so all holders are interchangeable and any holder can be
     * reused at any position.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
    //</editor-fold>

    //<editor-fold desc="Image Loader">
    fun loadImage(url: String?, imageView: ImageView?) {
        loadImage(url, imageView, true)
    }
    protected fun loadImage(url: String?, imageView: ImageView?, hideOnFail: Boolean) {
        loadImage(url, imageView, hideOnFail, true)
    }
    protected fun loadImage(url: String?, imageView: ImageView?, hideOnFail: Boolean, usesAnimation: Boolean) {
        imageView?.apply {
            try {
                // Cancels earlier work on this view, then resets it to the placeholder and clears
                // its tag before a new load starts.
                ImageHandler.getInstance().cancelWork(this)

                setImageResource(R.drawable.placeholder)
                tag = null

                if (!TextUtils.isEmpty(url)) {
                    // The tag holds the URL currently being loaded into this view.
                    tag = url

                    // Both callbacks go to renderImageView, which decides visibility on the main
                    // thread.
                    ImageHandler.getInstance()?.loadImage(this, url, false, object: Listeners.Listener_ImageLoader {
                        override fun complete(imageUrl: String?) {
                            renderImageView(imageUrl, imageView, hideOnFail, usesAnimation, true)
                        }

                        override fun failed(imageUrl: String?) {
                            renderImageView(imageUrl, imageView, hideOnFail, usesAnimation, false)
                        }
                    })
                } else if (hideOnFail) {
                    visibility = View.GONE
                } else {
                    renderFailed(imageView, usesAnimation)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Makes the view visible again and optionally slides it in; it sets no image itself, so
     * whatever drawable the view already holds stays.
     */
    fun renderFailed(imageView: ImageView?, usesAnimation: Boolean) {
        imageView?.apply {
            try {
                //Image url was not valid so fallback to default image
                if (usesAnimation) {
                    startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.fab_slide_in_from_left))
                }
                visibility = View.VISIBLE
            } catch (innerEx: Exception) {
                innerEx.printStackTrace()
            }
        }
    }
    protected fun renderImageView(url: String?, imageView: ImageView?, hideOnFail: Boolean, usesAnimation: Boolean, isSuccess: Boolean) {
        imageView?.apply {
            try {
                // After onAdapterDestroyed, mHandler is null, so this block is skipped and the
                // result is dropped.
                mHandler?.apply {
                    this.post {
                        try {
                            // Success shows the view; failure hides it when hideOnFail is set and
                            // otherwise falls back to renderFailed.
                            if (isSuccess) {
                                if (visibility != View.VISIBLE) {
                                    visibility = View.VISIBLE
                                }
                            } else if (hideOnFail) {
                                visibility = View.GONE
                            } else {
                                renderFailed(imageView, usesAnimation)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    //</editor-fold>

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is BaseViewHolder) {
            holder.recycleViewHolder()
        }
    }


    //<editor-fold desc="Destroy Adapter">
    fun onAdapterDestroyed() {
        try {
            mHandler?.apply {
                removeCallbacksAndMessages(null)
                mHandler = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //</editor-fold>
}
