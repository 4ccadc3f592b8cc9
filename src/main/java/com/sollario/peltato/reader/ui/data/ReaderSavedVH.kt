/*
 * Shows one saved edition or page as a list row with a title, a thumbnail and a remove control
 * that switches to a cancel/delete pair. The remove, cancel and delete buttons share the
 * controlClicked listener, and each carries the bound item and its adapter position as view tags,
 * so one handler can tell which row was used. The row itself carries item tags only outside edit
 * mode. The constructor looks up views inside a try block, so missing views leave fields null and
 * later code reaches them through safe calls. recycleViewHolder clears text, image, controls and
 * row tags before reuse.
 */
package com.sollario.peltato.reader.ui.data

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

/**
 * controlClicked is attached to the remove, cancel and delete buttons. mOnClickListener is handed
 * unchanged to BaseViewHolder.
 */
class ReaderSavedVH(itemView: View?, controlClicked: View.OnClickListener?, mOnClickListener: View.OnClickListener?) : BaseViewHolder(itemView,mOnClickListener) {
    var mTextView:TextView? = null
    var mImageView:ImageView? = null
    var mRemoveBtn:ImageView? = null
    var mRemoveToggleContainer:View? = null
    var mCancelBtn:Button? = null
    var mDeleteBtn:Button? = null

    init {
        // A null itemView makes the first !! throw inside this try. The exception is printed, and
        // every field stays null.
        try{
            //region Standard content
            mTextView = itemView!!.findViewById(R.id.itemview_text)
            mImageView = itemView.findViewById(R.id.itemview_image)

            //Controls
            mRemoveBtn = itemView.findViewById(R.id.layout_btn_remove)
            mRemoveBtn?.setOnClickListener(controlClicked)

            //Remove Toggle
            mRemoveToggleContainer = itemView.findViewById(R.id.layout_container_right)
            if(mRemoveToggleContainer != null)
            {
                // Cancel and delete are looked up inside the right-hand container, so they exist
                // only when that container does.
                mCancelBtn = mRemoveToggleContainer!!.findViewById(R.id.layout_btn_cancel)
                mCancelBtn?.setOnClickListener(controlClicked)
                mDeleteBtn = mRemoveToggleContainer?.findViewById(R.id.layout_btn_delete)
                mDeleteBtn?.setOnClickListener(controlClicked)
            }

            //Theme
            if(mTextView != null)
            {
                // The text colour is chosen once, at construction, from
                // ReaderDataHolder.isDarkMode(). A row built before the mode changes keeps its old
                // colour.
                mTextView!!.setTextColor(ContextCompat.getColor(itemView.context, if(ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
            }
            //endregion
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The item is expected to be a ReaderEdition or a BaseReaderPage. Any other type leaves the
     * title empty and imgUrl null, and that null is still passed to loadImage. setToRemove only
     * matters when editMode is true.
     */
    fun bindDataToViewHolder(item: Any,setToRemove:Boolean, editMode: Boolean, position: Int) {
        try {
            var titleName:String? = ""
            var pageNo:Int = -1
            if(item is ReaderEdition){
                val edition = item

                titleName = edition.name
            }
            else if(item is BaseReaderPage){
                val page = item

                // For example, displayName "12" becomes "Page 12". For an edition, pageNo stays
                // -1.
                titleName = "Page ${page.displayName}"
                pageNo = page.pageNum
            }

            //region Make Transparent triggers to read the correct item on click
            mTextView?.text = titleName

            //Set Metadata
            mRemoveBtn?.setTag(R.id.tag_metaItem, item)
            mRemoveBtn?.setTag(R.id.tag_metaPosition, position)
            mDeleteBtn?.setTag(R.id.tag_metaItem,  item)
            mDeleteBtn?.setTag(R.id.tag_metaPosition, position)
            mCancelBtn?.setTag(R.id.tag_metaItem, item)
            mCancelBtn?.setTag(R.id.tag_metaPosition, position)
            // tag_metaParent is set only on the cancel button, and always to 0.
            mCancelBtn?.setTag(R.id.tag_metaParent, 0)

            //Check to see if we are editing, if we are, clicking should generate a toggle
            var imgUrl:String? = null
            // In edit mode, setToRemove picks between the single remove button and the
            // cancel/delete container. The row tags are cleared so that a click on the row carries
            // no item.
            if(editMode){
                //Set Remove button or toggle view
                if(setToRemove)
                {
                    mRemoveBtn?.visibility = View.GONE
                    mRemoveToggleContainer?.visibility = View.VISIBLE
                }
                else {
                    mRemoveBtn?.visibility = View.VISIBLE
                    mRemoveToggleContainer?.visibility = View.GONE
                }

                //Null this out on the Full View click content item
                itemView.setTag(R.id.tag_metaItem, null)
                itemView.setTag(R.id.tag_metaPosition, null)
            }
            else{
                //Hide both remove btns when not editing
                mRemoveBtn?.visibility = View.GONE
                mRemoveToggleContainer?.visibility = View.GONE

                //Metadata
                itemView.setTag(R.id.tag_metaItem, item)
                // Outside edit mode, the row's position tag holds pageNo, not the adapter
                // position. So an edition row gets -1.
                itemView.setTag(R.id.tag_metaPosition, pageNo)
            }
            //endregion


            //region Image Processing
            if(item is ReaderEdition){
                // An edition uses its page 1 image as its thumbnail.
                imgUrl = getImage(item.editionGuid, 1, item.lastModified).toString()
            }
            else if(item is BaseReaderPage){
                imgUrl = getImage(item.editionGuid, pageNo, item.lastModified).toString()
            }

            loadImage(imgUrl, mImageView)
            //endregion
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }




    /**
     * Builds the image Uri through the SDK endpoint manager. It sends the page number as a string,
     * the fixed "400" argument and lastModified.
     */
    private fun getImage(editionGuId: String, pageNo:Int, lastModified:Long): Uri {
        return ReaderManagerInstance.getInstance().endpointManager.getImageByPnumEndpoint(editionGuId,
            pageNo.toString(), "400", lastModified)
    }

    override fun recycleViewHolder() {
        try{
            // The text is reset only when it is not already empty.
            if(mTextView != null && !TextUtils.isEmpty(mTextView!!.text.toString())){
                mTextView?.text = ""
            }
            // A resource id of 0 removes the current drawable, so a reused row does not show the
            // previous thumbnail.
            mImageView?.setImageResource(0)
            mRemoveBtn?.visibility = View.GONE
            mRemoveToggleContainer?.visibility = View.GONE

            //Null data metadata
            itemView.setTag(R.id.tag_metaItem, null)
            itemView.setTag(R.id.tag_metaPosition, null)
        }
        catch (ex:Exception){
            ex.printStackTrace()
        }
    }
}
