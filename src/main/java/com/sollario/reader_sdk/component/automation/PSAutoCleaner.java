/*
 * Deletes downloaded editions automatically, based on a day interval kept in private shared
 * preferences. The settings are loaded into fields when the object is built and again at the start
 * of each cleanUp run. Writing them while the cleaner is enabled also stores the current time as a
 * timestamp. A cleanUp run gathers editions from two database queries and passes them to
 * cleanUpDownloadedEditions, which queues the editions published longer ago than the interval on a
 * shared stack. deleteEditions then removes the queued editions one per callback until the stack
 * is empty, and the result goes to a Boolean listener.
 */
package com.sollario.reader_sdk.component.automation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class PSAutoCleaner extends BaseManager implements IAutoCleaner {
    /*
    Variables
     */
    protected static final String TAG = "PSAutoCleaner";

    /**
     * Preference file names and the keys used inside them; the first four keys all live in
     * FILE_AUTO_CLEANER.
     */
    public static final String FILE_AUTO_CLEANER = "autoCleanupSettings";
    public static final String FILE_PREFS_EDITION_TIMESTAMP = "editionDownloadedTimeStamps";
    public static final String ARGS_DAYS = "days";
    public static final String ARGS_ENABLED = "isEnabled";
    public static final String ARGS_TIMESTAMP_TODAY = "todaysTimeStamp";
    public static final String ARGS_FORCE_CLEANUP = "forceCleanup";

    /**
     * Interval in days; -1 means none has been loaded or set, and cleanup is skipped until it is
     * greater than -1.
     */
    protected int mDays = -1;
    protected boolean isEnabled = false;
    /**
     * Time of the last settings write made while enabled; 0 means none has been stored.
     */
    protected long mExistingTimestamp = 0l;
    /**
     * Mirrors the persisted force flag; it is cleared again once a cleanUp run reports its result.
     */
    protected boolean forceCleanup = false;
    /**
     * Editions waiting for removal, shared between the selection step and deleteEditions, which
     * pops the most recently queued one first.
     */
    protected Stack<PageCollection> mDeletedEditions = new Stack<>();
    /**
     * Candidates collected by the current cleanUp run; the list is replaced at the start of every
     * run.
     */
    protected ArrayList<PageCollection> mDeletionTargets;
    /**
     * Interval taken from resources; a value above zero also switches the cleaner on when no
     * enabled flag has been stored.
     */
    protected int defaultInterval;

    public PSAutoCleaner(final IReaderManager readerManager) {
        super(readerManager);
        defaultInterval = readerManager.getApplicationContext().getResources().getInteger(R.integer.defaults_editionManagement_deletion);
        // Runs after defaultInterval is set, because reading falls back to that value.
        readCleanUpSettings(readerManager.getApplicationContext());
    }

    /**
     * Loads the settings into fields; mDays changes only when the cleaner is enabled, otherwise it
     * keeps its previous value.
     */
    @Override
    public void readCleanUpSettings(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE);
            isEnabled = prefs.getBoolean(ARGS_ENABLED, defaultInterval > 0);
            if (isEnabled) {
                // Integer.MAX_VALUE marks a missing days entry, so it can be told apart from any
                // interval that has actually been stored.
                int days = prefs.getInt(ARGS_DAYS, Integer.MAX_VALUE);
                if(days == Integer.MAX_VALUE){
                    mDays = defaultInterval;
                    // Persists the default interval so later reads find it; because isEnabled is
                    // true here, this also stamps the current time.
                    writeCleanUpSettings(context);
                } else {
                    mDays = days;
                }
            }
            mExistingTimestamp = prefs.getLong(ARGS_TIMESTAMP_TODAY, 0l);
            forceCleanup  = prefs.getBoolean(ARGS_FORCE_CLEANUP, false);

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Saves the enabled flag and interval. While enabled it refreshes mExistingTimestamp to now,
     * and while disabled it drops the stored timestamp, so a later read yields 0.
     */
    @Override
    public void writeCleanUpSettings(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ARGS_ENABLED, isEnabled);
            editor.putInt(ARGS_DAYS, mDays);
            if (isEnabled) {
                mExistingTimestamp = Calendar.getInstance().getTimeInMillis();
                editor.putLong(ARGS_TIMESTAMP_TODAY, mExistingTimestamp);
            } else {
                editor.remove(ARGS_TIMESTAMP_TODAY);
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate read returns the new values.
            editor.apply();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Records the current time under the edition's guID in a separate preference file; a second
     * download of the same guID overwrites the first time.
     */
    @Override
    public void saveEditionDownload(final Context context, final String guID) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(FILE_PREFS_EDITION_TIMESTAMP, Context.MODE_PRIVATE).edit();
            editor.putLong(guID, System.currentTimeMillis());
            editor.apply();
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Rereads the settings, then chains two asynchronous edition queries before selecting and
     * deleting. When the cleaner is disabled it reports true without doing anything.
     */
    @Override
    public void cleanUp(final Listeners.SimpleResult<Boolean> listener) {
        try {
            readCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
            if (isEnabled && mDays > -1) {
                // A new list per run keeps candidates from an earlier run out of this one.
                mDeletionTargets = new ArrayList<>();
                final Listeners.SimpleResult<Boolean> internalListener = new Listeners.SimpleResult<Boolean>() {
                    @Override
                    public void result(Boolean success) {
                        // The finish toast appears in debug builds or forced runs, and only when
                        // candidates were found.
                        if (Consts.isDebug || isForceCleanup()) {
                            if (!mDeletionTargets.isEmpty()) {
                                PSThreadManager.getInstance().submitOnUiThread(() -> PSUtils.displayToast(mApplication, "auto cleanup finished"));
                            }
                        }
                        // A forced run applies once; clearing the flag here also persists false.
                        if (isForceCleanup()) {
                            setForceCleanup(false);
                        }
                        if (listener != null) {
                            listener.result(success);
                        }
                    }
                };

                // The first query's editions are added, then a second query limited to the
                // template page type adds every PageCollection it returns.
                ReaderManagerInstance.getInstance().getContentManager().getEditionListFromDb(true, new IContentManager.IContentListListener<List<PageCollection>>() {
                    @Override
                    public void deliverContent(List<PageCollection> content) {
                        try {
                            mDeletionTargets.addAll(content);
                            ContentOptions contentOptions = new ContentOptions();
                            contentOptions.pageType = "template";
                            ReaderManagerInstance.getInstance().getContentManager().getEditionListFromDb(null, true, new IContentManager.IContentListListener<List<IContent>>() {
                                @Override
                                public void deliverContent(List<IContent> content) {
                                    try {
                                        for (IContent contentItem : content) {
                                            if (contentItem instanceof PageCollection) {
                                                mDeletionTargets.add((PageCollection) contentItem);
                                            }
                                        }
                                        cleanUpDownloadedEditions(mDeletionTargets, internalListener);
                                    } catch (Throwable e) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                }

                                @Override
                                public void failed(ContentException ex) {
                                    try {
                                        // If the template query fails, cleanup still runs over the
                                        // editions from the first query.
                                        cleanUpDownloadedEditions(mDeletionTargets, internalListener);
                                    } catch (Throwable e) {
                                        ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                    }
                                }
                            }, contentOptions);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        try {
                            // If the first query fails, nothing is deleted and false goes through
                            // internalListener, which still clears the force flag.
                            internalListener.result(false);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            } else if (listener != null) {
                // With the cleaner disabled or no interval set, there is nothing to do, which
                // counts as success.
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    /**
     * Queues every edition whose publish date lies before now minus mDays days, then deletes the
     * queue; an empty list reports success without deleting.
     */
    @Override
    public void cleanUpDownloadedEditions(final List<? extends PageCollection> content, final Listeners.SimpleResult<Boolean> listener) {
        try {
            if (isEnabled && mDays > -1) {
                if (content != null && content.size() > 0) {
                    Calendar cal = Calendar.getInstance();
                    Calendar deletionDate = Calendar.getInstance();
                    // With mDays 0 the cutoff is the current moment, so any edition published
                    // before today qualifies.
                    if (mDays > 0) {
                        deletionDate.add(Calendar.DATE, -mDays);
                    }
                    for (PageCollection edition : content) {
                        if (!TextUtils.isEmpty(edition.getDate())) {
                            // Dates are parsed as day/month/year, which gives local midnight.
                            // Example: with mDays 7 at noon, an edition dated seven days ago
                            // parses to that day's midnight, before the cutoff at noon seven days
                            // back, so it is queued; one dated six days ago is kept.
                            Date publishDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(edition.getDate());
                            if (publishDate != null) {
                                cal.setTime(publishDate);
                                // Editions with an empty date, or a date that cannot be parsed
                                // into a Date, are never queued.
                                if(cal.before(deletionDate)){
                                    mDeletedEditions.add(edition);
                                }
                            }
                        }
                    }
                    // The size check runs on the shared stack, so editions left over from an
                    // earlier unfinished run also trigger deletion.
                    if (mDeletedEditions.size() > 0) {
                        PSThreadManager.getInstance().submitOnUiThread(() -> PSUtils.displayToast(mApplication, "auto cleanup started: " + mDeletedEditions.size()));
                        Log.w(TAG, "Deleting " + mDeletedEditions.size() + " editions");
                        deleteEditions(listener);
                    } else {
                        if (Consts.isDebug) {
                            Log.w(TAG, "No editions found to delete out of " + content.size() + " editions");
                        }
                        if (listener != null) {
                            listener.result(true);
                        }
                    }
                } else {
                    if (Consts.isDebug) {
                        Log.w(TAG, "No editions found to delete out of " + content.size() + " editions");
                    }
                    if (listener != null) {
                        listener.result(true);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    @Override
    public int getSelectedInterval() {
        return mDays;
    }

    /**
     * Returns the time of the last enabled settings write, or the value read from preferences.
     */
    @Override
    public long getSelectionTimestamp() {
        return mExistingTimestamp;
    }


    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public boolean isForceCleanup() {
        return forceCleanup;
    }

    /**
     * Sets the field and persists it, so the next readCleanUpSettings, such as the one at the
     * start of cleanUp, sees the same value.
     */
    @Override
    public void setForceCleanup(boolean enabled){
        try {
            forceCleanup = enabled;
            SharedPreferences.Editor editor = ReaderManagerInstance.getInstance().getApplicationContext().getSharedPreferences(FILE_AUTO_CLEANER, Context.MODE_PRIVATE).edit();
            editor.putBoolean(ARGS_FORCE_CLEANUP, enabled);
            editor.apply();
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    // Removes the queued editions one after another, then reports the result
    protected void deleteEditions(final Listeners.SimpleResult<Boolean> listener) {
        try {
            // Each removal callback, whether it succeeds or fails, calls this method again. As a
            // result, one failed removal does not stop the rest, and the listener gets true once
            // the stack is empty.
            if (!mDeletedEditions.isEmpty()) {
                ReaderManagerInstance.getInstance().getEditionManager().remove(mDeletedEditions.pop(), new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection content) {
                        try {
                            deleteEditions(listener);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        try {
                            deleteEditions(listener);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                });
            } else if (listener != null) {
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }

    /**
     * Replaces the interval and enabled flag, persists them, and can run a cleanup right away.
     */
    @Override
    public void setPurgeTimeInDays(boolean enabled, int timeInDays, boolean cleanUpNow, final Listeners.SimpleResult<Boolean> listener) {
        try {
            mDays = timeInDays;
            isEnabled = enabled;

            // Writing before cleanUp matters, because cleanUp reloads its fields from preferences;
            // it also resets the stored timestamp to now when enabled.
            writeCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
            if (cleanUpNow) {
                cleanUp(listener);
            } else if (listener != null) {
                listener.result(true);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }
}
