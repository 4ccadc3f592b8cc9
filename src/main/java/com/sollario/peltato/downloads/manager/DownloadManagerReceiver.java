package com.sollario.peltato.downloads.manager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sollario.utilities.DeviceUtils;

public class DownloadManagerReceiver extends BroadcastReceiver {
	public DownloadManager mDownloadManager;
	public PeltatoDownloadManager mPeltatoDownloadManager;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				// A missing id extra gives 0, which matches no download, so nothing is reported.
				long downloadedPackageId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				DownloadManager.Query q = new DownloadManager.Query();
				q.setFilterById(downloadedPackageId);
				Cursor c = mDownloadManager.query(q);
				// A successful download is passed on with its local URI; a failed one is cancelled,
				// which tells its listeners and frees its entry in mCurrentDownloads.
				if (c.moveToFirst()) {
					int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (DownloadManager.STATUS_SUCCESSFUL == status) {					
						final String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						// On non-Google devices the local URI points to all_downloads instead of my_downloads
						final String fixedUriString = DeviceUtils.isGoogle() ? uriString : uriString.replace("downloads/all_downloads", "downloads/my_downloads");
						// COLUMN_URI is the requested URL, which is the key PeltatoDownloadManager
						// uses in mCurrentDownloads.
						final String URI = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
						mPeltatoDownloadManager.downloadComplete(downloadedPackageId, fixedUriString, URI);
					} else if (DownloadManager.STATUS_FAILED == status) {
						mPeltatoDownloadManager.cancelDownload(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
					}
				}
				
				c.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
