/*
 * Adapter that lists ResolveInfo entries, one row each, showing the app label and icon loaded from
 * the package manager at bind time. The nested holder finds its text and image views once and
 * attaches the click listener if one is set. On recycle it cancels pending image work for the
 * view, resets the image to the placeholder, and clears the text and the item tag. The ResolveInfo
 * is stored as the row's item tag, so the row's item can be read back from the view.
 */
package com.sollario.peltato.reader.ui.data

import android.content.pm.ResolveInfo
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sollario.images.ImageHandler
import com.sollario.peltato.R

open class ShareIntentListAdapter : BaseAdapter() {
    /**
     * Read when each holder is created; when it is null, rows get no click listener.
     */
    open var mOnClicked: View.OnClickListener? = null



    public override fun getViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return SocialShareVHolder(itemView, mOnClicked)
    }

    /**
     * The binding here runs first and the base adapter's binding then runs as well; errors in the
     * first part are printed and do not stop the second.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if(holder is SocialShareVHolder) {
                val mList = mList
                val resolveInfo = mList!![position]!!
                if (resolveInfo is ResolveInfo) {
                    val context = holder.itemView.context
                    val title = resolveInfo.activityInfo.applicationInfo.loadLabel(context.packageManager).toString()
                    // A missing text or image view throws here and is caught, so the row may end
                    // up only partly bound.
                    holder.mTextView!!.text = title
                    holder.mImageView!!.setImageDrawable(resolveInfo.activityInfo.applicationInfo.loadIcon(context.packageManager))
                    holder.itemView.setTag(R.id.tag_metaItem, resolveInfo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onBindViewHolder(holder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        try {
            if (holder is SocialShareVHolder) {
                holder.recycleViewHolder()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayout(viewType: Int): Int {
        return R.layout.item_social_share
    }

    /**
     * A null itemview fails at once with a NullPointerException, before any view lookups.
     */
    class SocialShareVHolder constructor(itemview: View?, mOnClicked: View.OnClickListener?) : RecyclerView.ViewHolder(itemview!!) {
        var mTextView: TextView?  = itemView.findViewById(R.id.itemview_text)
        var mImageView: ImageView?  = itemView.findViewById(R.id.itemview_image)

        init {
            if(mOnClicked != null) {
                itemView.setOnClickListener(mOnClicked)
            }
        }

        public fun recycleViewHolder() {
            try {
                if (mImageView != null) {
                    ImageHandler.getInstance().cancelWork(mImageView)
                    mImageView?.setImageResource(R.drawable.placeholder)
                    mImageView?.tag = null
                }
                if (mTextView != null) {
                    // Only a non-empty title is reset, so rows that are already blank are not
                    // written again.
                    val titleStr = mTextView!!.text
                    if (!TextUtils.isEmpty(titleStr)) {
                        mTextView?.text = ""
                    }
                }
                itemView.setTag(R.id.tag_metaItem, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
