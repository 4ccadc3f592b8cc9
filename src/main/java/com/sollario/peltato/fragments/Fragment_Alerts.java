/*
 * Shows and edits push alert settings as rows in a RecyclerView. When the activity is created, it
 * reads the arguments, loads the enabled flag and the user's tags, and builds an adapter. The
 * adapter's header switch turns all pushes on or off, and its item switches update single tags. On
 * each resume it rebuilds the row list from the shared data holder and sends a page tracking call.
 * The rows are a header, an optional callout block listing the user's towns, and then the alert
 * entries. The adapter is released in onDestroyView.
 */
package com.sollario.peltato.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.peltato.LocalAlerts;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_PushAlertsManager;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PushAlerts;
import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_Alerts extends Fragment_Basic {
    protected RecyclerView mRecyclerview;
    /**
     * Last value read from LocalAlerts; it is copied into the adapter's mChecksEnabled whenever
     * the adapter is built or refreshed.
     */
    protected boolean mAlertsEnabled = false;
    protected boolean mIsDialogMode = false;
    protected Adapter_PushAlertsManager mPAManagerAdapter;
    protected String pushalerts=null;
    /**
     * Alert entries from the cached PushAlerts, added after the callout rows when the list is
     * built.
     */
    protected ArrayList<String> mPushAArray;
    /**
     * Tags the user subscribes to, read from LocalAlerts and handed to the adapter so it can show
     * each switch's state.
     */
    protected ArrayList<String> mUserTags=null;
    protected PushAlerts mPushAlerts;
    protected ViewGroup mAlertParent;
    protected boolean mFromSettings;
    protected OmnitureModel mOmnitureModel;


    @Override
    protected void setupViews(View layout, Bundle savedInstanceState) {
        try{
            mRecyclerview = (RecyclerView) layout.findViewById(R.id.layout_recyclerview);
            if(mRecyclerview != null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mRecyclerview.setLayoutManager(layoutManager);

                // The list's parent view is kept when the layout is set up.
                mAlertParent = (ViewGroup) mRecyclerview.getParent();

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            Bundle bundleExtras = getArguments();
            if(bundleExtras != null){
                if(bundleExtras.containsKey("isDialogFragment")){
                    mIsDialogMode = true;
                }
                if(bundleExtras.containsKey("fromsettings")){
                    mFromSettings = bundleExtras.getBoolean("fromsettings");
                }
            }
            // With false, this only refreshes the fields (tags, enabled flag, cached PushAlerts),
            // because the adapter does not exist yet. The rows are filled later by the call in
            // onResume.
            checkPushData(false);

            mPAManagerAdapter = new Adapter_PushAlertsManager();
            mPAManagerAdapter.mChecksEnabled = mAlertsEnabled;
            mPAManagerAdapter.mItemClickListener = this::listItemClicked;
            mPAManagerAdapter.mUserTags = mUserTags;
            // Both listeners send events to onSwitchCheckChanged; the first argument tells it
            // whether the header switch or an item switch fired.
            mPAManagerAdapter.mHeaderCheckListener = (compoundButton, checked) -> {
                onSwitchCheckChanged(true,compoundButton,checked);
            };
            mPAManagerAdapter.mItemCheckListener = (compoundButton, checked) -> {
                onSwitchCheckChanged(false,compoundButton,checked);
            };

            mRecyclerview.setAdapter(mPAManagerAdapter);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Only a row tagged "editTowns" does anything; it opens the town search.
     */
    protected void listItemClicked(View view){
        try{
            Object tag = view.getTag();
            if("editTowns".equals(tag)){
                mApplication.loadMyTownSearch(getActivity(),true);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads the current alert state and, only when setNotifyTextView is true, rebuilds the
     * adapter's rows. Example: callout label1 "A" and label2 "B", towns "X" and "Y", and alerts
     * ["p1"] give ["alertsheader", "calloutHeader", "calloutLabel_A", "X", "Y", "editTowns",
     * "calloutLabel_B", "p1"].
     */
    protected void checkPushData(boolean setNotifyTextView){
        try{
            if(isAdded() && getActivity() != null) {

                mUserTags = LocalAlerts.getTags();

                mAlertsEnabled = LocalAlerts.isPushAlertsEnabled(mApplication);

                Object dataObject = MyDataHolder.getInstance().getData("dbid_pushalerts");
                // If the holder has no PushAlerts, the values from an earlier call stay in place.
                if(dataObject instanceof PushAlerts){
                    mPushAlerts = (PushAlerts)dataObject;
                    mPushAArray = mPushAlerts.pushalerts;
                    mOmnitureModel = mPushAlerts.omnitureModel;
                }

                if(setNotifyTextView){
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("alertsheader");

                    // The callout block, including the towns and the edit row, appears only when
                    // the cached data has a callout.
                    if(mPushAlerts != null && mPushAlerts.callout != null){
                        mPAManagerAdapter.mCalloutModel = mPushAlerts.callout;
                        dataList.add("calloutHeader");
                        dataList.add("calloutLabel_"+ mPushAlerts.callout.label1);
                        Object myTownsData = MyDataHolder.getInstance().getData("dbid_mytownslist");
                        if(myTownsData instanceof ArrayList){
                            ArrayList<SectionModel> mMyTOwns = (ArrayList<SectionModel>) myTownsData;
                            for(SectionModel myTown: mMyTOwns){
                                dataList.add(myTown.title);
                            }
                        }
                        dataList.add("editTowns");
                        dataList.add("calloutLabel_" + mPushAlerts.callout.label2);
                    }

                    if(mPushAArray != null && mPushAArray.size() > 0) {
                        dataList.addAll(mPushAArray);
                    }

                    if(mPAManagerAdapter != null) {
                        // The list is replaced with a new one rather than changed in place, and
                        // the enabled flag is pushed again before the redraw.
                        mPAManagerAdapter.mList = new ArrayList<>();
                        mPAManagerAdapter.mList.addAll(dataList);
                        mPAManagerAdapter.mChecksEnabled = mAlertsEnabled;
                        mPAManagerAdapter.notifyDataSetChanged();
                    }
                }


            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * A header event stores the new state in the adapter, redraws every row, and enables or
     * disables pushes. An item event reads the tag stored on the switch under tag_metaItem and
     * subscribes or unsubscribes it. An empty or missing tag is ignored.
     */
    protected void onSwitchCheckChanged(boolean isAlertsEnabled, CompoundButton compoundButton, boolean checked){
        try{
            if(isAdded() && getActivity() != null) {

                if (isAlertsEnabled) {
                    mPAManagerAdapter.mChecksEnabled = checked;
                    mPAManagerAdapter.notifyDataSetChanged();
                    LocalAlerts.enablePushes(mApplication, checked);
                } else {

                    String dfpTag = (String) compoundButton.getTag(R.id.tag_metaItem);
                    if(TextUtils.isEmpty(dfpTag) == false){
                        LocalAlerts.updateTags(mApplication, dfpTag, checked);
                    }

                }
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uses a fixed page name unless the cached PushAlerts supplied a tracking model. The model,
     * which may be null, is passed through as well.
     */
    public void trackOmniture() {
        try {
            String pageName = "alerts - peltato:alerts";
            if(mOmnitureModel != null){
                pageName = mOmnitureModel.pageName;
            }

            HashMap<String, String> contextData = new HashMap<>();
            contextData.put("contentDirectory", "alerts");
            OmnitureTracking.trackState(pageName, mOmnitureModel, PeltatoEnums.OmnitureSource.App, contextData);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // The refresh runs before tracking so that trackOmniture sees the tracking model just
            // read from the holder.
            checkPushData(true);
            trackOmniture();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_alerts;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try{
            // The adapter is released and detached before super, so the next onActivityCreated
            // builds a new one.
            if(mPAManagerAdapter != null){
                mPAManagerAdapter.onAdapterDestroyed();
                mPAManagerAdapter = null;
            }
            if(mRecyclerview != null){
                mRecyclerview.setAdapter(null);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }

        super.onDestroyView();
    }
}
