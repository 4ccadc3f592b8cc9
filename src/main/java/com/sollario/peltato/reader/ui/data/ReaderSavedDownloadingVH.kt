/*
 * Binds a saved or downloading edition into a list row with its name, a cover image, a cancel
 * button and a progress bar. The constructor wires the cancel button to a separate click listener
 * and tints the progress bar. Binding puts the edition, position and a parent marker of 1 on the
 * cancel button as tags. It also puts the edition and position on the row itself, except in edit
 * mode, where the row's tags are cleared. Recycling clears the row's text, image and tags but
 * leaves the cancel button's tags to be overwritten on the next bind.
 */
package com.sollario.peltato.reader.ui.data

import android.graphics.PorterDuff
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

class ReaderSavedDownloadingVH : BaseViewHolder {

    var mTextView : TextView? = null
    var mImageView : ImageView? = null
    var mCancelBtn : Button? = null
    var mProgress: ProgressBar? = null

    constructor(itemView : View?, controlClicked: View.OnClickListener?, mOnClickListener : View.OnClickListener?) : super(itemView, mOnClickListener){
        try {
            // If itemView is null, this throws, the catch prints it, and every view field stays
            // null.
            mTextView = itemView!!.findViewById(R.id.itemview_text)
            mImageView = itemView.findViewById(R.id.itemview_image)
            mCancelBtn = itemView.findViewById(R.id.layout_btn_cancel)
            if (mCancelBtn != null)
                // The cancel button gets controlClicked, while the row's own listener goes to the
                // base class.
                mCancelBtn!!.setOnClickListener(controlClicked)

            mProgress = itemView.findViewById(R.id.layout_progressbar)
            if (mProgress != null) {
                // Tints both the spinner and progress drawables with blue_peltato_core. MULTIPLY
                // blends it with the drawables' own colours.
                val color = itemView.resources.getColor(R.color.blue_peltato_core)
                if (mProgress?.indeterminateDrawable != null)
                    mProgress?.indeterminateDrawable!!.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                if (mProgress?.progressDrawable != null)
                    mProgress?.progressDrawable!!.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            }
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * This method is not an override, so the adapter must call this overload with the edition, the
     * edit-mode flag and the position.
     */
    fun bindDataToViewHolder(edition: ReaderEdition, editMode: Boolean, position: Int) {
        try {
            val displayName: String = edition.name
            if (mTextView != null) mTextView!!.text = displayName
            // The cover is always page 1 of the edition, fetched by edition id and lastModified.
            val imageUrl: String = getImage(edition.id, 1, edition.lastModified).toString()
            loadImage(imageUrl, mImageView)

            if (mCancelBtn != null) {
                if(mCancelBtn != null) mCancelBtn?.setTag(R.id.tag_metaItem, edition)
                if(mCancelBtn != null) mCancelBtn?.setTag(R.id.tag_metaPosition, position)
                // The parent tag is always the constant 1.
                if(mCancelBtn != null) mCancelBtn?.setTag(R.id.tag_metaParent, 1)
            }

            // In edit mode the row carries no item or position tag, but the cancel button still
            // keeps its tags.
            if (editMode) {
                itemView.setTag(R.id.tag_metaItem, null)
                itemView.setTag(R.id.tag_metaPosition, null)
            } else {
                itemView.setTag(R.id.tag_metaItem, edition)
                itemView.setTag(R.id.tag_metaPosition, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getImage(editionGuid: String, pageNo: Int, lastModified: Long): Uri {
        return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(editionGuid, pageNo.toString(), "400", lastModified)
    }

    override fun recycleViewHolder() {
        try {
            if (mTextView != null && !TextUtils.isEmpty(mTextView?.text.toString()))
                mTextView!!.text = ""
            if (mImageView != null)
                mImageView!!.setImageResource(0)

            // The cancel button's tags are not cleared here, and they stay until the next bind
            // replaces them.
            itemView.setTag(R.id.tag_metaItem, null)
            itemView.setTag(R.id.tag_metaPosition, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
