/*
 * Shows one archived edition as a themed card with its name and a thumbnail. The constructor finds
 * the text, image and card views and applies the current dark-mode colours once.
 * bindDataToViewHolder then fills these views from a ReaderEdition and records the item and its
 * position as view tags, and recycleViewHolder clears the text, image and tags again. Thumbnails
 * come from a local file when one exists under the app's pdfs folder, and otherwise from the URL
 * built by getImage.
 */
package com.sollario.peltato.reader.ui.data

import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.images.ImageHandler
import com.sollario.peltato.R
import com.sollario.peltato.utilities.PeltatoUtils
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.utilities.MiscUtils

open class ReaderArchiveVH(itemView: View?, mOnClickListener: View.OnClickListener?) : BaseViewHolder(itemView, mOnClickListener) {

    var mTextView: TextView? = null
    var mImageView: ImageView? = null
    var cardParent: LinearLayout? = null

    init {
        mTextView = itemView?.findViewById(R.id.itemview_text)
        mImageView = itemView?.findViewById(R.id.itemview_image)
        cardParent = itemView?.findViewById(R.id.card_parent)
        // The theme is read from ReaderDataHolder only here, so a holder keeps the mode that was
        // in effect when it was created unless applyTheme is called again.
        applyTheme()
    }

    fun applyTheme() {
        try {
            cardParent?.apply {
                background = ContextCompat.getDrawable(
                    itemView.context,
                    if (ReaderDataHolder.isDarkMode()) R.drawable.card_selector_night else R.drawable.card_selector
                )
            }
            mTextView?.apply {
                setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //<editor-fold desc="Data Binding">
    override fun bindDataToViewHolder(`object`: Any?, position: Int) {
        try {
            // Anything that is not a ReaderEdition, including null, leaves the holder unchanged.
            `object`?.apply {
                if (this is ReaderEdition) {
                    if (mTextView != null) {
                        val editionName: String = name
                        // An empty name leaves the text as it was.
                        if (!TextUtils.isEmpty(editionName)) {
                            mTextView!!.text = editionName
                        }
                    }
                    //Add edition thumb
                    val pdfDirectory = "${itemView.context.filesDir}/pdfs/"
                    val fileEditionDirectory = "$pdfDirectory${publicationId}/${id}/"
                    val imageUrl = getImage(this)
                    // getImage returns an empty string for other content, which fails this check,
                    // so no image is loaded in that case.
                    if (URLUtil.isValidUrl(imageUrl)) {
                        mImageView?.apply {
                            val thumbPath = fileEditionDirectory + MiscUtils.makeMd5(imageUrl)
                            if (PeltatoUtils.thumbnailExists(thumbPath)) {
                                setTag(thumbPath)
                                ImageHandler.getInstance().loadBitmap(thumbPath, mImageView)
                            } else {
                                // With no local file, the remote URL goes to the holder's
                                // loadImage.
                                loadImage(imageUrl, mImageView, null)
                            }
                        }
                    }
                    itemView.setTag(R.id.tag_metaItem, this)
                    itemView.setTag(R.id.tag_metaPosition, position)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Builds the image URL through the reader SDK endpoint manager from the edition's GUID and
     * last-modified value plus fixed arguments; subclasses may override it.
     */
    open fun getImage(content: IContent): String {
        if (content is ReaderEdition) {
            return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(
                content.editionGuid,
                "1",
                "400",
                content.lastModified
            ).toString()
        }
        return ""
    }
    //</editor-fold>

    override fun recycleViewHolder() {
        try {
            mTextView?.apply {
                if (!TextUtils.isEmpty(text.toString())) {
                    text = ""
                }
            }
            mImageView?.apply {
                setImageResource(0)
            }
            itemView.setTag(R.id.tag_metaItem, null)
            itemView.setTag(R.id.tag_metaPosition, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
