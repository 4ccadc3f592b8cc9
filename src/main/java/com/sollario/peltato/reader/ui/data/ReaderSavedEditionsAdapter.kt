/*
 * Backs a RecyclerView list of saved items, giving editions that the edition manager reports as in
 * progress a downloading card and every other item a saved card. Each downloading edition gets one
 * progress listener, kept by edition id. Each listener has a four-slot packet holding the edition,
 * progress bar, position and action button. Binding refreshes the packet and recycling clears its
 * bar. The listener callbacks read the packet and post UI updates through mHandler. Remove, delete
 * and cancel buttons all go to one click handler that edits mList and the deletion marks.
 */
package com.sollario.peltato.reader.ui.data

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.peltato.readerui.components.ReaderUiListeners
import com.sollario.downloads.components.BaseError
import com.sollario.peltato.R
import com.sollario.peltato.reader.manager.PeltatoReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition

/**
 * A null context leaves mDownloadZip and mDownloadError null, since both are read through safe
 * calls.
 */
class ReaderSavedEditionsAdapter(context: Context?) : BaseAdapter() {
    /**
     * Listeners are keyed by edition id, so rebinding the same edition reuses its listener instead
     * of building a new one on every bind.
     */
    var mDownloadListeners: HashMap<String, Any>? = null
    /**
     * Packets are keyed by listener; each callback finds its own packet by passing itself as the
     * key.
     */
    var mDownloadListenersMap: HashMap<Any, Array<Any?>>? = null
    var mControlClickListener: View.OnClickListener? = null
    var mEditionMode = false
    var mEditMode = false
    var mItemClickListener: View.OnClickListener? = null
    /**
     * Items whose remove button was pressed; bound saved rows use contains() to show the marked
     * state, and cancel or delete takes them out again.
     */
    var mMarkedForDeletion: ArrayList<Any>? = null
    var mDeletionListener: ReaderUiListeners.DeletedSavedContentListener? = null
    var mDownloadZip: String? = null
    var mDownloadError: String? = null

    /**
     * One try covers every step, so if reading a string resource throws, the collections and click
     * listener already exist but the later strings stay null.
     */
    init {
        try {
            mDownloadListeners = HashMap()
            mDownloadListenersMap = HashMap()
            mMarkedForDeletion = ArrayList()
            mControlClickListener = View.OnClickListener { v -> onControlClicked(v) }
            mDownloadZip = context?.resources?.getString(R.string.urls_editionZip)
            // Only the platform placeholder is filled here; {EGUID} is left for onControlClicked
            // to fill per edition.
            mDownloadZip = mDownloadZip?.replace("{PLATFORMID}", "1")
            mDownloadError =
                context?.resources?.getString(R.string.error_editionDownloadFailed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The manager is asked on every call, so an edition whose download has ended binds as IS_SAVED
     * the next time it is laid out; items that are not editions fall back to the base type.
     */
    override fun getItemViewType(position: Int): Int {
        if (mList != null) {
            val saved = mList!![position]
            if (saved is ReaderEdition) {
                return if (ReaderManagerInstance.getInstance().editionManager
                        .isInProgress(saved)
                ) IS_DOWNLOADING else IS_SAVED
            }
        }
        return super.getItemViewType(position)
    }

    /**
     * Any type other than IS_DOWNLOADING, including whatever the base adapter returns, gets the
     * saved card.
     */
    override fun getLayout(viewType: Int): Int {
        return if (viewType == IS_DOWNLOADING) R.layout.card_reader_saved_downloading else R.layout.card_reader_saved
    }

    /**
     * mItemClickListener is passed by value here, so assigning it later only affects holders
     * created after that.
     */
    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        try {
            if (viewType == IS_DOWNLOADING) {
                holder =
                    ReaderSavedDownloadingVH(view, mControlClickListener, mItemClickListener)
            } else {
                holder = ReaderSavedVH(view, mControlClickListener, mItemClickListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return holder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position : Int) {
        try {
            if (mList != null) {
                val item = mList!![position]!!
                if (holder is ReaderSavedVH) {
                    holder.bindDataToViewHolder(
                        item,
                        mMarkedForDeletion!!.contains(item),
                        mEditMode,
                        position
                    )
                } else if (holder is ReaderSavedDownloadingVH) {
                    // Only editions are bound on a downloading card; assignListener then points
                    // the edition's packet at this holder's bar and cancel button and stores the
                    // position.
                    if (item is ReaderEdition) {
                        val edition = item
                        holder.bindDataToViewHolder(edition, mEditMode, position)
                        assignListener(edition, holder.mProgress, position, holder.mCancelBtn
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        try {
            if (holder is ReaderSavedVH) {
                holder.recycleViewHolder()
            } else if (holder is ReaderSavedDownloadingVH) {
                holder.recycleViewHolder()
                // Any packet still holding this holder's bar drops it, so a late progress or
                // failure callback skips the view instead of drawing on a holder that may now show
                // another item.
                for (packet in mDownloadListenersMap!!.values) {
                    if (packet[PACKET_ARG_PROGRESS_BAR] === holder.mProgress) {
                        packet[PACKET_ARG_PROGRESS_BAR] = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reuses or creates the edition's listener, then overwrites its packet with the current
     * holder's views and position. For example, binding the same edition first at position 2 and
     * then at position 5 keeps one listener whose packet ends with position 5.
     */
    protected fun assignListener(
        savedEdition: ReaderEdition,
        progressBar: ProgressBar?,
        position: Int,
        actionButton: Button?
    ) {
        try {
            var listener = mDownloadListeners!![savedEdition.id] as IContentManager.IContentProgressListener<*>?
            if (listener == null) {
                listener = object : IContentManager.IContentProgressListener<IContent> {
                    override fun progressUpdate(
                        url: String?,
                        progress: Int,
                        state: PSEditionManager.PSDownloadState?
                    ) {
                        // The map lookup uses the listener object itself, so the packet read here
                        // is the one last written by assignListener for this edition.
                        val packet = mDownloadListenersMap!![this]
                        downloadProgress(packet!!, progress)
                    }

                    override fun deliverContent(content: IContent?) {
                        val packet = mDownloadListenersMap!![this]
                        downloadComplete(packet)
                    }

                    override fun failed(error: ContentException?) {
                        val packet = mDownloadListenersMap!![this]
                        downloadFailed(packet, PeltatoReaderManager.contentExceptionToDownloadError(error))
                    }
                }
                mDownloadListeners!![savedEdition.id] = listener
            }
            // An existing packet is reused, so all four slots are overwritten on each bind.
            var packet = mDownloadListenersMap!![listener!!]
            if (packet == null) {
                packet = arrayOfNulls(4)
            }
            packet[PACKET_ARG_EDITION] = savedEdition
            packet[PACKET_ARG_PROGRESS_BAR] = progressBar
            packet[PACKET_ARG_POSITION] = (position)
            packet[PACKET_ARG_ACTION_BTN] = actionButton
            mDownloadListenersMap!![listener] = packet
            // The listener is handed to the edition manager under the edition id on every bind.
            ReaderManagerInstance.getInstance().editionManager
                .addDownloadListener(savedEdition.id, listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The bar is read before posting, so the posted update targets the view held at callback time;
     * the first update also switches the bar out of indeterminate mode.
     */
    fun downloadProgress(packet: Array<Any?>, progress: Int) {
        try {
            val moreInfo = packet[PACKET_ARG_PROGRESS_BAR] as ProgressBar?
            if (moreInfo != null && mHandler != null) {
                mHandler?.post {
                    try {
                        if (moreInfo != null) {
                            moreInfo.isIndeterminate = false
                            moreInfo.progress = progress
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

    /**
     * Refreshes the finished edition's row. The stored position is used if the same edition id is
     * still there. Otherwise the list is searched by id. For example, a stored position of 3 in a
     * list now of size 3 fails the size check; if the id is found at index 1, item 1 is replaced
     * and notifyItemChanged(1) runs.
     */
    private fun downloadComplete(packet: Array<Any?>?) {
        try {
            mHandler?.post {
                try {
                    if (packet != null) {
                        var position = packet[PACKET_ARG_POSITION] as Int
                        val editionComplete = packet[PACKET_ARG_EDITION]
                        if (mList != null && !mList!!.isEmpty() && editionComplete is ReaderEdition) {
                            var edition: ReaderEdition? = editionComplete
                            // The stored position can be out of range or point at a different item
                            // after the list changed. If that edition does not sit there, the
                            // edition is looked up by id instead.
                            val item = if (mList!!.size > position) (mList!![position]!! as? ReaderEdition)?.takeIf { it.id == editionComplete.id } else null
                            if (item == null) {
                                // The stored position is stale; look the edition up by id instead
                                var editionCompletePosition = -1
                                for (i in mList!!.indices) {
                                    val other = mList!![i]!!
                                    if (other is ReaderEdition && editionComplete.id == other.id) {
                                        editionCompletePosition = i
                                        break
                                    }
                                }
                                if (editionCompletePosition != -1) {
                                    position = editionCompletePosition
                                } else {
                                    // The edition is no longer in the list, so the whole list is
                                    // refreshed instead.
                                    edition = null
                                }
                            } else {
                                edition = item
                            }
                            if ((edition != null)) {
                                // Removing and re-adding at the same index puts the listed
                                // instance back in place before notifyItemChanged rebinds that
                                // row, and the rebind re-reads the view type for that edition.
                                mList?.removeAt(position)
                                mList?.add(position, edition)
                                notifyItemChanged(position)
                            } else {
                                notifyDataSetChanged()
                            }
                            // Skips the full refresh below when a specific outcome was chosen.
                            return@post
                        }
                    }
                    // Reached when the packet is null, the list is null or empty, or the edition
                    // slot does not hold a ReaderEdition.
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null packet or a bar already cleared by recycling ends the call with no visible change.
     */
    fun downloadFailed(packet: Array<Any?>?, exception: BaseError?) {
        if (packet != null) {
            try {
                val moreInfo = packet[PACKET_ARG_PROGRESS_BAR] as ProgressBar?
                if (moreInfo != null && mHandler != null) {
                    mHandler!!.post {
                        try {
                            if (moreInfo != null) {
                                // Both drawables get the same MULTIPLY tint, so the bar shows red
                                // whether it is indeterminate or determinate.
                                val color =
                                    moreInfo.resources.getColor(R.color.red_dark)
                                moreInfo.indeterminateDrawable.setColorFilter(
                                    color,
                                    PorterDuff.Mode.MULTIPLY
                                )
                                moreInfo.progressDrawable.setColorFilter(
                                    color,
                                    PorterDuff.Mode.MULTIPLY
                                )
                                // The toast text is the string read in init and does not vary with
                                // the exception passed in.
                                Toast.makeText(
                                    moreInfo.context,
                                    mDownloadError,
                                    Toast.LENGTH_SHORT
                                ).show()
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

    /**
     * Relies on tags set on the clicked view: the item, its position and, for cancel, the card's
     * view type. A missing position tag makes the Int cast throw, which is caught and printed.
     */
    private fun onControlClicked(v: View?) {
        if (v != null) {
            try {
                val id = v.id
                val referenceItem = v.getTag(R.id.tag_metaItem)
                val position = v.getTag(R.id.tag_metaPosition) as Int
                // Remove only marks the item; a later delete or cancel click acts on it.
                if (id == R.id.layout_btn_remove) {
                    mMarkedForDeletion!!.add(referenceItem)
                    notifyDataSetChanged()
                } else if (id == R.id.layout_btn_delete) {
                    // The item is dropped from the list and the marks, and the deletion listener
                    // gets the item with the tagged position.
                    mList?.remove(referenceItem)
                    mMarkedForDeletion!!.remove(referenceItem)
                    val irl = mDeletionListener
                    irl?.deleteItem(referenceItem, position)
                } else if (id == R.id.layout_btn_cancel) {
                    val itemType = v.getTag(R.id.tag_metaParent) as Int
                    if (itemType == IS_DOWNLOADING) {
                        val reference = referenceItem as ReaderEdition
                        // The cancel URL is the zip template with {EGUID} replaced by the edition
                        // id, and the manager also gets the id.
                        val url = mDownloadZip!!.replace("{EGUID}", reference.id)
                        ReaderManagerInstance.getInstance().editionManager
                            .cancelDownload(url, reference.id)
                        mList?.remove(referenceItem)
                        notifyDataSetChanged()
                    } else if (referenceItem is ReaderEdition) {
                        mMarkedForDeletion?.remove(referenceItem)
                        notifyDataSetChanged()
                    } else if (referenceItem is BaseReaderPage) {
                        mMarkedForDeletion!!.remove(referenceItem)
                        notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType and mapped to layouts by getLayout.
         */
        private const val IS_SAVED = 0
        private const val IS_DOWNLOADING = 1

        // Slots of the packet array kept per download listener
        private const val PACKET_ARG_EDITION = 0
        private const val PACKET_ARG_PROGRESS_BAR = 1
        private const val PACKET_ARG_POSITION = 2
        private const val PACKET_ARG_ACTION_BTN = 3
    }
}
