/*
 * DAO for DownloadEntry rows: the BaseDao writes, plus reading one entry by edition guid, all
 * entries as a list or as LiveData, and deleting by edition guid.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;

import java.util.List;

@Dao
public abstract class EditionDao implements BaseDao<DownloadEntry> {
    public abstract DownloadEntry deleteDownloadEntry(String editionGuid);

    public abstract List<DownloadEntry> getDownloadEntries();

    public abstract LiveData<List<DownloadEntry>> getAllEntries();

    public abstract DownloadEntry getDownloadEntry(String editionGuid);
}
