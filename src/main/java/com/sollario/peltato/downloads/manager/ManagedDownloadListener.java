/*
 * Receives a managed download's progress, its local path on completion, or its failure, each with
 * caller params.
 */
package com.sollario.peltato.downloads.manager;

public interface ManagedDownloadListener {
	
	public void progressUpdate(int progress, Object[] params);
	public void downloadComplete(String path, Object[] params);
	public void downloadFailed(Object[] params);
}
