/*
 * Runs each edition download as a background task: it fetches the zip through the cache manager,
 * unpacks it into the edition's directory and records each stage in the downloads database before
 * telling listeners. The key set of mDownloads marks what is in progress, and get skips starting a
 * task for a guid already in it. finish clears that marker and the guid's listener set together,
 * so the listeners registered by then each hear one deliverContent or failed. A cancel only flags
 * the guid; the task reads the flag after the fetch and ends as CANCELLED, deleting partial files.
 * Removal runs on a worker task and drops the database row only after the content manager confirms
 * the deletion.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.db.DownloadsDatabase;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.Listeners;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads an edition's zip, unpacks it into files/editions/{guid} (edition.json and the page
 * files) and records the state in the downloads database; remove deletes it again.
 */
public class PSEditionManager extends BaseManager implements IEditionManager {

    /**
     * Written in the order QUEUED, DOWNLOADING, UNZIPPING, COMPLETE; FAILURE or CANCELLED replaces
     * the later stages when the task throws.
     */
    public enum PSDownloadState {
        QUEUED, DOWNLOADING, UNZIPPING, COMPLETE, FAILURE, CANCELLED
    }

    private static final String TAG = "PS_PSEditionManager";

    /**
     * Optional app-wide callback told of each finished download, success or failure; may be null.
     */
    protected final Listeners.CompleteFailedListener mCompleteFailedListener;
    /**
     * A guid key means a download task is active; its list holds the progress values sent so far,
     * e.g. [0, 50] once unzipping starts.
     */
    private final ConcurrentHashMap<String, ArrayList<Integer>> mDownloads = new ConcurrentHashMap<>();
    /**
     * Per-guid listener sets; copy-on-write sets let progress and finish iterate while another
     * thread adds a listener.
     */
    private final Map<String, Set<IContentManager.IContentProgressListener>> mListeners = new ConcurrentHashMap<>();
    /**
     * Guids a caller asked to stop; the task reads this set once, after the fetch.
     */
    private final Set<String> mCancelled = new CopyOnWriteArraySet<>();

    public PSEditionManager(IReaderManager readerManager, Listeners.CompleteFailedListener completeFailedListener) {
        super(readerManager);
        mCompleteFailedListener = completeFailedListener;
    }

    protected EditionDao getDao() {
        return DownloadsDatabase.getInstance(mReaderManager.getApplicationContext()).getEditionDao();
    }

    /**
     * Static so the path can be built without a manager; download writes here and isDownloaded
     * checks that it exists.
     */
    public static File getEditionDir(android.content.Context context, String editionGuid) {
        return new File(new File(context.getFilesDir(), "editions"), editionGuid);
    }

    @Override
    public void addDownloadListener(String editionGuid, IContentManager.IContentProgressListener listener) {
        // A null listener is ignored, so get works without one.
        if (listener != null) {
            mListeners.computeIfAbsent(editionGuid, k -> new CopyOnWriteArraySet<>()).add(listener);
        }
    }

    @Override
    public void get(final PageCollection edition, final IContentManager.IContentProgressListener listener) {
        final String guid = edition.getId();
        // Added before the in-progress check, so a second caller for a running download still gets
        // the final callback.
        addDownloadListener(guid, listener);
        if (mDownloads.containsKey(guid)) {
            return;
        }
        mDownloads.put(guid, new ArrayList<>());
        // Clears a flag left by a cancel that an earlier task passed without reading, which would
        // otherwise cancel this new download.
        mCancelled.remove(guid);
        // Written before the task is submitted, so getState reports QUEUED at once.
        setState(guid, PSDownloadState.QUEUED, null);
        PSThreadManager.getInstance().submit(() -> download(edition), "downloadEdition");
    }

    /**
     * Every outcome ends in finish, either after the last step or from the catch.
     */
    protected void download(PageCollection edition) {
        final String guid = edition.getId();
        final File dir = getEditionDir(mReaderManager.getApplicationContext(), guid);
        try {
            setState(guid, PSDownloadState.DOWNLOADING, null);
            progress(guid, 0, PSDownloadState.DOWNLOADING);
            String url = mReaderManager.getEndpointManager().getEditionZipEndpoint(edition).toString();
            // The whole zip is held in memory as one byte array before unpacking.
            byte[] zip = mReaderManager.getCacheManager().fetch(url);
            // Throwing sends a cancel through the same cleanup as a failure; the catch tells the
            // two apart.
            if (mCancelled.contains(guid)) {
                throw new ContentException(ContentException.Reason.UNKNOWN, TAG);
            }
            progress(guid, 50, PSDownloadState.UNZIPPING);
            // From this stage on, the edition directory is stored as the zip location.
            setState(guid, PSDownloadState.UNZIPPING, dir.getPath());
            unzip(zip, dir);
            ContentOptions options = new ContentOptions();
            options.requestedPath = dir.getPath();
            downloadExtras(edition, options);
            edition.setIsDownloaded(true);
            edition.setContentDir(dir.getPath());
            if (edition instanceof ReaderEdition) {
                ((ReaderEdition) edition).setDownloadTime(System.currentTimeMillis());
            }
            // complete first: the stored edition is read from the download only once it counts as downloaded
            setState(guid, PSDownloadState.COMPLETE, dir.getPath());
            // Only the SDK's own content manager stores the edition; with any other, the state row
            // and the files are all that is written.
            if (mReaderManager.getContentManager() instanceof PSContentManager) {
                ((PSContentManager) mReaderManager.getContentManager()).storeDownloadedEdition(edition, dir);
            }
            progress(guid, 100, PSDownloadState.COMPLETE);
            finish(guid, edition, null);
        } catch (Throwable t) {
            // Keeps a ContentException as thrown, the cancel one included, and wraps anything else
            // with reason EXCEPTION.
            ContentException ce = t instanceof ContentException ? (ContentException) t
                    : new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
            // Partial files are removed whichever step failed, even after a complete unzip.
            deleteDir(dir);
            // remove both reads and clears the flag: a cancel during the fetch gives true and a
            // CANCELLED row, while a network error gives false and FAILURE.
            boolean cancelled = mCancelled.remove(guid);
            setState(guid, cancelled ? PSDownloadState.CANCELLED : PSDownloadState.FAILURE, null);
            finish(guid, null, ce);
        }
    }

    private void progress(String guid, int value, PSDownloadState state) {
        ArrayList<Integer> list = mDownloads.get(guid);
        // Null once finish has removed the entry; the value is then not recorded.
        if (list != null) {
            list.add(value);
        }
        Set<IContentManager.IContentProgressListener> listeners = mListeners.get(guid);
        if (listeners != null) {
            for (IContentManager.IContentProgressListener l : listeners) {
                l.progressUpdate(guid, value, state);
            }
        }
    }

    /**
     * mDownloads is cleared before listeners run, so isInProgress is false inside their callbacks
     * and a callback may start a new get for the same guid.
     */
    private void finish(String guid, PageCollection edition, ContentException error) {
        mDownloads.remove(guid);
        // Taking the whole set at once calls each listener a single time; a listener added
        // afterwards starts a new set.
        Set<IContentManager.IContentProgressListener> listeners = mListeners.remove(guid);
        if (listeners != null) {
            for (IContentManager.IContentProgressListener l : listeners) {
                if (error == null) {
                    l.deliverContent(edition);
                } else {
                    l.failed(error);
                }
            }
        }
        if (mCompleteFailedListener != null) {
            if (error == null) {
                mCompleteFailedListener.complete();
            } else {
                mCompleteFailedListener.failed();
            }
        }
        // Only failures, cancellations included, go to the error reporter.
        if (error != null) {
            ReaderManager.reportError(error);
        }
    }

    /** Unpacks the zip into dir; entries that would land outside dir are refused. */
    protected void unzip(byte[] zip, File dir) throws IOException {
        dir.mkdirs();
        // The trailing separator makes the prefix test exact: with dir files/editions/abc, an
        // entry resolving to files/editions/abc2/x does not start with files/editions/abc/ and is
        // refused, while files/editions/abc/x passes.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                // A directory entry only creates the folder; it has no data to copy.
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are made for file entries too, since a zip need not list a directory
                // before its files.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, which ends the copy for
                    // this file only.
                    while ((n = in.read(buf)) > 0) {
                        fos.write(buf, 0, n);
                    }
                }
            }
        }
    }

    protected static void deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and delete removes the file itself.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /**
     * Each call writes a new entry stamped with the current time; the zip location is null for
     * QUEUED, DOWNLOADING, FAILURE and CANCELLED and is the edition directory otherwise.
     */
    private void setState(String guid, PSDownloadState state, String zipLocation) {
        DownloadEntry entry = new DownloadEntry();
        entry.setEditionGuid(guid);
        entry.setState(state);
        entry.setTimestamp(System.currentTimeMillis());
        entry.setZipLocation(zipLocation);
        getDao().upsert(entry);
    }

    @Override
    public void remove(final PageCollection edition, final IContentManager.IContentListener<PageCollection> listener) {
        // All removal work runs in this task, so the listener is called from there.
        PSThreadManager.getInstance().submit(() -> {
            final String guid = edition.getId();
            File cacheDir = new File(mReaderManager.getApplicationContext().getFilesDir(), "reader_cache");
            // The hook gets the reader_cache directory under the app's files dir, a new zero
            // counter and no listener.
            removeExtras(edition, new AtomicInteger(), cacheDir.getPath(), null);
            mReaderManager.getContentManager().deleteEdition(edition, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection content) {
                    // Deleted only after the content manager confirms, so getState and
                    // isDownloaded keep the old state when deletion fails.
                    DownloadEntry entry = getDao().getDownloadEntry(guid);
                    if (entry != null) {
                        getDao().delete(entry);
                    }
                    if (listener != null) listener.deliverContent(content);
                }

                @Override
                public void failed(ContentException ex) {
                    if (listener != null) listener.failed(ex);
                }
            });
        }, "removeEdition");
    }

    @Override
    public void remove(final String editionGuid, final IContentManager.IContentListener<PageCollection> listener) {
        // Builds a bare ReaderEdition carrying only the guid and takes the same path as the
        // edition overload.
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(editionGuid);
        remove(edition, listener);
    }

    @Override
    public boolean isDownloaded(PageCollection edition) {
        return edition != null && isDownloaded(edition.getId());
    }

    @Override
    public boolean isDownloaded(String editionGuid) {
        // Both must hold: a COMPLETE row whose directory has since been deleted gives false.
        return matchesState(editionGuid, PSDownloadState.COMPLETE)
                && getEditionDir(mReaderManager.getApplicationContext(), editionGuid).isDirectory();
    }

    @Override
    public boolean isInProgress(PageCollection edition) {
        // In memory only: true from get until finish, whatever the database says.
        return edition != null && mDownloads.containsKey(edition.getId());
    }

    @Override
    public PSDownloadState getState(String editionGuid) {
        DownloadEntry entry = getDao().getDownloadEntry(editionGuid);
        // Null when no row exists, e.g. never downloaded or already removed.
        return entry != null ? entry.getState() : null;
    }

    @Override
    public boolean matchesState(String editionGuid, PSDownloadState state) {
        // Passing null matches an edition with no row.
        return getState(editionGuid) == state;
    }

    @Override
    public void cancelDownload(String url, String editionGuid) {
        // A guid with no active download is ignored.
        if (mDownloads.containsKey(editionGuid)) {
            mCancelled.add(editionGuid);
        }
    }

    @Override
    public ConcurrentHashMap<String, ArrayList<Integer>> getDownloads() {
        // The live map itself, so callers see changes as they happen, and any change they make
        // affects isInProgress and get.
        return mDownloads;
    }

    /** Hook for files an edition needs besides its zip; the SDK needs none. */
    @Override
    public void downloadExtras(PageCollection edition, ContentOptions contentOptions) {
    }

    /** Hook to keep extras of a removed edition (moved to finalProgressPath); the SDK has none. */
    @Override
    public void removeExtras(PageCollection edition, AtomicInteger toRemoveCount, String finalProgressPath,
                             IContentManager.IContentListener<IContent> contentListener) {
    }
}
