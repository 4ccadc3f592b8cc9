/*
 * Deletes all editions it is given once a fixed period has passed, instead of judging each
 * edition's publish date. The period runs mDays days from the timestamp stored with the settings,
 * and the force flag overrides the wait. When cleanup is due, the settings are rewritten first,
 * which stamps the current time and starts the next period. deleteEditions, inherited from the
 * parent, then removes the queued editions one by one.
 */
package com.sollario.reader_sdk.component.automation;

import android.util.Log;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.Calendar;
import java.util.List;

public class PSAutoCleanerAfterDays extends PSAutoCleaner {


    public PSAutoCleanerAfterDays(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void cleanUpDownloadedEditions(List<? extends PageCollection> content, final Listeners.SimpleResult<Boolean> listener) {
        try {
            // A timestamp of 0 means the settings were never written while enabled, so there is no
            // period to measure and success is reported.
            if(mExistingTimestamp != 0){
                Calendar cleanupDate = Calendar.getInstance();
                long now = cleanupDate.getTimeInMillis();
                // the cleanup is due mDays after the stored timestamp
                cleanupDate.setTimeInMillis(mExistingTimestamp);
                cleanupDate.add(Calendar.DAY_OF_YEAR, mDays);
                // Example: with a timestamp taken at noon and mDays 7, cleanup is due from noon
                // seven calendar days later; before that, success is reported and nothing is
                // deleted.
                if(now >= cleanupDate.getTimeInMillis() || forceCleanup){
                    // Every supplied edition is queued, whatever its publish date.
                    mDeletedEditions.addAll(content);
                    mDeletedEditions.trimToSize();
                    // Restamping happens before any deletion, so the next period starts now even
                    // if some removals fail.
                    writeCleanUpSettings(ReaderManagerInstance.getInstance().getApplicationContext());
                    if (!mDeletedEditions.isEmpty()) {
                        // The start toast and log appear only in debug builds or forced runs,
                        // unlike in the parent class.
                        if (Consts.isDebug || isForceCleanup()) {
                            PSThreadManager.getInstance().submitOnUiThread(() -> PSUtils.displayToast(mApplication, "auto cleanup started: " + mDeletedEditions.size()));
                            Log.w(TAG, "Deleting " + mDeletedEditions.size() + " editions");
                        }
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
                        Log.w(TAG, "Existing timestamp not reached: " + mExistingTimestamp);
                    }
                    if (listener != null) {
                        listener.result(true);
                    }
                }
            } else {
                if (Consts.isDebug) {
                    Log.w(TAG, "Existing timestamp not found: " + mExistingTimestamp);
                }
                if (listener != null) {
                    listener.result(true);
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (listener != null) {
                listener.result(false);
            }
        }
    }
}
