/*
 * Loads the zone publications of one edition into a grid and hands the chosen publication's latest
 * edition guid back to the hosting activity. setupViews finds the grid, the blank text and the
 * spinner, and sizes the grid's columns. setupContent then reads the "editionguid" argument,
 * attaches the adapter, builds mUrl from a string resource plus the guid, and starts the zones
 * request. The content manager's callback sends success to onZonesDownloaded, which fills the
 * adapter on the UI thread, and sends failure to onZonesFailed. Both paths switch the grid, blank
 * text and spinner through runnables posted to mHandler, and onDestroyView cancels the work keyed
 * by mUrl.
 */
package com.sollario.peltato.fragments.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.reader.Adapter_ReaderArchive;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_ReaderZones extends Fragment_Basic
{
    protected View mSpinner;
    protected TextView mBlankTV;
    protected RecyclerView mRecyclerView;

    /**
     * Stays empty until setupContent reaches the URL line, and onDestroyView skips cancelling and
     * clearing cached data while it is empty.
     */
    protected String mUrl = "";
    /**
     * Stays empty when no arguments or no "editionguid" key are given; downloadZonesData then
     * shows the blank text without making any request.
     */
    protected String mEdGuid = "";

    protected Adapter_ReaderArchive mAdapter;

    @Override
    protected void setupViews(View topView, final Bundle savedInstanceState){
        try {
            // If the layout has no view with this id, the field stays null and setupContent later
            // throws at setAdapter; its catch swallows the error, so no download ever starts.
            mRecyclerView = topView.findViewById(R.id.layout_recyclerview);
            if (mRecyclerView != null) {
                setRecyclerLayoutManager(getResources().getConfiguration());
            }

            mBlankTV = topView.findViewById(R.id.layout_textview);
            mSpinner = topView.findViewById(R.id.layout_spinnercontainer);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState){
        try {
            //Get edition guid
            Bundle bundle = getArguments();
            if (bundle != null) {
                mEdGuid = bundle.getString("editionguid", "");
            }

            //initialise adapter
            mAdapter = new Adapter_ReaderArchive();
            // Each grid item's click is routed to onItemSelected, which reads the publication from
            // the clicked view's tag.
            mAdapter.mItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(v);
                }
            };
            mAdapter.mIsZones = true;
            mRecyclerView.setAdapter(mAdapter);

            // The guid is appended directly to the resource prefix, so an empty guid leaves mUrl
            // equal to the bare prefix, which is not empty and will still be cancelled on destroy.
            mUrl = getResources().getString(R.string.urls_editionzones) + mEdGuid;
            downloadZonesData();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Guarded by isAdded and a non-null activity, so a call after the fragment detaches does
     * nothing and leaves the spinner as it was.
     */
    protected void downloadZonesData(){
        try {
            if (isAdded() && getActivity() != null) {
                // The spinner is shown before the guid check. It is hidden again when zones are
                // delivered, when none are delivered, when the request fails or when no guid is given.
                displaySpinner(true);
                if (!TextUtils.isEmpty(mEdGuid)) {
                    // The request is keyed by the guid and the current date, and the callbacks may
                    // arrive off the UI thread; that is why every view change below goes through
                    // posted runnables.
                    ReaderManagerInstance.getInstance().getContentManager().getZones(mEdGuid, new Date(), new IContentManager.IContentListListener<List<ReaderPublication>>(){

                        @Override
                        public void deliverContent(List<ReaderPublication> publications) {
                            // A null list and an empty list are handled the same way: the blank
                            // text is shown instead of the grid.
                            if (publications != null && publications.size() > 0) {
                                onZonesDownloaded(publications);
                            } else {
                                displayRecycler(false);
                                displaySpinner(false);
                            }
                        }

                        @Override
                        public void failed(ContentException e) {
                            onZonesFailed(e);
                        }
                    });
                } else {
                    displayRecycler(false);
                    displaySpinner(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the delivered items into a fresh ArrayList, so the adapter never holds the caller's
     * list, and does the swap on the UI thread before notifyDataSetChanged.
     */
    protected void onZonesDownloaded(final List<ReaderPublication> publications){
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (Fragment_ReaderZones.this.isAdded() && Fragment_ReaderZones.this.getActivity() != null) {
                    if (Fragment_ReaderZones.this.mAdapter != null) {
                        Fragment_ReaderZones.this.mAdapter.mList = new ArrayList<>();
                        Fragment_ReaderZones.this.mAdapter.mList.addAll(publications);

                        Fragment_ReaderZones.this.mAdapter.mIsZones = true;
                        Fragment_ReaderZones.this.mAdapter.notifyDataSetChanged();
                        // The grid is only revealed when the adapter exists, but the spinner is
                        // hidden either way, so a missing adapter leaves neither the grid nor a
                        // spinner showing.
                        displayRecycler(true);
                    }
                    displaySpinner(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows the blank text, hides the spinner, then passes the exception to the SDK's error
     * reporter; nothing is reported once the fragment has detached.
     */
    protected void onZonesFailed(final ContentException e){
        try {
            if (isAdded() && getActivity() != null) {
                displayRecycler(false);
                displaySpinner(false);
                ReaderManager.reportError(e);
            }
        } catch (Exception e2){
            e2.printStackTrace();
        }
    }

    /**
     * Acts only when the clicked view's meta-item tag holds a ReaderPublication; with a network
     * connection it returns RESULT_OK with that publication's latest edition guid under
     * "editionguid" and finishes the activity, and offline it only shows a short toast.
     */
    protected void onItemSelected(View v){
        try {
            if (isAdded() && getActivity() != null && v != null){
                //Get selected publication
                ReaderPublication publication;
                Object object = v.getTag(R.id.tag_metaItem);
                if (object instanceof ReaderPublication){
                    publication = (ReaderPublication)object;

                    //Check for network connection
                    if(NetworkUtils.isConnected(requireActivity())) {
                        Intent result = new Intent();
                        Integer position = (Integer) v.getTag(R.id.tag_metaPosition);

                        result.putExtra("editionguid", publication.getLatestEditionGuid());
                        getActivity().setResult(Activity.RESULT_OK,result);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), R.string.reader_notAvailableOffline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the column count from orientation and device class. In landscape a phone gets 3, an
     * extra-large tablet 5 and any other device 4. In portrait a phone gets 2, an extra-large
     * tablet 4 and any other device 3; for example, a phone rotated to portrait gets 2.
     */
    protected void setRecyclerLayoutManager(final Configuration configuration){
        try {
            //Calculate how many columns to display
            int columns = 4;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (DeviceUtils.isPhone(getActivity())) {
                    columns = 3;
                } else if (DeviceUtils.isXLargeTablet(getActivity())) {
                    columns = 5;
                }
            } else {
                if (DeviceUtils.isPhone(getActivity())) {
                    columns = 2;
                } else if (DeviceUtils.isXLargeTablet(getActivity())) {
                    columns = 4;
                } else {
                    columns = 3;
                }
            }

            //Create and set new layout manager
            GridLayoutManager newManager = new GridLayoutManager(getActivity(), columns);
            // A new manager replaces the old one on each call, so a rotation re-lays out the grid
            // with the new column count.
            mRecyclerView.setLayoutManager(newManager);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the grid and the blank text opposite: showing one always hides the other. The
     * attachment check is repeated inside the runnable because the fragment can detach between
     * posting and running.
     */
    protected void displayRecycler(final boolean isShow){
        try {
            if (isAdded() && getActivity() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                int visibility = View.VISIBLE;
                                int hide = View.GONE;
                                if (!isShow) {
                                    visibility = View.GONE;
                                    hide = View.VISIBLE;
                                }
                                if (mRecyclerView != null) {
                                    mRecyclerView.setVisibility(visibility);
                                }
                                if (mBlankTV != null) {
                                    mBlankTV.setVisibility(hide);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the spinner's visibility changes here; it is posted to mHandler like displayRecycler,
     * so calls made in order take effect in that same order.
     */
    protected void displaySpinner(final boolean isShow){
        try {
            if (isAdded() && getActivity() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                if (mSpinner != null) {
                                    int visibility = (isShow) ? View.VISIBLE : View.GONE;
                                    mSpinner.setVisibility(visibility);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_zones;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Cancels the content manager's work under mUrl and drops MyDataHolder's entry for it before
     * the view is torn down, so late results are not held for a destroyed view.
     */
    @Override
    public void onDestroyView() {
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                ReaderManagerInstance.getInstance().getContentManager().cancel(mUrl);
                MyDataHolder.getInstance().removeData(mUrl);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Recomputes the grid columns from the new configuration, because the fragment keeps its views
     * across this change.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setRecyclerLayoutManager(newConfig);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
