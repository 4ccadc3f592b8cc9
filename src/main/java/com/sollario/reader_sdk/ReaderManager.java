/*
 * The reader's central object. Its constructor stores the Application in a static field used by
 * saveReaderConfig and registers the instance with ReaderManagerInstance. Every manager getter is
 * synchronized and builds its manager once, on first use. The managers in IReaderManager come
 * through overridable getNew*Manager factories; the rest are built directly. init builds four
 * managers early and waits on the security manager's callback. On success it runs the auto-cleaner
 * and then extraInit, which gives the final verdict. The reader and activity are held weakly, next
 * to a few flags and a case-insensitive map from publication GUIDs to names.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.automation.PSAutoCleaner;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.advert.PSAdvertManager;
import com.sollario.reader_sdk.component.bookmark.IBookmarkManager;
import com.sollario.reader_sdk.component.bookmark.PSBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.courier.ICourierManager;
import com.sollario.reader_sdk.component.courier.PSCourierManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.path.IPathManager;
import com.sollario.reader_sdk.component.path.PSPathManager;
import com.sollario.reader_sdk.component.preferences.IPreferenceManager;
import com.sollario.reader_sdk.component.preferences.PSPreferenceManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.menu.PSInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.PSParserManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.reader.ReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.PSMediaLoader;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.security.PSSecurityManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.utilities.Listeners;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's entry point. It registers itself as ReaderManagerInstance when created, builds each
 * component manager through its getNew*Manager factory (subclasses supply their own), and init
 * runs the security check, then extraInit, before it gives the startup verdict.
 */
public class ReaderManager implements IReaderManager {

    /**
     * Used as the log tag for every reported error and as the source in the ContentExceptions
     * built here.
     */
    private static final String TAG = "PS_ReaderManager";

    /**
     * Carries the startup result. init uses it both for its caller and for the security manager's
     * own check.
     */
    public interface StartupListener {
        void startupVerdict(boolean success);
    }

    /**
     * A static copy lets the static saveReaderConfig reach the files directory. Every constructor
     * overwrites it, so the most recently created instance wins. Until one exists it is null and
     * saves return false.
     */
    private static Application sApplication;

    private final Application mApplication;
    private String mSdkKey;
    private IActionManager mActionManager;
    private IConfigManager mConfigManager;
    private IContentManager mContentManager;
    private IEndpointManager mEndpointManager;
    private IEditionManager mEditionManager;
    private ICacheManager mCacheManager;
    private IParserManager mParserManager;
    private IBookmarkManager mBookmarkManager;
    private ICourierManager mCourierManager;
    private IInteractionManager mInteractionManager;
    private IClassManager mClassManager;
    private IAdvertManager mAdvertManager;
    private ITrackingManager mTrackingManager;
    private ISecurityManager mSecurityManager;
    private IMediaLoader mMediaLoader;
    private ReaderLoader mReaderLoader;
    private IStylingManager mStylingManager;
    private ISharingManager mSharingManager;
    private IImageManager mImageManager;
    private IPathManager mPathManager;
    private IPreferenceManager mPreferenceManager;
    private IDownloadsManager mDownloadsManager;
    /**
     * The reader and parent activity are held weakly, so their getters return null once the object
     * has been collected.
     */
    private WeakReference<IReader> mReader;
    private WeakReference<Activity> mParent;
    private boolean mBottomPaddingAllowed;
    private boolean mWhiteListedActivity;
    /**
     * A concurrent map, because the mapping methods below are not synchronized. Keys are stored
     * lower-cased.
     */
    private final Map<String, String> mPubNames = new ConcurrentHashMap<>();

    /** Set by a reader host to hear when its reader has loaded. */
    public ReaderLoadListener sReaderLoadListener;

    public ReaderManager(Application application) {
        mApplication = application;
        sApplication = application;
        // Registration happens in the constructor, so the instance is registered even if init is
        // never called.
        ReaderManagerInstance.setInstance(this);
    }

    //region Startup

    /**
     * Builds the managers, runs the security manager's startup check and then extraInit. The
     * listener hears false as soon as one step fails.
     */
    public void init(final Application application, final String sdkKey, final StartupListener listener) {
        // getSdkKey returns this value, and it stays null until init runs.
        mSdkKey = sdkKey;
        try {
            // These four getters are called to build their managers now, in this order, instead of
            // on first use. A failing factory or constructor then lands in the catch below and
            // produces a false verdict.
            getConfigManager();
            getEndpointManager();
            getContentManager();
            getEditionManager();
            // The outcome reaches the caller only through the listener, from this callback or from
            // the catch.
            getSecurityManager().init(new StartupListener() {
                @Override
                public void startupVerdict(boolean success) {
                    if (success) {
                        // The auto-cleaner runs only after a successful check and before
                        // extraInit, and it is given null.
                        new PSAutoCleaner(ReaderManager.this).cleanUp(null);
                        extraInit(application, listener);
                    } else if (listener != null) {
                        // A failed check skips clean-up and extraInit. With a null listener the
                        // failure goes unreported.
                        listener.startupVerdict(false);
                    }
                }
            });
        } catch (Throwable t) {
            // Any Throwable from building the managers or starting the check is logged and turned
            // into a false verdict.
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            if (listener != null) {
                listener.startupVerdict(false);
            }
        }
    }

    /** Hook for work a customised reader needs before startup succeeds; here it succeeds at once. */
    public void extraInit(Application application, final StartupListener listener) {
        // An override must call the listener itself, or startup never reports success.
        if (listener != null) {
            listener.startupVerdict(true);
        }
    }

    public String getSdkKey() {
        return mSdkKey;
    }

    //endregion

    //region Errors and saved config

    public static void reportError(ContentException exception) {
        // Null is ignored, so callers can pass a possibly null exception without checking it.
        if (exception == null) {
            return;
        }
        // Logs the message with the inner exception as the throwable, and does nothing else.
        Log.e(TAG, exception.getMessage(), exception.getInternalException());
    }

    /** Saves a serializable object (an edition, a config) under the app's files dir. */
    public static boolean saveReaderConfig(Object config, String fileName) {
        // Returns false without writing when no Application has been registered yet or the object
        // is not Serializable.
        if (sApplication == null || !(config instanceof Serializable)) {
            return false;
        }
        // The object is written with Java serialization, replacing any existing file of that name.
        // The stream is closed even if writing throws.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(sApplication.getFilesDir(), fileName)))) {
            out.writeObject(config);
            return true;
        } catch (Exception e) {
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            return false;
        }
    }

    /** The object saveReaderConfig saved under that name, or null. */
    public Object getSavedConfig(String fileName) {
        File file = new File(mApplication.getFilesDir(), fileName);
        // A missing file returns null without logging. A read or deserialisation failure is logged
        // and also returns null, so a null result does not say which case happened.
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream fileIn = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            // Returns whatever class was saved, so the caller must check and cast it.
            return in.readObject();
        } catch (Exception e) {
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            return null;
        }
    }

    //endregion

    //region Factories

    public IActionManager getNewActionManager(IReaderManager readerManager) {
        // Subclasses override these factories to supply their own managers. Each getter calls its
        // factory only while its field is null, so a factory that returns null is called again on
        // the next get.
        return new PSActionManager(readerManager);
    }

    public IConfigManager getNewConfigManager(IReaderManager readerManager) {
        return new PSConfigManager(readerManager);
    }

    public IContentManager getNewContentManager(IReaderManager readerManager) {
        return new PSContentManager(readerManager);
    }

    public IEndpointManager getNewEndpointManager(IReaderManager readerManager) {
        return new PSEndpointManager(readerManager);
    }

    /**
     * getEditionManager always passes null for the listener, so an override receives null here.
     */
    public IEditionManager getNewEditionManager(IReaderManager readerManager, Listeners.CompleteFailedListener listener) {
        return new PSEditionManager(readerManager, listener);
    }

    public ICacheManager getNewCacheManager(IReaderManager readerManager) {
        return new PSCacheManager(readerManager);
    }

    public IParserManager getNewParserManager(IReaderManager readerManager) {
        return new PSParserManager(readerManager);
    }

    public IBookmarkManager getNewBookmarkManager(IReaderManager readerManager) {
        return new PSBookmarkManager(readerManager);
    }

    public ICourierManager getNewCourierManager(IReaderManager readerManager) {
        return new PSCourierManager(readerManager);
    }

    public IInteractionManager getNewInteractionManager(IReaderManager readerManager) {
        return new PSInteractionManager(readerManager);
    }

    public IClassManager getNewClassManager(IReaderManager readerManager) {
        return new PSClassManager(readerManager);
    }

    public IAdvertManager getNewAdvertManager(IReaderManager readerManager) {
        // Unlike the other factories, the advert manager gets only the application context, not
        // the reader manager.
        return new PSAdvertManager(readerManager.getApplicationContext());
    }

    public ITrackingManager getNewTrackingManager(IReaderManager readerManager) {
        return new PSTrackingManager(readerManager);
    }

    public ISecurityManager getNewSecurityManager(IReaderManager readerManager) {
        return new PSSecurityManager(readerManager);
    }

    public IMediaLoader getNewMediaLoader(IReaderManager readerManager) {
        return new PSMediaLoader(readerManager);
    }

    //endregion

    //region Getters (each manager is built on first use)

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public synchronized IActionManager getActionManager() {
        // Being synchronized, the null check and build happen under one lock, so threads that call
        // at the same moment get a single manager.
        if (mActionManager == null) mActionManager = getNewActionManager(this);
        return mActionManager;
    }

    @Override
    public synchronized IConfigManager getConfigManager() {
        if (mConfigManager == null) mConfigManager = getNewConfigManager(this);
        return mConfigManager;
    }

    @Override
    public synchronized IContentManager getContentManager() {
        if (mContentManager == null) mContentManager = getNewContentManager(this);
        return mContentManager;
    }

    @Override
    public synchronized IEndpointManager getEndpointManager() {
        if (mEndpointManager == null) mEndpointManager = getNewEndpointManager(this);
        return mEndpointManager;
    }

    @Override
    public synchronized IEditionManager getEditionManager() {
        // The edition manager is built without a completion listener.
        if (mEditionManager == null) mEditionManager = getNewEditionManager(this, null);
        return mEditionManager;
    }

    @Override
    public synchronized ICacheManager getCacheManager() {
        if (mCacheManager == null) mCacheManager = getNewCacheManager(this);
        return mCacheManager;
    }

    @Override
    public synchronized IParserManager getParserManager() {
        if (mParserManager == null) mParserManager = getNewParserManager(this);
        return mParserManager;
    }

    @Override
    public synchronized IBookmarkManager getBookmarkManager() {
        if (mBookmarkManager == null) mBookmarkManager = getNewBookmarkManager(this);
        return mBookmarkManager;
    }

    @Override
    public synchronized ICourierManager getCourierManager() {
        if (mCourierManager == null) mCourierManager = getNewCourierManager(this);
        return mCourierManager;
    }

    @Override
    public synchronized IInteractionManager getInteractionManager() {
        if (mInteractionManager == null) mInteractionManager = getNewInteractionManager(this);
        return mInteractionManager;
    }

    @Override
    public synchronized IClassManager getClassManager() {
        if (mClassManager == null) mClassManager = getNewClassManager(this);
        return mClassManager;
    }

    @Override
    public synchronized IAdvertManager getAdvertManager() {
        if (mAdvertManager == null) mAdvertManager = getNewAdvertManager(this);
        return mAdvertManager;
    }

    @Override
    public synchronized ITrackingManager getTrackingManager() {
        if (mTrackingManager == null) mTrackingManager = getNewTrackingManager(this);
        return mTrackingManager;
    }

    @Override
    public synchronized ISecurityManager getSecurityManager() {
        if (mSecurityManager == null) mSecurityManager = getNewSecurityManager(this);
        return mSecurityManager;
    }

    @Override
    public synchronized IMediaLoader getMediaLoader() {
        if (mMediaLoader == null) mMediaLoader = getNewMediaLoader(this);
        return mMediaLoader;
    }

    public synchronized ReaderLoader getReaderLoader() {
        // ReaderLoader has no factory, so a subclass cannot swap it by overriding one.
        if (mReaderLoader == null) mReaderLoader = new ReaderLoader(this);
        return mReaderLoader;
    }

    //endregion

    //region Reader state

    public synchronized IStylingManager getStylingManager() {
        // These managers have no factory and are not part of IReaderManager. Each is built
        // directly, once, on first use.
        if (mStylingManager == null) mStylingManager = new PSStylingManager();
        return mStylingManager;
    }

    public synchronized ISharingManager getSharingManager() {
        if (mSharingManager == null) mSharingManager = new PSSharingManager();
        return mSharingManager;
    }

    public synchronized IImageManager getImageManager() {
        if (mImageManager == null) mImageManager = new PSImageManager();
        return mImageManager;
    }

    public synchronized IPathManager getPathManager() {
        // Only the path manager needs the Application to be built.
        if (mPathManager == null) mPathManager = new PSPathManager(mApplication);
        return mPathManager;
    }

    public synchronized IPreferenceManager getPreferenceManager() {
        if (mPreferenceManager == null) mPreferenceManager = new PSPreferenceManager();
        return mPreferenceManager;
    }

    public synchronized IDownloadsManager getDownloadsManager() {
        if (mDownloadsManager == null) mDownloadsManager = new PSDownloadsManager();
        return mDownloadsManager;
    }

    /** This reader shows no embeds over its pages. */
    public IEmbeddingManager getEmbeddingManager() {
        // Always null, so callers must check for null before use.
        return null;
    }

    @Override
    public IReader getReader() {
        // Returns null when no reader was ever set or it has been collected.
        return mReader != null ? mReader.get() : null;
    }

    public void setReader(IReader reader) {
        // Passing null stores a reference to null, which makes getReader return null.
        mReader = new WeakReference<>(reader);
    }

    public Activity getParent() {
        return mParent != null ? mParent.get() : null;
    }

    public void setParent(Activity parent) {
        mParent = new WeakReference<>(parent);
    }

    /**
     * Goes through getConfigManager, so it builds the config manager if init has not already done
     * so.
     */
    public boolean isRightToLeftMode() {
        return getConfigManager().isRightToLeft();
    }

    public boolean isDarkMode() {
        // Reads the night bit from the app's current configuration on every call, so the result
        // follows the system's dark mode rather than a cached value.
        return (mApplication.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isBottomPaddingAllowed() {
        return mBottomPaddingAllowed;
    }

    public void setAllowBottomPadding(boolean allow) {
        mBottomPaddingAllowed = allow;
    }

    public boolean isWhiteListedActivity() {
        return mWhiteListedActivity;
    }

    public void setWhiteListedActivity(boolean whiteListed) {
        mWhiteListedActivity = whiteListed;
    }

    public void mapPubGuidToPubName(String pubGuid, String pubName) {
        if (pubGuid != null && pubName != null) {
            // GUIDs are lower-cased both here and on lookup, so matching ignores case. A null GUID
            // or name is skipped, since ConcurrentHashMap rejects nulls, and a later name for the
            // same GUID replaces the earlier one.
            mPubNames.put(pubGuid.toLowerCase(), pubName);
        }
    }

    public String getPublicationNameFromGuid(String pubGuid) {
        // A null GUID returns null instead of throwing. An unmapped GUID also returns null.
        return pubGuid == null ? null : mPubNames.get(pubGuid.toLowerCase());
    }

    //endregion
}
