package com.sollario.peltato.components.helpers;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.receivers.NetworkChangeReceiver;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Stack;

/**
 * Downloads the front-section feeds one at a time in the background, only while on Wi-Fi. It
 * pauses when the device goes offline and resumes when Wi-Fi returns.
 */
public class Helper_BackgroundDownload {

    //class vars
    protected MyApplication myApplication;

    //download sections stack
    protected Stack<SectionModel> mDownloadStack;

    //current download
    protected SectionModel mCurrentDownload;

    //handler
    protected Handler mHandler;

    //shared pref
    protected SharedPreferences mSharedPref;

    //class tag
    protected final String TAG = getClass().getSimpleName();

    //wait period
    protected final int WAITPERIOD = 5000;

    //check system status
    public PeltatoEnums.DownloadStatus mSystemStatus;

    //network stuff
    protected NetworkChangeReceiver mNetworkChangeReceiver;
    protected Listeners.Listener_NetworkChanged mNetworkListener;
    protected PeltatoEnums.ConnectionStatus mConnectionStatus;

    //check system alive
    public boolean mIsAlive = true;

    /**
     * Must be constructed on a thread that has a Looper. Otherwise creating the Handler throws,
     * and the preferences, status and network receiver are never set up.
     */
    public Helper_BackgroundDownload() {
        try {
            //get application instance
            myApplication = MyApplication.getInstance();

            //create handler instance
            mHandler = new Handler(Looper.myLooper());

            //shared preferences
            mSharedPref = myApplication.getSharedPreferences(myApplication.getString(R.string.sharedPreferences), 0);

            //system status
            mSystemStatus = PeltatoEnums.DownloadStatus.Idle;

            //setup network changes
            setupNetworkChange();
        } catch (Exception ex) {
            Helper_Exception.handleReportException(ex);
        }
    }

    //connect network listeners
    protected void setupNetworkChange() {
        //listen for network availability
        try {
            //register network receiver for network changes
            if (mNetworkChangeReceiver == null) {
                // Reuses an existing receiver so repeated setup does not create a second instance.
                mNetworkChangeReceiver = new NetworkChangeReceiver();
            }

            //create listener
            mNetworkListener = new Listeners.Listener_NetworkChanged() {
                @Override
                public void online(boolean isConnectedWifi) {
                    //device is online
                    updateConnectionStatus(true, isConnectedWifi);
                }

                @Override
                public void offline() {
                    //device is offline
                    updateConnectionStatus(false, false);
                }
            };

            //setup listener
            mNetworkChangeReceiver.mNetworkListener = mNetworkListener;

            //register receiver
            IntentFilter intentFilter = new IntentFilter();
            // Connectivity broadcasts drive the online and offline callbacks. mConnectionStatus
            // stays null until the first one arrives, so nothing downloads before then.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context and kept until onDestroy unregisters it.
            myApplication.registerReceiver(mNetworkChangeReceiver, intentFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //update connection status
    protected void updateConnectionStatus(boolean isConnected, boolean isWiFi) {
        try {
            if (isConnected) {
                // Only Wi-Fi restarts downloads; a mobile connection is recorded but leaves the
                // system as it is.
                if (isWiFi) {
                    mConnectionStatus = PeltatoEnums.ConnectionStatus.Wifi;

                    //restart this
                    onResume();
                } else {
                    mConnectionStatus = PeltatoEnums.ConnectionStatus.Connected;
                }
            } else {
                mConnectionStatus = PeltatoEnums.ConnectionStatus.Offline;

                //pause system
                if (mSystemStatus != PeltatoEnums.DownloadStatus.Paused) {
                    // Passing false schedules no delayed resume, so downloads wait for the next
                    // Wi-Fi broadcast.
                    onPause(false);
                }
            }

            Log.e(TAG, "updateConnectionStatus -> mConnectionStatus: " + mConnectionStatus);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //entry point
    public void setupDownloadSystem() {
        try {
            //set download stack
            orderDownloadStack();

            //start background downloads
            backgroundDownload();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //download stack
    protected void orderDownloadStack() {
        try {
            // Once onDestroy has cleared mIsAlive, the stack is never rebuilt.
            if (mIsAlive) {
                //create stack instance
                mDownloadStack = new Stack<>();

                //get front sections
                ArrayList<SectionModel> mSections = null;

                //check object exists
                Object mFrontSectionsObject = MyDataHolder.getInstance().getData("dbid_frontsectionlist");

                //check class type
                if (mFrontSectionsObject instanceof ArrayList<?>) {
                    // Unchecked cast; the elements are assumed to be SectionModel.
                    mSections = (ArrayList<SectionModel>) (ArrayList<?>) mFrontSectionsObject;
                }

                //copy sections
                if (mSections != null) {
                    //set vars
                    int mSectionsSize = mSections.size();

                    //loop sections
                    for (int x = 0; x < mSectionsSize; x++) {
                        SectionModel mSectionModel = mSections.get(x);

                        //check section time -> don't redownload everything every time
                        if (PeltatoUtils.checkSkipChache(myApplication, "sectiondownloadtime", mSectionModel.link)) {
                            mDownloadStack.push(mSectionModel);
                        }
                    }

                    //check has data
                    if (mDownloadStack.size() > 0) {
                        //reverse stack to correct order
                        Collections.reverse(mDownloadStack);

                        //if current download null just start on 0 index
                        if (mCurrentDownload != null) {
                            //check size
                            int mDownloadStackSize = mDownloadStack.size();

                            //hold index
                            int x = 0;
                            // -1 means the interrupted section is not in the rebuilt list; if
                            // several links match, the last one wins.
                            int mRemoveIndex = -1;

                            //loop stack
                            for (x = 0; x < mDownloadStackSize; x++) {
                                if (mDownloadStack.get(x).link.equals(mCurrentDownload.link)) {
                                    mRemoveIndex = x;
                                }
                            }

                            //check found current section
                            if (mRemoveIndex != -1) {
                                //get current download
                                SectionModel mCurrentSectionToBottom = mDownloadStack.get(mRemoveIndex);

                                //remove from stack
                                mDownloadStack.remove(mRemoveIndex);

                                //add to top of stack to restart when resume
                                mDownloadStack.push(mCurrentSectionToBottom);
                            }

                            //reset current download
                            mCurrentDownload = null;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //handle downloads
    protected void backgroundDownload() {
        try {
            //traverse through stack
            if (mIsAlive) {
                if (mDownloadStack != null && mDownloadStack.size() > 0) {
                    //get next download section
                    mCurrentDownload = mDownloadStack.pop();

                    //check connection status
                    if (mConnectionStatus == PeltatoEnums.ConnectionStatus.Wifi) {
                        //update system status
                        mSystemStatus = PeltatoEnums.DownloadStatus.Downloading;

                        //create listener
                        Listeners.Listener_CoreDownload myListener = new Listeners.Listener_CoreDownload() {
                            @Override
                            public void downloadSuccessful() {
                                //notify sections feed obtained
                                onSectionFeedObtained(mCurrentDownload);
                            }

                            @Override
                            public void downloadFailed(String strEndPoint, BaseError oError) {
                                //notify sections feed failed
                                onSectionFeedFailed(strEndPoint, oError);
                            }

                            @Override
                            public void downloadUrl(String strEndPoint) {

                            }
                        };

                        //download section front
                        Log.d(TAG, "backgroundDownload: " + mCurrentDownload.title);
                        // This tag must match the one onPause uses to cancel requests.
                        myApplication.mCoreDownloadsHelper.downloadSectionFront(myApplication, "nv4_backgroundsections", mCurrentDownload, myListener);
                    } else {
                        //wait for wifi, resume re-queues the current section
                        mSystemStatus = PeltatoEnums.DownloadStatus.Paused;
                    }
                } else {
                    //not currently downloading
                    mSystemStatus = PeltatoEnums.DownloadStatus.Idle;
                    // An empty or null stack ends the chain and drops all queue state.
                    mCurrentDownload = null;
                    mDownloadStack = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //handle success, load new section
    protected void onSectionFeedObtained(SectionModel mObtainedSection) {
        try {
            //check system alive
            if (mIsAlive && mSystemStatus != PeltatoEnums.DownloadStatus.Paused) {
                //handle more downloads
                backgroundDownload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //handle failed, load next section
    protected void onSectionFeedFailed(String strFailedUrl, BaseError oError) {
        try {
            // A failed section is not re-queued; the chain moves on to the next one.
            Log.e(TAG, "onSectionFeedFailed: " + strFailedUrl + " & error: " + oError.getUserMsg(myApplication));

            //check system alive
            if (mIsAlive && mSystemStatus != PeltatoEnums.DownloadStatus.Paused) {
                //handle more downloads
                backgroundDownload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //comparasion time to start background downloads after
    protected long getComparasonTime() {
        //result in milliseconds
        long calendarMillis = 0;
        try {
            //today at 3am
            Calendar mDayCalendar = new GregorianCalendar();
            // Gives 03:00:00.000 today in the default time zone, so before 3am this time is still
            // ahead. Returns 0 if building it throws.
            mDayCalendar.set(Calendar.HOUR_OF_DAY, 3);
            mDayCalendar.set(Calendar.MINUTE, 0);
            mDayCalendar.set(Calendar.SECOND, 0);
            mDayCalendar.set(Calendar.MILLISECOND, 0);

            //get values in milliseconds
            calendarMillis = mDayCalendar.getTimeInMillis();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //return
        return calendarMillis;
    }

    //call when network available, or app status resumed
    public void onResume() {
        // Only acts when Paused, so a repeat Wi-Fi broadcast during Downloading or Idle cannot
        // start a second chain.
        try {
            //check system status
            if (mSystemStatus == PeltatoEnums.DownloadStatus.Paused) {
                //reset system status
                mSystemStatus = PeltatoEnums.DownloadStatus.Idle;

                //resume downloads
                orderDownloadStack();

                //handle downloads
                backgroundDownload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //call when network unavailable, or app status paused
    public void onPause(boolean scheduleTask) {
        // Idle does nothing here. Paused is included so a later call can replace an earlier
        // scheduled resume.
        try {
            //check system status
            if (mSystemStatus == PeltatoEnums.DownloadStatus.Downloading || mSystemStatus == PeltatoEnums.DownloadStatus.Paused) {
                //reset system status
                mSystemStatus = PeltatoEnums.DownloadStatus.Paused;

                //check global scope
                if (myApplication != null) {
                    //cancel on going downloads
                    String strCurrentUrl = "";
                    // With no current section, an empty URL is passed to the cancel call.
                    if (mCurrentDownload != null) strCurrentUrl = mCurrentDownload.link;

                    //cancel section downloads
                    RequestQueueSingleton.getInstance().cancelDownload(strCurrentUrl, "nv4_backgroundsections");
                }

                //check scheduling task
                if (mHandler != null) {
                    // Clears every pending callback, so at most one delayed resume is ever queued.
                    mHandler.removeCallbacksAndMessages(null);

                    //check
                    if (scheduleTask) {
                        //create runnable for resuming downloads
                        Runnable mRunnable2 = new Runnable() {
                            @Override
                            public void run() {
                                //call resume with delay
                                onResume();
                            }
                        };

                        //schedule start of downloads
                        mHandler.postDelayed(mRunnable2, WAITPERIOD);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //clean up all instances of activity
    public void onDestroy() {
        //remove network receiver to avoid memory leak
        try {
            if (myApplication != null && mNetworkChangeReceiver != null) {
                myApplication.unregisterReceiver(mNetworkChangeReceiver);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

            //clear receiver when it could not be removed
            mNetworkChangeReceiver = null;
        } finally {
            // Always cleared, even if unregistering fails. A delayed onResume may still run, but
            // the stack rebuild and download steps do nothing afterwards.
            mIsAlive = false;
        }
    }
}
