/*
 * Backs up and restores two app files through the Android backup framework, using one
 * FileBackupHelper per file under its own key. The backup and restore callbacks defer to the base
 * class's handling of those registered helpers while holding a lock on the class object, so they
 * cannot overlap each other in one process.
 */
package com.sollario.peltato.components.helpers;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class Helper_BackupOfFiles extends BackupAgentHelper {
    private static final String FREE_CREDIT_REPOSITORY = "freeCreditRepository";
    private static final String FREE_CREDIT_MONTH = "freeCreditMonth";

    @Override
    public void onCreate() {
        // Allocate a helper for free credit backup
        FileBackupHelper oHelper = new FileBackupHelper(this, "freeCreditRepository.bodge");
        // The key tags this file's data in the backup set, so it must stay the same between backup
        // and restore for the file to be matched.
        addHelper(FREE_CREDIT_REPOSITORY, oHelper);
        // Allocate a helper for free credit backup
        oHelper = new FileBackupHelper(this, "freeCreditMonth.bodge");
        addHelper(FREE_CREDIT_MONTH, oHelper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        //serialise access
        synchronized (Helper_BackupOfFiles.class) {
            try {
                super.onBackup(oldState, data, newState);
            } catch(Exception ex) {
                // Exceptions are logged by message only and not rethrown, so the framework sees
                // the call return normally.
                Log.e("MyBackupAgent", "onBackup Exception: " + ex.getMessage());
            }
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        //serialise access
        synchronized (Helper_BackupOfFiles.class) {
            try {
                super.onRestore(data, appVersionCode, newState);
            } catch(Exception ex) {
                Log.e("MyBackupAgent", "onRestore Exception: " + ex.getMessage());
            }
        }
    }
}
