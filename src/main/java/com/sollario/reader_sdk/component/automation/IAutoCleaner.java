package com.sollario.reader_sdk.component.automation;

import android.content.Context;

import com.sollario.reader_sdk.IManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

/**
 * Removes downloaded editions once they are older than the kept number of days; its settings are kept on the device.
 */
public interface IAutoCleaner extends IManager {

    void readCleanUpSettings(Context context);

    void writeCleanUpSettings(Context context);

    void saveEditionDownload(Context context, String guID);

    /** Reads the settings and removes the downloaded editions that are due; the listener hears whether it ran through. */
    void cleanUp(Listeners.SimpleResult<Boolean> listener);

    void cleanUpDownloadedEditions(List<? extends PageCollection> content, Listeners.SimpleResult<Boolean> listener);

    int getSelectedInterval();

    long getSelectionTimestamp();

    boolean isEnabled();

    boolean isForceCleanup();

    void setForceCleanup(boolean enabled);

    void setPurgeTimeInDays(boolean enabled, int timeInDays, boolean cleanUpNow, Listeners.SimpleResult<Boolean> listener);
}
