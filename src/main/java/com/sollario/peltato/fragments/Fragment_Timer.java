/*
 * Shows feed download statistics that are read from a SharedPreferences file. The file name is the
 * app's preference name with "feeddownloadtime" added. The download time in milliseconds, the data
 * source and the time since the last download are combined into one text block once the activity
 * has been created.
 */
package com.sollario.peltato.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.R;

public class Fragment_Timer extends Fragment_Basic {

    protected TextView mDownloadTime;
    /**
     * Default source message, shown unless the saved downloadedFromFeed flag is true.
     */
    protected String mDownloadCache = "Data downloaded from the live feed";

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            mDownloadTime = (TextView)view.findViewById(R.id.tvDownloadTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            checkDownloadTIme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkDownloadTIme() {
        try {
            String preferenceName = getActivity().getString(R.string.sharedPreferences) + "feeddownloadtime";
            SharedPreferences preferences = getActivity().getSharedPreferences(preferenceName, 0);
            // If nothing has been saved yet, the defaults give "0 millis" and a last-download
            // value of "0".
            long downloadTime = preferences.getLong("downloadTime", 0);
            String lastDownloaded = preferences.getString("feedLastDownloaded", "0");

            boolean cache = preferences.getBoolean("downloadedFromFeed", false);
            // The field is changed in place, so once it is set the cache message stays for this
            // fragment instance.
            if (cache) mDownloadCache = "Data downloaded from the local cache";

            // For example, a saved time of 350 with the flag false reads "Time taken to download
            // feed: 350 millis", then the live-feed message, then the last-download value.
            String result = "Time taken to download feed: "+downloadTime+" millis \n"+mDownloadCache+
                    "\nTime since last feed download: "+lastDownloaded;

            mDownloadTime.setText(result);

        } catch (Exception e) {
            Log.e("Sam", "Error getting feed download time");
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_timer;
    }
}
