/*
 * Watches the system download provider and reports download progress as a percentage to a
 * DownloadProgressListener. The owner sets mDownloadManager and mProgressListener after
 * construction; with no listener, changes are ignored. A change with no URI reports every running
 * download, and a change naming a download id reports that one download.
 */
package com.sollario.peltato.downloads.manager;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

public class DownloadObserver extends ContentObserver {
	public DownloadManager mDownloadManager;
	public DownloadProgressListener mProgressListener;
	
	public DownloadObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		// Routes the one-argument callback to the two-argument form with a null URI, which means
		// scan every download.
		onChange(selfChange, null);
	}
	
	@Override
	public void onChange(boolean selfChange, Uri uri) {
		try {	
		
			if(mProgressListener != null) {
				DownloadManager.Query query = new DownloadManager.Query();
		
				Cursor c = mDownloadManager.query(query );
				
				if(uri == null) {				
					while(c.moveToNext()) {	
						
						int status =c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if (status ==DownloadManager.STATUS_RUNNING) {
		
							final long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							// Divides bytes so far by the total and rounds to a percentage: for
							// example, 512 of 2048 bytes gives 25. A total of zero or less (size
							// not yet known) reports 0 instead of dividing.
							final int progress = total > 0 ? (int) Math.round((double)c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) /total*100.0) : 0;
							long downloadID = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
							final String URI = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
							mProgressListener.progressUpdate(downloadID, progress, URI);
						}
					}
				
				} else {
					String uriString = uri.getLastPathSegment();
					
					// A change to the whole "my_downloads" collection names no single download and
					// is skipped. Otherwise, the last path segment is the numeric download id.
					if(!uriString.equalsIgnoreCase("my_downloads")) {
						long dwnloadID = Long.parseLong(uriString.replace("/", ""));
						
						query.setFilterById(dwnloadID);
						// Re-run the query so that the id filter applies
						c.close();
						c = mDownloadManager.query(query);

						if (c.moveToFirst()) {
							final long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							final int progress = total > 0 ? (int) Math.round((double)c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) /total*100.0) : 0;
							final String URI = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
							
							mProgressListener.progressUpdate(dwnloadID, progress, URI);
						}
					}
				}
				c.close();
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
