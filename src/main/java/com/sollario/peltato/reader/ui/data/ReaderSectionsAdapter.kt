/*
 * Adapter that shows a list of reader sections in a RecyclerView as one text row per item, using
 * card_reader_sections for every view type. Binding takes the item at the position from mList and
 * passes it to the nested holder only when it is a ReaderSection. The holder sets the title and
 * stores the item and position as view tags, and recycling clears both. Each step catches
 * exceptions and prints them, so bad data leaves a row blank rather than crashing the list.
 */
package com.sollario.peltato.reader.ui.data

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltato.readerui.viewholder.BaseViewHolder
import com.sollario.peltato.R
import com.sollario.reader_sdk.component.`object`.content.ReaderSection

class ReaderSectionsAdapter : BaseAdapter() {
    /**
     * Each holder receives the value this has at the moment it is created, so set it before rows
     * are built; later changes reach only holders created afterwards.
     */
    var mOnClickListener: View.OnClickListener? = null

    public override fun getViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return ReaderSectionsVH(itemView, mOnClickListener)
    }

    public override fun getLayout(viewType: Int): Int {
        return R.layout.card_reader_sections
    }

    /**
     * Clears the holder's text and tags so a reused row carries no stale title or item tags.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        try {
            if (holder is ReaderSectionsVH) {
                holder.recycleViewHolder()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val mList = mList
            // A null list, a null item or an out-of-range position throws here and is caught
            // below, which leaves the row unbound.
            val content = mList!![position]!!
            if (holder is ReaderSectionsVH && content is ReaderSection) {
                holder.bindDataToViewHolder(content, position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class ReaderSectionsVH constructor(itemview: View?, onClicked: View.OnClickListener?) : BaseViewHolder(itemview, onClicked) {
        private var mTextView: TextView? = null

        init {
            try {
                // The text colour is picked once per holder from the current dark mode flag, so
                // holders already created keep their colour if the mode changes later.
                mTextView = itemview?.findViewById(R.id.itemview_text)
                if (mTextView != null) {
                    val context = mTextView!!.context
                    mTextView!!.setTextColor(ContextCompat.getColor(context, if (ReaderDataHolder.isDarkMode()) R.color.white else R.color.black))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun bindDataToViewHolder(obj: Any, position: Int) {
            try {
                if(obj is ReaderSection) {
                    if (mTextView != null) {
                        val title = obj.name
                        mTextView!!.text = title
                    }
                    // These tags tie the view back to its section and position, and
                    // recycleViewHolder resets them to null.
                    itemView.setTag(R.id.tag_metaItem, obj)
                    itemView.setTag(R.id.tag_metaPosition, position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun recycleViewHolder() {
            try {
                if (mTextView != null) {
                    val titleStr = mTextView!!.text.toString()
                    if (!TextUtils.isEmpty(titleStr)) {
                        mTextView!!.text = ""
                    }
                }
                itemView.setTag(R.id.tag_metaItem, null)
                itemView.setTag(R.id.tag_metaPosition, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
