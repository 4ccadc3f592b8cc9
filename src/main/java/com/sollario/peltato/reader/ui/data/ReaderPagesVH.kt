/*
 * Binds one reader page into a list row: the row label shows "Page N" from the adapter position,
 * and a page image is loaded from a URL that the reader SDK endpoint manager builds from the
 * page's edition GUID, page number and last-modified time. The card background and text colour are
 * chosen once, in the constructor, from ReaderDataHolder's dark-mode flag. Binding stores the
 * position as a view tag, and recycling clears the text, the image and that tag, so a reused row
 * does not show stale data.
 */
package com.sollario.peltato.reader.ui.data

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage

class ReaderPagesVH : BaseViewHolder {

    private var mTextView : TextView? = null
    private var mImageView : ImageView? = null
    private var cardParent : LinearLayout? = null

    constructor(itemView : View?, mOnClickListener : View.OnClickListener?) : super(itemView, mOnClickListener){
        mTextView = itemView?.findViewById(R.id.itemview_text)
        mImageView = itemView?.findViewById(R.id.itemview_image)
        cardParent = itemView?.findViewById(R.id.card_parent)

        applyTheme()
    }

    fun applyTheme(){
        try{
            // Both choices depend on the dark-mode flag at the time this runs, so a later mode
            // change only shows if applyTheme is called again.
            cardParent?.background = ContextCompat.getDrawable(itemView.context, if(ReaderDataHolder.isDarkMode()) R.drawable.card_selector_night else R.drawable.card_selector)
            mTextView?.setTextColor(ContextCompat.getColor(itemView.context, if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
        } catch (e : Exception){ e.printStackTrace() }
    }

    override fun bindDataToViewHolder(`object`: Any, position: Int) {
        try {
            if(`object` is BaseReaderPage){
                val readerPage = `object`

                // The label comes from the zero-based adapter position, not from
                // readerPage.pageNum; for example, position 0 shows "Page 1".
                mTextView?.text = "Page " + (position+1)
                val imageUrl = getImage(readerPage)
                if(imageUrl != null)
                    loadImage(imageUrl.toString(), mImageView)
            }
            // This tag is set even when the bound object is not a BaseReaderPage.
            itemView.setTag(R.id.tag_metaPosition, position)
        } catch (e: Exception) { e.printStackTrace() }
    }

    private fun getImage(readerPage : BaseReaderPage) : Uri {
        // The endpoint manager is asked with the string "400" and the page's lastModified.
        return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(readerPage.editionGuid, readerPage.pageNum.toString(), "400", readerPage.lastModified)
    }

    override fun recycleViewHolder() {
        try {
            if(mTextView != null && !TextUtils.isEmpty(mTextView?.text.toString()))
                mTextView?.text = ""
            if(mImageView != null)
                // Resource id 0 clears the drawable, so a reused row stays blank until its new
                // image loads.
                mImageView?.setImageResource(0)
            itemView.setTag(R.id.tag_metaPosition, null)
        } catch (e: Exception) { e.printStackTrace() }
    }

}
