/*
 * Runs downloads through the system DownloadManager and fans results out to callers, keeping one
 * entry per requested URL in mCurrentDownloads. In each entry, slot 0 holds the system download
 * id, slot 1 the listener list and slot 3 the params list. A broadcast receiver reports completion
 * or failure, a content observer reports progress, and a daemon timer cancels downloads seen
 * running on two checks in a row with no progress in between. Every listener is called once for
 * each params entry, so two callers of one URL each hear about both params arrays.
 */
package com.sollario.peltato.downloads.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PeltatoDownloadManager {
	
	public PeltatoDownloadManager(Context context) {
		// The first check runs after 4 seconds and then every 10 seconds; mTimer and timerTask are
		// field initializers, so both exist before this body runs.
		mTimer.scheduleAtFixedRate(timerTask, 4000, 10000);
		
		mCurrentDownloads = new HashMap<String, Object[]>();
		
		mDownloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		mDownloadReceiver = new DownloadManagerReceiver();
		mDownloadReceiver.mDownloadManager = mDownloadManager;
		mDownloadReceiver.mPeltatoDownloadManager = this;
		
		context.registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		mDownloadObserver = new DownloadObserver(null);
		mDownloadObserver.mDownloadManager = mDownloadManager;
		// A progress report for a tracked URL removes it from mTimestamps, which resets its stall
		// check. The percentage then goes to each listener once per params entry. Reports for URLs
		// not in mCurrentDownloads are dropped.
		mDownloadObserver.mProgressListener = new DownloadProgressListener() {
			
			@Override
			public void progressUpdate(long downloadId, int progress, String downloadURI) {
				try {
					Object[] d = mCurrentDownloads.get(downloadURI);
					
					if(d != null) {
						if(d[1] != null) {
							if(d[1] instanceof ArrayList<?>) {
								
								ArrayList<ManagedDownloadListener> listeners = (ArrayList<ManagedDownloadListener>)d[1];
								synchronized (mTimestamps) {
									mTimestamps.remove(downloadURI);
									for(ManagedDownloadListener listener: listeners) {
										if(listener != null) {
											for(Object[] objects : (ArrayList<Object[]>)d[3]) {
												listener.progressUpdate(progress, objects);
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();					
				}
			}
		};
		
		Uri uri = Uri.parse("content://downloads/my_downloads");
		// Registering with descendants set to true lets the observer hear changes to each
		// download's own row, not only to the collection.
		context.getContentResolver().registerContentObserver(uri, true, mDownloadObserver); 
	}
	
	protected DownloadManager mDownloadManager;
	protected DownloadManagerReceiver mDownloadReceiver;
	
	protected DownloadObserver mDownloadObserver;
	
	public HashMap<String, Object[]> mCurrentDownloads; 
	/**
	 * Holds the URLs seen running at the last timer check with no progress since. Access is
	 * guarded by synchronizing on this list.
	 */
	public ArrayList<String> mTimestamps = new ArrayList<String>();
 	
	protected Timer mTimer = new Timer("DownloadChecker", true);
	
	protected TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Make sure we have downloads to check on
			if(mCurrentDownloads != null && mCurrentDownloads.size() > 0) {
				synchronized (mTimestamps) {
						
					// Example: a URL running at one check is added to mTimestamps. If no progress
					// report removes it, the next check ten seconds later still finds it running
					// and cancels it, and its listeners hear that it failed.
					ArrayList<String> stuckDownloads = findActiveDownloads();
					
					if(stuckDownloads != null && stuckDownloads.size() > 0) {
						for(String stuck: stuckDownloads) {
							if(mTimestamps.contains(stuck)) {
								Log.w("Robin", "Attempting to cancel: " + stuck);
								// Cancel after 10 seconds
								cancelDownload(stuck);
								
								mTimestamps.remove(stuck);
							} else {
								mTimestamps.add(stuck);
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * A URL already in mCurrentDownloads is not enqueued again. Instead, the new listener and
	 * params are appended to the existing entry, so one system download serves both callers. The
	 * request is hidden from the downloads UI and from notifications.
	 */
	public synchronized void download(String downloadUrl, String description, String title, ManagedDownloadListener listener, Object[] params) {
		try {
			// Check if the download is already in progress
			Object[] currentDownload = mCurrentDownloads.get(downloadUrl);
			
			long downloadId = 0;
			
			ArrayList<ManagedDownloadListener> listeners = null;
			ArrayList<Object[]> mParams = null;
			
			if(currentDownload == null) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
				
				request.setDescription(description).setTitle(title);
				
				request.setVisibleInDownloadsUi(false);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
					
				downloadId = mDownloadManager.enqueue(request);
				
				currentDownload = new Object[4];
				currentDownload[0] = downloadId;
				
				listeners = new ArrayList<ManagedDownloadListener>();
				mParams = new ArrayList<Object[]>();
			}  else {
				listeners = (ArrayList<ManagedDownloadListener>) currentDownload[1];
				mParams = (ArrayList<Object[]>) currentDownload[3];
			}

			listeners.add(listener);
			currentDownload[1] = listeners;
			
			mParams.add(params);
			currentDownload[3] = mParams;
			
			mCurrentDownloads.put(downloadUrl, currentDownload);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * URI is the requested URL used as the map key, while listeners receive localUri. The entry is
	 * dropped even when no packet is found, and the system download record is left in place.
	 */
	public synchronized void downloadComplete(long id, String localUri, String URI) {
		try {
			Object[] downloadPacket = mCurrentDownloads.get(URI);
			if(downloadPacket != null) {
				if(downloadPacket[1] != null) {
					if(downloadPacket[1] instanceof ArrayList<?>) {
						ArrayList<ManagedDownloadListener> listeners = (ArrayList<ManagedDownloadListener>)downloadPacket[1];
						for(ManagedDownloadListener listener: listeners) {
							if(listener != null) {
								for(Object[] objects : ((ArrayList<Object[]>)downloadPacket[3])) {
									listener.downloadComplete(localUri, objects);
								}
							}
						}
					}
				}			
			} else {
				Log.e("Robin", "packet was null for: " + localUri);
			}
			
			mCurrentDownloads.remove(URI);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The argument must be the requested-URL key that download() stored. Each listener gets
	 * downloadFailed once per params entry; then the entry is dropped and the system download is
	 * removed. An unknown key does nothing.
	 */
	public synchronized void cancelDownload(String localUri) {
		try {
			Object[] downloadPacket = mCurrentDownloads.get(localUri);
			if(downloadPacket != null) {
				if(downloadPacket[1] != null) {
					if(downloadPacket[1] instanceof ArrayList<?>) {
						ArrayList<ManagedDownloadListener> listeners = (ArrayList<ManagedDownloadListener>)downloadPacket[1];
						for(ManagedDownloadListener listener: listeners) {
							if(listener != null) {
								for(Object[] objects : ((ArrayList<Object[]>)downloadPacket[3])) {
									listener.downloadFailed(objects);
								}
							}
						}
						mCurrentDownloads.remove(localUri);
						mDownloadManager.remove(((Long)downloadPacket[0]).longValue());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This removes the system downloads and their entries in mCurrentDownloads. No listener
	 * is notified.
	 */
	public synchronized void cancelAllDownloads() {
		try {
			Iterator<Map.Entry<String, Object[]>> it = mCurrentDownloads.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<String, Object[]> pair = it.next();
				Object[] packet = pair.getValue();
				long downloadID = (Long)packet[0];
				mDownloadManager.remove(downloadID);
				it.remove();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Drops the entry and removes the system download with its file. A key with no entry leaves
	 * nothing to remove.
	 */
	public synchronized void fileNoLongerNeeded(String localUri) {
		try {
			Object[] downloadPacket = mCurrentDownloads.get(localUri);
			
			mCurrentDownloads.remove(localUri);
			
			if(downloadPacket != null) {
				mDownloadManager.remove(((Long)downloadPacket[0]).longValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized boolean isDownloading(String downloadUrl) {
		return mCurrentDownloads.containsKey(downloadUrl);
	}
	
	/**
	 * Adds only a params entry, not a listener, so every listener already registered is also
	 * called with these params. Nothing happens if the URL is not tracked.
	 */
	public synchronized void addDownloadListener(String downloadUrl, Object[] params) {
		try {
			Object[] downloadPacket = mCurrentDownloads.get(downloadUrl);
			
			if(downloadPacket != null) {
				ArrayList<Object[]> mParams = (ArrayList<Object[]>)downloadPacket[3];
				
				mParams.add(params);
				mParams.trimToSize();
				
				downloadPacket[3] = mParams;	
				mCurrentDownloads.put(downloadUrl, downloadPacket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the keys whose system status is STATUS_RUNNING and skips any whose status can't be
	 * read. It returns null when nothing is tracked. The timer, not this method, decides which
	 * running downloads have stalled.
	 */
	public synchronized ArrayList<String> findActiveDownloads() {
		try {
			if(mCurrentDownloads != null && mCurrentDownloads.size() > 0) {
				Set<String> keys = mCurrentDownloads.keySet();
				
				ArrayList<String> stuckDownloads = new ArrayList<String>();
				for(String download: keys) {
					int downloadStatus = getDownloadStatus(download);
					
					if(downloadStatus == -1) {
						continue;
					}
					
					if(downloadStatus == DownloadManager.STATUS_RUNNING) {
						stuckDownloads.add(download);
					}
				}
				
				Log.i("Robin", "Active downloads: " + stuckDownloads.toString());
				
				stuckDownloads.trimToSize();
				return stuckDownloads;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Queries the download's row by its stored id. It returns -1 when the key is untracked, the
	 * row is gone, or the query fails.
	 */
	public synchronized int getDownloadStatus(String downloadKey) {
		try {
			Object[] packet = mCurrentDownloads.get(downloadKey);
			
			if(packet != null) {
				long downloadID = (Long)packet[0];
				
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadID);
				Cursor c = mDownloadManager.query(query);
	
				if (c!=null && c.moveToFirst()) {
					int downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
					c.close();
					return downloadStatus;
				}
				if (c != null) {
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
}
