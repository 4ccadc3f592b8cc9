/*
 * Lets the user add or remove towns in their saved "my towns" list by searching a downloaded list
 * of cities. setupContents reads the current list from MyDataHolder, wires both adapters to
 * onCityClicked and starts the download. onFeedDownloaded then loads the city list from
 * MyDataHolder, builds a link-keyed map, hides the spinner, tracks the page and renders the
 * current towns. Typing filters cities by name prefix and leaves out towns already saved, and
 * tapping a row toggles that town in mMyTownList. On back, a changed list is written to
 * MyDataHolder and to a file, and the caller gets a result flag.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltato.readerui.models.navigation.SectionModel;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.LocalAlerts;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Search_ExistingTowns;
import com.sollario.peltato.adapters.Adapter_Search_MyTowns;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Activity_Search_MyTown extends Activity_Basic {

    /**
     * mRecyclerView shows search results; mExistingTownsRecyclerView shows the towns currently in
     * the user's list.
     */
    protected RecyclerView mRecyclerView, mExistingTownsRecyclerView;
    protected TextView mBackButton;
    protected View mClearSearchButton, mSpinnerLayout;
    protected EditText mSearchEditTV;

    //Adapters (search results and existing towns)
    protected Adapter_Search_MyTowns mAdapter;
    protected Adapter_Search_ExistingTowns mExistingAdapter;

    //List of all cities
    protected ArrayList<CityModel> mMyTownDatabase;
    //Map used for easy comparison check from existing to original array
    protected HashMap<String, CityModel> mMyTownMap;

    //Current my towns list
    protected ArrayList<SectionModel> mMyTownList;
    /**
     * Keyed by link and rebuilt from mMyTownList on each populateExistingAdapter run;
     * onSearchTextChanged uses it to keep already-saved towns out of the results.
     */
    protected HashMap<String, SectionModel> mMyExistingTownMap;

    /**
     * Set by any toggle and never reset, so adding and then removing the same town still counts as
     * a change and triggers a save on close.
     */
    protected boolean mListUpdated = false;
    protected boolean isFromAlerts;

    /**
     * dialogHeight and dialogWidth are only defaults; handleRotation replaces them with dimension
     * resources before sizing the window.
     */
    protected boolean isDialog = false;
    protected int dialogHeight = 550;
    protected int dialogWidth = 600;

    @Override
    protected void preSetupExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only the key's presence is checked, so an "isDialog" extra set to false still
                // turns dialog mode on.
                if (extras.containsKey("isDialog"))
                    isDialog = true;

                // Chooses the toolbar title in setupActionBar; it stays false when the extra is
                // absent.
                isFromAlerts = extras.getBoolean("isFromAlerts",false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void activityAnimation(boolean isStart) {
        // In dialog mode the transition animation is skipped entirely, on both start and finish.
        if(!isDialog)
            super.activityAnimation(isStart);
    }

    @Override
    protected void setRotationLock() {
        super.setRotationLock();

        try {
            // Dialog mode sizes the window through handleRotation and swaps the container
            // background for a rounded drawable.
            if(isDialog) {
                handleRotation();
                ConstraintLayout mConstraintLayout = findViewById(R.id.layout_fragmentHolder_container);
                if (mConstraintLayout != null) {
                    Drawable myDrawable = getResources().getDrawable(R.drawable.dialog_rounded);
                    mConstraintLayout.setBackground(myDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search_mytowns;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        try {
            if (mToolbar != null) {
                mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);

                // Back goes through onBackPressed so closeSearchMyTown runs and can save before
                // the activity finishes.
                if (mBackButton != null)
                    mBackButton.setOnClickListener(v -> onBackPressed());

                mToolbarTitle = mToolbar.findViewById(R.id.layout_toolbar_title);
            }

            mSpinnerLayout = findViewById(R.id.layout_spinnercontainer);

            mRecyclerView = findViewById(R.id.layout_recyclerview);
            if (mRecyclerView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }

            mExistingTownsRecyclerView = findViewById(R.id.layout_recyclerview2);
            if (mExistingTownsRecyclerView != null) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mExistingTownsRecyclerView.setLayoutManager(mLayoutManager);
            }

            //Search bar (Edittext)
            mSearchEditTV = findViewById(R.id.layout_edittext);
            if (mSearchEditTV != null) {
                mSearchEditTV.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    // Runs on every edit, including the setText("") from the clear button, which
                    // sends an empty term and empties the results list.
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        onSearchTextChanged(s.toString());
                    }
                });
            }

            //Clear Icon (Clears search edittext)
            mClearSearchButton = findViewById(R.id.clear_icon);
            if (mClearSearchButton != null) {
                mClearSearchButton.setOnClickListener(v -> {
                    try {
                        if (mSearchEditTV != null)
                            mSearchEditTV.setText("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSearchTextChanged(String term) {
        try {
            ArrayList<CityModel> filteredArray = new ArrayList<CityModel>();

            // An empty term leaves filteredArray empty, which clears the results. Otherwise the
            // match is a case-insensitive prefix test in the US locale, so "spr" matches
            // "Springfield" but not "West Springfield". The loop needs mMyTownDatabase and
            // mMyExistingTownMap, which are built once the download finishes.
            if (!TextUtils.isEmpty(term)) {
                for (CityModel model : mMyTownDatabase) {
                    if (model.city.toLowerCase(Locale.US).startsWith(term.toLowerCase(Locale.US))) {
                        // Towns already in the user's list, matched by link, are left out so the
                        // results show only towns that can be added.
                        if (!mMyExistingTownMap.containsKey(model.link))
                            filteredArray.add(model);
                    }
                }
            }

            populateAdapter(filteredArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }

            if(mToolbarTitle != null) {
                // Alerts entry uses its own title string; otherwise the plain add/remove title is
                // shown.
                mToolbarTitle.setText((isFromAlerts) ? R.string.mytowns_addRemove_alerts_title : R.string.mytowns_addRemove_title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {

        try {
            //Setup our needed data
            Object myObj = MyDataHolder.getInstance().getData("dbid_mytownslist");
            // If the holder has no ArrayList under this key, mMyTownList stays null and
            // populateExistingAdapter does nothing.
            if (myObj instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<SectionModel> tempArray = (ArrayList<SectionModel>) myObj;
                // The list is used as returned by getData, so later adds and removes change that
                // same object.
                mMyTownList = tempArray;
            }

            if (mRecyclerView != null) {
                mAdapter = new Adapter_Search_MyTowns();
                // Both adapters share one click handler, which reads the CityModel from the tapped
                // view's tag_metaItem tag.
                mAdapter.mOnClickListener = this::onCityClicked;
                mRecyclerView.setAdapter(mAdapter);
            }

            if (mExistingTownsRecyclerView != null) {
                mExistingAdapter = new Adapter_Search_ExistingTowns();
                mExistingAdapter.mOnClickListener = this::onCityClicked;
                mExistingTownsRecyclerView.setAdapter(mExistingAdapter);
            }

            // The download finishes asynchronously; results arrive through onFeedDownloaded or
            // myTownsFailed.
            downloadMyTowns();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCityClicked(View v) {
        if (v != null) {
            try {
                Object metaObj = v.getTag(R.id.tag_metaItem);
                if (metaObj instanceof CityModel) {
                    CityModel myModel = (CityModel) metaObj;

                    // Passed to LocalAlerts.updateTags so push tags follow the toggle direction.
                    boolean addedTown = true;

                    //Remove the town if it is already in the list, else add it
                    int mIndex = -1;
                    //Check if we have an existing entry for this model
                    int length = mMyTownList.size();
                    // Towns are identified by link. The scan does not stop early, so with
                    // duplicate links the last match is the one removed.
                    for (int i = 0; i < length; i++) {
                        SectionModel sideModel = mMyTownList.get(i);
                        if (sideModel.link.equals(myModel.link)) {
                            mIndex = i;
                        }
                    }

                    //if index is found, remove. If not found, add
                    if (mIndex != -1) {
                        // Removing an entry leaves the originalpos values of the remaining entries
                        // unchanged.
                        mMyTownList.remove(mIndex);

                        addedTown = false;
                    } else {
                        //Add new (transform to sideModel) town
                        SectionModel sectionModel = new SectionModel();
                        sectionModel.title = myModel.city;
                        sectionModel.link = myModel.link;
                        sectionModel.type = ParserConsts.PeltatoContentType.COMMUNITY;
                        sectionModel.swipe = false;
                        sectionModel.parent = getResources().getString(R.string.MY_TOWNS);
                        // A new town's position is the list size before it is appended: with 3
                        // towns saved, the new entry gets originalpos and currentpos 3 and goes
                        // last.
                        sectionModel.originalpos = mMyTownList.size();
                        sectionModel.currentpos = sectionModel.originalpos;

                        mMyTownList.add(sectionModel);
                    }

                    // Push tags use the city name, not the link, and are only touched when push
                    // alerts are enabled.
                    if(LocalAlerts.isPushAlertsEnabled(mApplication)) {
                        LocalAlerts.updateTags(mApplication, myModel.city, addedTown);
                    }

                    //Trim list
                    mMyTownList.trimToSize();

                    if (mExistingAdapter != null) {
                        // Rebuilding the existing list also rebuilds mMyExistingTownMap, which the
                        // search filter below depends on.
                        populateExistingAdapter();
                    }

                    if (mAdapter != null) {
                        //If we are filtering, rerun the search to update the results
                        String mSearched = mSearchEditTV.getText().toString();
                        // Reruns the current search so a just-added town disappears from the
                        // results, or a just-removed one comes back.
                        if (!TextUtils.isEmpty(mSearched))
                            onSearchTextChanged(mSearched);
                    }

                    if (mBackButton != null) {
                        // Once anything changes, the back button reads "Done" to show that leaving
                        // will keep the edits.
                        mBackButton.setText(R.string.Done);
                    }

                    mListUpdated = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void downloadMyTowns() {
        try {
            // Only success and failure are handled; the downloadUrl callback is a no-op.
            Listeners.Listener_CoreDownload myListener = new Listeners.Listener_CoreDownload() {
                @Override
                public void downloadSuccessful() {
                    onFeedDownloaded();
                }

                @Override
                public void downloadFailed(String storage, BaseError pError) {
                    myTownsFailed(storage, pError);
                }

                @Override
                public void downloadUrl(String url) {
                }
            };

            mApplication.mDownloadsHelper.downloadMyTownsList(this, myListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFeedDownloaded() {

        try {
            String rawURL = getResources().getString(R.string.urls_community);
            String myURL;

            //Replace and format...
            myURL = rawURL.replace("{DEVICE}", mApplication.mDeviceType);

            Object masterContainerObj = MyDataHolder.getInstance().getData(myURL);
            if (masterContainerObj instanceof ArrayList) {
                @SuppressWarnings("unchecked")
                ArrayList<CityModel> tempHomeArray = (ArrayList<CityModel>) masterContainerObj;
                mMyTownDatabase = tempHomeArray;

                mMyTownMap = new HashMap<>();

                // Builds a link-to-city lookup for the existing-towns adapter; with duplicate
                // links, the later city overwrites the earlier one.
                for (CityModel myTowns : mMyTownDatabase) {
                    mMyTownMap.put(myTowns.link, myTowns);
                }
            }

            // The spinner is hidden even if no city list was found under the key.
            mApplication.setVisibility(mSpinnerLayout, View.GONE);

            trackOmniture();

            // The current towns list is only rendered after the download succeeds, because it also
            // needs the city database and map.
            populateExistingAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateAdapter(ArrayList<CityModel> searchedAdapter) {
        try {
            if (mAdapter != null) {
                // The search adapter gets the user's current list along with the filtered cities.
                mAdapter.mMyTownList = mMyTownList;
                mAdapter.mMyTownDatabase = searchedAdapter;
                mAdapter.setupAdapterContents();
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateExistingAdapter() {
        try {
            // Adapter updates are wrapped in a Runnable and handed to
            // PSThreadManager.submitOnUiThread rather than run directly.
            Runnable myRunnable = () -> {
                try {
                    if (mExistingAdapter != null && mMyTownList != null) {
                        mExistingAdapter.mMyTownList = mMyTownList;

                        // A fresh map each time means towns removed from the list stop being
                        // hidden from search results.
                        mMyExistingTownMap = new HashMap<>();
                        for (SectionModel sectionModel : mMyTownList) {
                            mMyExistingTownMap.put(sectionModel.link, sectionModel);
                        }

                        mExistingAdapter.mMyTownDatabase = mMyTownDatabase;
                        mExistingAdapter.mMyTownMap = mMyTownMap;
                        mExistingAdapter.setupAdapterContents();
                        mExistingAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            PSThreadManager.getInstance().submitOnUiThread(myRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void myTownsFailed(String storage, BaseError pError) {
        try {
            //Cancel the download
            try {
                // Cancelling is in its own try block so a failure there still lets the toast show
                // and the spinner hide.
                mApplication.mDownloadsHelper.onDownloadCanceled(storage, "nv4_mytownsearch");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                displayToast(pError.getUserMsg(this), false);

                if (mSpinnerLayout != null) {
                    if (mSpinnerLayout.getVisibility() != View.GONE)
                        mSpinnerLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeSearchMyTown() {
        try {
            //Save only if the list was changed
            if (mListUpdated) {
                // Saves to the in-memory holder and to the file. When nothing changed, setResult
                // is never called, so the caller gets the default cancelled result.
                MyDataHolder.getInstance().saveData("dbid_mytownslist", mMyTownList);
                SavedObjectsIO.saveToFile(this, mMyTownList, "nv4_custommytown.bodge");

                //Inform the caller that the list was modified
                Intent myIntent = new Intent();
                // The caller can check this extra to decide whether to reload its towns.
                myIntent.putExtra("mytownsmodified", true);

                setResult(RESULT_OK, myIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void trackOmniture() {
        try {
            OmnitureModel myModel = new OmnitureModel();
            // Yields hier "peltato:search" and pageName "search - peltato:search".
            myModel.title = myModel.contentlevel1 = myModel.contentlevel2 = myModel.contentlevel3 = "search";
            myModel.contenttype = "search";

            myModel.hier = "peltato";
            myModel.hier = myModel.hier + ":" + myModel.contentlevel1;

            myModel.pageName = myModel.title + " - " + myModel.hier;

            HashMap<String, String> mapAppender = null;

            // The pending app link is used once: it is attached to this page's tracking and then
            // cleared so later trackState calls do not repeat it.
            if (!TextUtils.isEmpty(OmnitureTracking.mAppLink)) {

                mapAppender = new HashMap<>();

                String mAppLink = OmnitureTracking.mAppLink;
                String mAppLinkPage = getResources().getString(R.string.search_text_mytowns);
                mapAppender.put("appLink", mAppLink.toLowerCase(Locale.ENGLISH));
                mapAppender.put("appLinkPage", mAppLinkPage.toLowerCase(Locale.ENGLISH));

                OmnitureTracking.mAppLink = null;
            }

            OmnitureTracking.trackState(myModel.pageName, myModel, PeltatoEnums.OmnitureSource.App, mapAppender);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the dialog size on every configuration change, since the screen size and
        // dimension resources can differ by orientation; it does nothing outside dialog mode.
        handleRotation();
    }

    private void handleRotation() {
        try {
            if (isDialog) {
                int[] screenSize = DeviceUtils.getScreenSize(this);
                dialogHeight = getResources().getDimensionPixelSize(R.dimen.mytowns_dialog_height);
                dialogWidth = getResources().getDimensionPixelSize(R.dimen.mytowns_dialog_width);
                // Height is capped at screenSize[1]: a 900px dimension with a screen value of 720
                // gives a 720px window, while the width is used unchanged.
                getWindow().setLayout(dialogWidth, Math.min(dialogHeight, screenSize[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Must run before super.onBackPressed so setResult is called before the activity finishes.
        closeSearchMyTown();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            if(mApplication != null) {
                if(mApplication.mBackgroundDownloadHelper != null) {
                    // Called whenever this activity is destroyed, whether or not the list changed,
                    // and before super.onDestroy.
                    mApplication.mBackgroundDownloadHelper.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
