/*
 * Binds one search result to a card row that shows a title, a "Page n" label, an HTML summary and
 * a thumbnail of the page. The card background and text colours are applied once, at construction,
 * based on the current dark mode state. After binding, the row carries the result and its adapter
 * position as view tags, for whichever listener BaseViewHolder attaches. recycleViewHolder empties
 * the texts, the image and the tags so that a reused row shows nothing stale.
 */
package com.sollario.peltato.reader.ui.data

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.SearchResult

class ReaderSearchVH(itemView: View?, mOnClickListener: View.OnClickListener?) : BaseViewHolder(itemView,mOnClickListener) {
    var mTitleTV:TextView? = null
    var mPageNoTV:TextView? = null
    var mSummaryTV:TextView? = null
    var mImageView:ImageView? = null

    init {
        //region Standard content
        mTitleTV = itemView?.findViewById(R.id.layout_textview_title)

        mPageNoTV = itemView?.findViewById(R.id.layout_textview_number)

        mSummaryTV = itemView?.findViewById(R.id.layout_textview_description)

        mImageView = itemView?.findViewById(R.id.layout_imageview)
        //endregion

        if (itemView != null) {
            applyTheme(itemView)
        }
    }
    
    /**
     * Sets the card selector drawable and the title and page-number colours. The summary text
     * colour is left untouched.
     */
    fun applyTheme(itemView:View) {
        try {
            //Theme
            itemView.background = ContextCompat.getDrawable(itemView.context,if(ReaderDataHolder.isDarkMode()) R.drawable.card_selector_night else R.drawable.card_selector)
            mTitleTV?.setTextColor(ContextCompat.getColor(itemView.context, if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
            mPageNoTV?.setTextColor(ContextCompat.getColor(itemView.context, if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Content that is not a SearchResult is ignored, so the row keeps whatever it showed before.
     */
    fun bindDataToViewHolder(result: IContent, position: Int) {
        try {
            if (result is SearchResult) {
                val titleNameCapitalised: String = (result).displayName
                val editionGuid: String = (result).id
                val description = (result).text
                val pageNo = (result).pageNum
                mTitleTV?.text = titleNameCapitalised
                // For example, pageNum 7 is displayed as "Page 7".
                mPageNoTV?.text = "Page $pageNo"
                if(mSummaryTV != null){
                    // Turns escaped tags into real markup before Html.fromHtml, so
                    // "&lt;b&gt;x&lt;/b&gt;" renders a bold x. A null text shows as an empty
                    // summary.
                    val withSymbols =
                        (description ?: "").replace("&lt;", "<").replace("&gt;", ">")
                    mSummaryTV?.text = Html.fromHtml(withSymbols)
                }
                
                //Load image page
                if(mImageView != null) {
                    // Unlike the saved-item row, this passes 0 as lastModified. The page number
                    // comes from getPageNum, which is the same value as pageNo.
                    val editionImage = ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(
                        editionGuid,
                        result.getPageNum().toString(),
                        "400", 0)

                    // The image loads only for a valid URL. Otherwise the view keeps its current
                    // image, which is empty after recycling.
                    if (URLUtil.isValidUrl(editionImage.toString())) {
                        loadImage(editionImage.toString(), mImageView)
                    }
                }
                
                //Metadata
                itemView.setTag(R.id.tag_metaItem, result)
                // Unlike the saved row, the position tag here is the adapter position.
                itemView.setTag(R.id.tag_metaPosition, position)
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    override fun recycleViewHolder() {
        try{
            // Each text view is reset only when it currently holds text.
            if(mTitleTV != null && !TextUtils.isEmpty(mTitleTV!!.text.toString())){
                mTitleTV?.text = ""
            }
            if(mPageNoTV != null && !TextUtils.isEmpty(mPageNoTV!!.text.toString())){
                mPageNoTV?.text = ""
            }
            if(mSummaryTV != null && !TextUtils.isEmpty(mSummaryTV!!.text.toString())){
                mSummaryTV?.text = ""
            }
            mImageView?.setImageResource(0)
            
            //Null data metadata
            itemView.setTag(R.id.tag_metaItem, null)
            itemView.setTag(R.id.tag_metaPosition, null)
        }
        catch (ex:Exception){
            ex.printStackTrace()
        }
    }
    
}
