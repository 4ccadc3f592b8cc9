/*
 * Receives a download's progress percentage, keyed by its requested URI.
 */
package com.sollario.peltato.downloads.manager;

public interface DownloadProgressListener {
	
	public void progressUpdate(long downloadId, int progress, String downloadURI);
}
