/*
 * Lists saved reader editions and pages, including editions still downloading, with an edit mode
 * for marking and deleting items. An edition that the edition manager reports as in progress gets
 * view type 1, a downloading holder and a progress listener keyed by its id. Each listener owns a
 * four-slot array holding the edition, progress bar, row position and cancel button. The download
 * callbacks read that array to update the bar, rebind the row on completion or tint the bar red on
 * failure. Clicks on delete, remove and cancel controls edit the list and the marked set using
 * tags on the clicked view.
 */
package com.sollario.peltato.adapters.reader;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Basic;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.peltato.viewholder.reader.ReaderSavedDownloadingVH;
import com.sollario.peltato.viewholder.reader.ReaderSavedVH;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.HashMap;

/*Previously saved reader editions and pages*/
public class Adapter_ReaderSavedEditions extends Adapter_Basic {
    public static final String TAG = Adapter_ReaderSavedEditions.class.getName();

    /**
     * mEditMode is passed to both holder types at bind time, so a change shows only after the rows
     * are rebound.
     */
    public boolean mEditMode, mEditionMode;

    /**
     * Keyed by edition id, so rebinding the same edition reuses one listener object instead of
     * creating a new one on every bind.
     */
    protected HashMap<String, Object> mDownloadListeners;

    /**
     * Keyed by listener object. Slot 0 holds the edition, slot 1 the bound ProgressBar, slot 2 the
     * row position as an Integer and slot 3 the cancel Button. Slots 1 and 3 are nulled when their
     * row is recycled, so later callbacks stop touching views that now show another row.
     */
    protected HashMap<Object, Object[]> mDownloadListenersMap;

    /**
     * URL template: the platform placeholder is filled once in the constructor, and the edition
     * placeholder is filled for each cancel click.
     */
    protected String mDownloadZip;

    protected String mDownloadError;

    /**
     * Items marked for deletion in edit mode. Membership is passed to ReaderSavedVH at bind time,
     * and the delete and cancel controls remove items from it.
     */
    public ArrayList<Object> mMarkedForDeletion;

    public Listeners.DeletedSavedContentListener mDeletionListener;

    protected View.OnClickListener mControlClickListener;
    public View.OnClickListener mItemClickListener;

    /**
     * Builds the maps, the marked list and the shared control listener before reading resources
     * through mApplication. If that read throws, the exception is caught, the two strings stay
     * null and the collections already exist.
     */
    public Adapter_ReaderSavedEditions(){
        try {

            mDownloadListeners = new HashMap<>();
            mDownloadListenersMap = new HashMap<>();
            mMarkedForDeletion = new ArrayList<>();

            mControlClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClicked(view);
                }
            };

            mDownloadZip = mApplication.getResources().getString(R.string.urls_editionZip);
            // Only {PLATFORMID} is replaced here, so any {EGUID} in the template survives until
            // onControlClicked substitutes the edition id.
            mDownloadZip = mDownloadZip.replace("{PLATFORMID}", "1");
            mDownloadError = mApplication.getResources().getString(R.string.error_editionDownloadFailed);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Asks the edition manager on every call. Once a download is no longer in progress, the
        // next rebind of that row reports type 0 and gets the finished-card holder.
        Object meta = mList.get(position);

        if(meta instanceof ReaderEdition){
            ReaderEdition readerEdition = (ReaderEdition) meta;

            boolean inProgress = ReaderManagerInstance.getInstance().getEditionManager().isInProgress(readerEdition);

            if(inProgress){
                return 1;
            }

            return 0;
        }

        // Non-edition entries, such as saved pages, fall back to the base view type.
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(View itemLayoutView, int viewType) {

        BasePeltatoViewHolder baseViewHolder = null;

        try{
            // The default label shares case 0, so any type other than 1, including the base type
            // used for pages, gets ReaderSavedVH. getLayout uses the same mapping.
            switch (viewType) {
                default:
                case 0:
                    baseViewHolder = new ReaderSavedVH(itemLayoutView, mControlClickListener, mItemClickListener);
                    break;
                case 1:
                    baseViewHolder = new ReaderSavedDownloadingVH(itemLayoutView, mControlClickListener, mItemClickListener);
                    break;
            }
        }catch(Exception e){e.printStackTrace();}

        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        try{
            Object meta = mList.get(position);
            if (holder instanceof ReaderSavedVH) {
                ReaderSavedVH viewHolder = (ReaderSavedVH) holder;
                // The marked state comes from membership in mMarkedForDeletion. The remove control
                // adds to that list and refreshes, and the row is then drawn as marked.
                viewHolder.bindDataToViewHolder(meta, mMarkedForDeletion.contains(meta), mEditMode, position);
            }else if(holder instanceof ReaderSavedDownloadingVH){
                ReaderSavedDownloadingVH viewHolder = (ReaderSavedDownloadingVH) holder;
                if (meta instanceof ReaderEdition) {
                    ReaderEdition edition = (ReaderEdition) meta;
                    viewHolder.bindDataToViewHolder(edition, mEditMode, position);
                    // Called after binding so the edition's listener slots point at this holder's
                    // bar and button, replacing the views of any row that showed the edition
                    // before.
                    assignListener(edition, viewHolder.mProgress, position, viewHolder.mCancelBtn);
                }
            }
        }catch(Exception e){e.printStackTrace();}

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if(holder instanceof ReaderSavedVH){
                ReaderSavedVH baseViewHolder = (ReaderSavedVH)holder;
                baseViewHolder.recycleViewHolder();
            }else if(holder instanceof ReaderSavedDownloadingVH){
                ReaderSavedDownloadingVH baseViewHolder = (ReaderSavedDownloadingVH)holder;
                // Checks every listener's slots and drops only references to this holder's bar and
                // button. The edition and position stay, so a later completion can still find the
                // row and refresh it.
                for(Object[] data : mDownloadListenersMap.values()){
                    if(data != null && data[1] == baseViewHolder.mProgress){
                        data[1] = null;
                        data[3] = null;
                    }
                }
                baseViewHolder.recycleViewHolder();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reuses or creates the listener for the edition id, overwrites all four slots with this row's
     * views and position, and registers the listener with the edition manager on each bind. The
     * anonymous listener looks up its own slots by identity when a callback arrives. The views it
     * updates are therefore those of whichever row last bound the edition.
     */
    protected void assignListener(final ReaderEdition edition, final ProgressBar progressBar, final int linePosition, Button cancelBtn){
        try{

            IContentManager.IContentProgressListener dListener = (IContentManager.IContentProgressListener) mDownloadListeners.get(edition.getId());
            if(dListener == null){
                dListener = new IContentManager.IContentProgressListener() {
                    @Override
                    public void progressUpdate(String s, int i, PSEditionManager.PSDownloadState psDownloadState) {
                        Object[] data = mDownloadListenersMap.get(this);
                        downloadProgress(data, i);
                    }

                    @Override
                    public void deliverContent(IContent iContent) {
                        Object[] data = mDownloadListenersMap.get(this);
                        downloadComplete(data);
                    }

                    @Override
                    public void failed(ContentException e) {
                        Object[] data = mDownloadListenersMap.get(this);
                        downloadFailed(data, com.sollario.peltato.components.reader.manager.PeltatoReaderManager.contentExceptionToDownloadError(e));
                    }
                };
                mDownloadListeners.put(edition.getId(), dListener);
            }

            Object[] data = mDownloadListenersMap.get(dListener);
            // A newly created listener has no array yet. An existing one keeps its array, and the
            // array is updated in place.
            if(data == null){
                data = new Object[4];
            }

            data[0] = edition;
            data[1] = progressBar;
            data[2] = linePosition;
            data[3] = cancelBtn;

            mDownloadListenersMap.put(dListener, data);

            ReaderManagerInstance.getInstance().getEditionManager().addDownloadListener(edition.getId(), dListener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    protected void downloadProgress(Object[] data, final int progress){
        try{
            // Reads the bar from slot 1 when the callback arrives. If the row was recycled the
            // slot is null and the update is dropped. A missing array throws here and is caught.
            final ProgressBar progressBar = (ProgressBar) data[1];
            if(progressBar != null) {
                if(mHandler != null){
                    // Posting through mHandler moves the view change off the download callback's
                    // thread. With no handler, the update is skipped.
                    mHandler.post(new Runnable(){
                        @Override
                        public void run() {
                            try{
                                if(progressBar != null){
                                    // Leaves indeterminate mode so the numeric progress value is
                                    // drawn.
                                    progressBar.setIndeterminate(false);
                                    progressBar.setProgress(progress);
                                }

                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the finished edition's row on the handler's thread. It first tries the stored
     * position, then searches by edition id, and falls back to a full refresh when neither finds
     * the edition or the slots are missing. Putting the entry back at its index and calling
     * notifyItemChanged makes RecyclerView ask for the view type again, which switches the row to
     * the finished card.
     */
    protected void downloadComplete(final Object[] data){
        try{
            mHandler.post(() -> {
                try {

                    if(data != null){

                        int linePosition = (int) data[2];
                        Object dataEdition = data[0];
                        if(mList != null && !mList.isEmpty() && dataEdition instanceof ReaderEdition){

                            ReaderEdition eResult = (ReaderEdition)dataEdition;
                            ReaderEdition eCheck = null;
                            int cl = linePosition;
                            // The stored position can be stale after rows are removed, so it is
                            // used only when it is in range and holds the same edition.
                            if(mList.size() > cl){
                                Object meta = mList.get(linePosition);
                                if (meta instanceof ReaderEdition && eResult.getId().equals(((ReaderEdition) meta).getId())) { //Check if the item in click position is actually an edition
                                    eCheck = (ReaderEdition) meta;
                                }
                            }

                            // Searches by id when the stored index is wrong. For example, if the
                            // edition was stored at position 4 and two rows above it were deleted,
                            // index 4 now holds another item or is out of range, so the loop finds
                            // the edition at index 2 and uses that index.
                            if(eCheck == null){
                                for(int x = 0; x < mList.size(); x++){
                                    Object eCheckMeta = mList.get(x);
                                    if(eCheckMeta instanceof ReaderEdition && eResult.getId().equals(((ReaderEdition) eCheckMeta).getId())){
                                        eCheck = eResult;
                                        cl = x;
                                        break; //found it, break out of the loop
                                    }
                                }
                            }

                            if(eCheck != null){
                                mList.remove(cl);
                                mList.add(cl, eCheck);
                                notifyItemChanged(cl);
                            }else{
                                notifyDataSetChanged();
                            }
                        }else{
                            notifyDataSetChanged();
                        }
                    }else{
                        notifyDataSetChanged();
                    }

                }catch(Exception e1){
                    e1.printStackTrace();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On the handler's thread, tints both the indeterminate and the progress drawables dark red
     * and shows mDownloadError as a short toast. The row stays in the list. When no bar is bound,
     * for example after the row was recycled, nothing is shown.
     */
    protected void downloadFailed(Object[] data, BaseError e){
        if(data != null){
            try{
                final ProgressBar progressBar = (ProgressBar) data[1];
                if(progressBar != null) {
                    if(mHandler != null){
                        mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                try{
                                    if(progressBar != null){
                                        int highlightColor = progressBar.getResources().getColor(R.color.red_dark);
                                        progressBar.getIndeterminateDrawable().setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);
                                        progressBar.getProgressDrawable().setColorFilter(highlightColor, PorterDuff.Mode.MULTIPLY);

                                        Toast.makeText(progressBar.getContext(), mDownloadError, Toast.LENGTH_SHORT).show();
                                    }
                                }catch(Exception e1){
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }catch(Exception e1){
                e1.printStackTrace();
            }
        }
    }

    /**
     * Each control carries its item and position as view tags. The position tag is unboxed to int,
     * so a missing tag throws and the whole click is dropped through the catch.
     */
    protected void onControlClicked(View view){
        try{
            if(view != null) {
                int vID = view.getId();

                Object itemClick = view.getTag(R.id.tag_metaItem);
                int position = (int) view.getTag(R.id.tag_metaPosition);

                switch(vID){
                    // Delete removes the item from both the list and the marked set, then passes
                    // the item and its tagged position to the deletion listener if one is set.
                    case R.id.layout_btn_delete:
                        mList.remove(itemClick);
                        mMarkedForDeletion.remove(itemClick);
                        if(mDeletionListener != null){
                            mDeletionListener.deleteItem(itemClick, position);
                        }
                        break;
                    // Remove only marks the item. The full refresh rebinds the rows so the holder
                    // can draw the marked state.
                    case R.id.layout_btn_remove:
                        mMarkedForDeletion.add(itemClick);
                        notifyDataSetChanged();
                        break;
                    case R.id.layout_btn_cancel:
                        // For cancel, the parent tag tells the cases apart and must also be
                        // present to unbox. A value of 1 means an in-progress edition. Any other
                        // value undoes a pending deletion mark.
                        int parent = (int) view.getTag(R.id.tag_metaParent);
                        if(parent == 1){ //ReaderEdition
                            ReaderEdition readerEdition = (ReaderEdition)itemClick;
                            // Fills the edition id into the template prepared in the constructor.
                            // The manager then cancels by that URL and id, and the row is dropped
                            // from the list.
                            String url = mDownloadZip.replace("{EGUID}", readerEdition.getId());
                            ReaderManagerInstance.getInstance().getEditionManager().cancelDownload(url, readerEdition.getId());
                            mList.remove(itemClick);
                            notifyDataSetChanged();
                        }else if(itemClick instanceof ReaderEdition){
                            //this one was being deleted, just reset it
                            mMarkedForDeletion.remove(itemClick);
                            notifyDataSetChanged();
                        }else if(itemClick instanceof BaseReaderPage){
                            //this one was being deleted, remove it from array and notify UI
                            mMarkedForDeletion.remove(itemClick);
                            notifyDataSetChanged();
                        }

                        break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout(int viewType) {
        // Mirrors getViewHolder: type 1 uses the downloading card and every other type uses the
        // saved card.
        int itemLayout = 0;

        switch(viewType){
            default:
            case 0:
                itemLayout = R.layout.card_reader_saved;
                break;
            case 1:
                itemLayout = R.layout.card_reader_saved_downloading;
                break;
        }

        return itemLayout;
    }

}
