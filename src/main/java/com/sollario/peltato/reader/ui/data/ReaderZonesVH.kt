/*
 * Holder for a publication row that shows the name and a cover image, reusing the views and image
 * loading of ReaderArchiveVH. The cover URL comes from the endpoint manager, built from the
 * publication's latest edition guid and last-modified value. Binding first looks for a stored
 * thumbnail under the app files directory at pdfs/<id>/<guid>/<md5 of the URL>. It loads that file
 * when it exists and otherwise fetches the URL through loadImage.
 */
package com.sollario.peltato.reader.ui.data

import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import com.sollario.images.ImageHandler
import com.sollario.peltato.R
import com.sollario.peltato.utilities.PeltatoUtils
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderPublication
import com.sollario.utilities.MiscUtils

class ReaderZonesVH constructor(itemView: View?, mOnClickListener: View.OnClickListener?) : ReaderArchiveVH(itemView, mOnClickListener)  {

    /**
     * Anything that is not a ReaderPublication gives an empty string, which fails the URL check
     * during binding, so no image is loaded.
     */
    override fun getImage(content: IContent): String {
        if (content is ReaderPublication) {
            val pub = content
            return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(pub.latestEditionGuid, "1", "400", pub.lastModified).toString()
        }
        return ""
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        try {
            if(obj is ReaderPublication) {
                if(mTextView != null) {
                    val text = obj.name
                    // An empty name leaves whatever text the view already shows.
                    if (!TextUtils.isEmpty(text)) {
                        mTextView!!.text = text
                    }
                }
                // Example: id 12 and guid abc give <filesDir>/pdfs/12/abc/ before the hash of the
                // cover URL is appended.
                var coverPath = itemView.context.filesDir.toString() + "/pdfs/"
                coverPath += obj.id + "/" + obj.latestEditionGuid + "/"
                val coverImage = getImage(obj)
                // Without a valid URL or an image view no path is completed and the image is left
                // untouched, but the tags below are still set.
                if(URLUtil.isValidUrl(coverImage) && mImageView != null) {
                    coverPath += MiscUtils.makeMd5(coverImage)
                    if(PeltatoUtils.thumbnailExists(coverPath)) {
                        mImageView!!.tag = coverPath
                        ImageHandler.getInstance().loadBitmap(coverPath, mImageView)
                    } else {
                        loadImage(coverImage, mImageView, null)
                    }
                }
                itemView.setTag(R.id.tag_metaItem, obj)
                itemView.setTag(R.id.tag_metaPosition, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
