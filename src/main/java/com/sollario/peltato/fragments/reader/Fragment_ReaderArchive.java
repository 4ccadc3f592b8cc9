/*
 * Shows a grid of reader editions for one of three archive modes (ARCHIVE, CLASSIC, FEED_ME) and
 * returns the chosen edition to the calling activity. setupViews finds the controls and sizes the
 * grid. setupContent then builds the adapter, checks the radio button for the mode from the
 * arguments, and calls sortArchiveData, which asks the reader SDK for the publication of the
 * current mode. Each tab change rewrites mArchiveMode and requests again. A delivered edition list
 * is applied only if the mode still matches the one captured when the request was made, so a late
 * reply for an earlier tab is dropped. Visibility changes are posted through mHandler and guarded
 * by isAdded, and the adapter is filled on the UI thread before a tracking state is sent from a
 * background task.
 */
package com.sollario.peltato.fragments.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.adapters.reader.Adapter_ReaderArchive;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mHandler and mApplication, used below but not declared here, are inherited members.
 */
public class Fragment_ReaderArchive extends Fragment_Basic {

    /** Local Variables **/
    protected PeltatoEnums.ArchiveMode mArchiveMode;
    /**
     * Edition-list URLs, built by replacing {PUBGUID} in the shared template with the classic or
     * feed-me publication id. sortArchiveData rebuilds the one for its mode and only tests it for
     * emptiness; the request itself goes by publication id through the SDK content manager.
     */
    protected String mClassicUrl = "", mFeedMeUrl = "";

    /** Local Controls **/
    protected RecyclerView mRecyclerView;
    /**
     * Empty-state text, shown by displayRecycler(false) in place of the grid.
     */
    protected TextView mBlankTV;
    protected RadioGroup mRadioGroup;
    /**
     * Loading indicator container; only displaySpinner changes its visibility.
     */
    protected View mSpinner;
    protected Adapter_ReaderArchive mAdapter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_reader_archive;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        try {
            //Locate controls
            mRadioGroup = (RadioGroup) root.findViewById(R.id.layout_radiogroup);
            // The layout manager is set only when the recycler exists, since
            // setRecyclerLayoutManager calls straight into it.
            mRecyclerView = (RecyclerView) root.findViewById(R.id.layout_recyclerview);
            if(mRecyclerView != null){
                setRecyclerLayoutManager(getResources().getConfiguration());
            }
            mBlankTV = (TextView) root.findViewById(R.id.layout_textview);
            mSpinner = root.findViewById(R.id.layout_spinnercontainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        try {
            // Arguments may be absent; the mode then stays ARCHIVE.
            Bundle bundle = this.getArguments();
            mArchiveMode = PeltatoEnums.ArchiveMode.ARCHIVE;
            if(bundle != null && bundle.containsKey("isarchivemode"))
            {
                // The value under this key is read back as a serialized ArchiveMode enum value.
                mArchiveMode = (PeltatoEnums.ArchiveMode) bundle.getSerializable("isarchivemode");
            }
            // Both URLs are prepared here, before any tab is chosen; sortArchiveData rebuilds them
            // the same way each time it runs.
            String pubId = getString(R.string.reader_classic_pubguid);
            mClassicUrl = getString(R.string.urls_getEditionsFromPubGuid);
            mClassicUrl = mClassicUrl.replace("{PUBGUID}",pubId);

            pubId = getString(R.string.reader_feedme_pubguid);
            mFeedMeUrl = getString(R.string.urls_getEditionsFromPubGuid);
            mFeedMeUrl = mFeedMeUrl.replace("{PUBGUID}",pubId);

            mAdapter = new Adapter_ReaderArchive();
            // Grid taps go to onItemSelected, which reads the edition from the tapped view's tag.
            mAdapter.mItemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemSelected(view);
                }
            };
            mAdapter.mIsZones = false;
            mRecyclerView.setAdapter(mAdapter);

            // Maps the mode to its tab: CLASSIC to the second button, FEED_ME to the third, and
            // ARCHIVE or any other value to the first.
            int checkBtnId = R.id.layout_radioone;
            if(mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC){
                checkBtnId = R.id.layout_radiotwo;
            }
            else if(mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME){
                checkBtnId = R.id.layout_radiothree;
            }
            // The button is checked before the change listener is attached, so this initial
            // selection does not reach onTabSelected. Only the explicit sortArchiveData call below
            // issues the first request.
            mRadioGroup.check(checkBtnId);
            if(mRadioGroup != null) {
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        onTabSelected(group,checkedId);
                    }
                });
            }
            // Starts the first load for the mode chosen above.
            sortArchiveData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner, hides the grid and starts an asynchronous publication request for the
     * current mode. A reply goes to onFeedDownloaded; a failure is reported and hides the spinner.
     */
    protected void sortArchiveData(){
        try {
            displaySpinner(true);
            if(mRecyclerView != null) {
                // INVISIBLE keeps the grid's layout space while loading. displayRecycler(true)
                // makes it visible again once editions arrive.
                mRecyclerView.setVisibility(View.INVISIBLE);
            }

            // Captured so each listener can compare the mode at request time with mArchiveMode at
            // delivery. Example: request CLASSIC, switch to FEED_ME, and the CLASSIC reply
            // arrives. CLASSIC differs from FEED_ME, so that reply is ignored and only the FEED_ME
            // reply fills the grid.
            final PeltatoEnums.ArchiveMode requestMode = mArchiveMode;
            // This shared listener is used only by the FEED_ME branch; the CLASSIC and default
            // branches build their own listeners with the same body.
            IContentManager.IContentListener feedListener = new IContentManager.IContentListener<ReaderPublication>() {
                @Override
                public void deliverContent(ReaderPublication publication) {
                    if (requestMode == mArchiveMode) {
                        onFeedDownloaded(publication.getEditions());
                    }
                }

                @Override
                public void failed(ContentException exception) {
                    // Failure hides the spinner but does not change the grid, which stays
                    // invisible from the start of this method.
                    ReaderManager.reportError(exception);
                    displaySpinner(false);
                }
            };

            // Each branch re-reads its publication id from resources and builds default
            // publication options from it, with the second argument false.
            if (mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME) {
                String pubId = getString(R.string.reader_feedme_pubguid);
                mFeedMeUrl = getString(R.string.urls_getEditionsFromPubGuid);
                mFeedMeUrl = mFeedMeUrl.replace("{PUBGUID}", pubId);
                if (!TextUtils.isEmpty(mFeedMeUrl)) {
                    ContentOptions contentOptions = PSUtils.createDefaultPublicationContentOptions(pubId, false);
                    contentOptions.date = "";
                    ReaderManagerInstance.getInstance().getContentManager().getPublication(contentOptions, feedListener);
                }
            } else if (mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC) {
                String pubId = getString(R.string.reader_classic_pubguid);
                mClassicUrl = getString(R.string.urls_getEditionsFromPubGuid);
                mClassicUrl = mClassicUrl.replace("{PUBGUID}", pubId);
                if (!TextUtils.isEmpty(mClassicUrl)) {
                    ContentOptions contentOptions = PSUtils.createDefaultPublicationContentOptions(pubId, false);
                    contentOptions.date = "";

                    ReaderManagerInstance.getInstance().getContentManager().getPublication(contentOptions, new IContentManager.IContentListener<ReaderPublication>() {
                        @Override
                        public void deliverContent(ReaderPublication publication) {
                            if (requestMode == mArchiveMode) {
                                onFeedDownloaded(publication.getEditions());
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            ReaderManager.reportError(exception);
                            displaySpinner(false);
                        }
                    });
                }
            } else {
                // ARCHIVE, and any other mode, uses the app's main publication id and is the only
                // branch that also turns addToBackStack off.
                String pubId = getString(R.string.publication_guid);
                if (!TextUtils.isEmpty(pubId)) {
                    ContentOptions contentOptions = PSUtils.createDefaultPublicationContentOptions(pubId, false);
                    contentOptions.date = "";
                    contentOptions.addToBackStack = false;

                    ReaderManagerInstance.getInstance().getContentManager().getPublication(contentOptions, new IContentManager.IContentListener<ReaderPublication>() {
                        @Override
                        public void deliverContent(ReaderPublication publication) {
                            if (requestMode == mArchiveMode) {
                                onFeedDownloaded(publication.getEditions());
                            }
                        }

                        @Override
                        public void failed(ContentException exception) {
                            ReaderManager.reportError(exception);
                            displaySpinner(false);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-empty lists refill the adapter, show the grid and hide the spinner. Null or empty lists
     * only hide the spinner, so the grid stays invisible.
     */
    protected void onFeedDownloaded(List<? extends BaseContent> metaContents){
        try {
            if (metaContents != null && metaContents.size() > 0) {
                // Have the editions
                populateAdapter(metaContents);
                // displayRecycler posts through mHandler while populateAdapter submits through
                // PSThreadManager. Both only queue work, so showing the grid and swapping in the
                // list run as separate UI-thread tasks.
                displayRecycler(true);
                displaySpinner(false);
            } else {
                displaySpinner(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onClassicsDownloaded(){
        try {
            if (this.isAdded()) {
                getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onFeedMeDownloaded(){
        try {
            if (this.isAdded()) {
                getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter changes are submitted to the UI thread, since a RecyclerView adapter must be changed
     * and notified on the main thread.
     */
    protected void populateAdapter(final List<? extends BaseContent> metaContents) {
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                // Check fragment is alive
                if (this.isAdded() && getActivity() != null) {

                    if (mAdapter != null) {
                        // The old list is replaced rather than appended to, so after a tab switch
                        // only the new mode's editions are shown.
                        mAdapter.mList = new ArrayList<>();
                        mAdapter.mList.addAll(metaContents);

                        mAdapter.notifyDataSetChanged();
                    }

                    // Fire off Omniture
                    trackOmniture();

                    displaySpinner(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Maps the checked id to a mode: the second button gives CLASSIC, the third FEED_ME, and
     * anything else ARCHIVE. It then gives the matching title to an Activity_FragmentHolder host
     * and reloads for the new mode.
     */
    protected void onTabSelected(RadioGroup group, int checkedId){
        try {
            if(this.isAdded() && getActivity() != null) {
                String title = "";
                if(checkedId == R.id.layout_radiotwo) {
                    // User has selected 'Classic Editions'
                    mArchiveMode = PeltatoEnums.ArchiveMode.CLASSIC;
                    title = getResources().getString(R.string.reader_classiceditions);
                }
                else if(checkedId == R.id.layout_radiothree){
                    // User has selected 'Feed Me'
                    mArchiveMode = PeltatoEnums.ArchiveMode.FEED_ME;
                    title = getResources().getString(R.string.Feed_Me);

                }
                else {
                    // User has selected Archive (Default)
                    mArchiveMode = PeltatoEnums.ArchiveMode.ARCHIVE;
                    title = getResources().getString(R.string.reader_archive);
                }
                // Only an Activity_FragmentHolder host gets the title; any other host gets only
                // the reload.
                if(getActivity() instanceof Activity_FragmentHolder){
                    ((Activity_FragmentHolder)getActivity()).updateBackBtn(title);
                }
                sortArchiveData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only on views tagged with a ReaderEdition. The edition is returned in the "editionguid"
     * extra with RESULT_OK, and the host activity finishes.
     */
    protected void onItemSelected(View view){
        try {
            if(this.isAdded() && getActivity() != null) {
                if (view != null) {
                    Object metaObj = view.getTag(R.id.tag_metaItem);

                    if(metaObj instanceof ReaderEdition) {
                        ReaderEdition edition = (ReaderEdition) metaObj;

                        boolean isConnected = NetworkUtils.isConnected(requireActivity());
                        boolean isCachedEd = ReaderManagerInstance.getInstance().getEditionManager().isDownloaded(edition);
                        // Cases: online returns the edition whether or not it is downloaded.
                        // Offline with a downloaded edition also returns it. Offline with nothing
                        // downloaded shows a toast and stays on this screen.
                        if (!isConnected && !isCachedEd) {
                            Toast.makeText(getActivity(), R.string.reader_notAvailableOffline, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent returnIntent = new Intent();
                            Integer position = (Integer) view.getTag(R.id.tag_metaPosition);
                            returnIntent.putExtra("editionguid", edition.getEditionGuid());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the number of columns based on the following resolutions:
     * Portrait Phone:2
     * Portrait Tablet:3 (XLarge Tablet:4)
     * Landscape Phone:3
     * Landscape Tablet:4 (XLarge Tablet:5)
     */
    protected void setRecyclerLayoutManager(Configuration config) {
        try {
            int grid = 4;
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if(!DeviceUtils.isPhone(mApplication)) {
                    if(DeviceUtils.isXLargeTablet(mApplication)){
                        grid = 5;
                    }
                }else{
                    grid = 3;
                }
            } else {
                if(DeviceUtils.isPhone(mApplication)) {
                    grid = 2;
                } else if (!DeviceUtils.isXLargeTablet(mApplication)) {
                    grid = 3;
                }
            }
            // A new GridLayoutManager replaces the previous one, so existing items re-flow into
            // the new column count without reloading.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), grid);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid and the empty text are mutually exclusive: true gives grid VISIBLE and text GONE,
     * false gives the reverse.
     */
    protected void displayRecycler(final boolean isShow) {
        try {
            if (this.isAdded() && getActivity() != null) {
                // isAdded is checked both before posting and inside the runnable, because the
                // fragment can be detached between the two.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Fragment_ReaderArchive.this.isAdded() && getActivity() != null) {
                                int visibility = View.VISIBLE;
                                int textVisibility = View.GONE;
                                if(!isShow){
                                    visibility = View.GONE;
                                    textVisibility = View.VISIBLE;
                                }
                                if(mRecyclerView != null){
                                    mRecyclerView.setVisibility(visibility);
                                }
                                if(mBlankTV != null){
                                    mBlankTV.setVisibility(textVisibility);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the loading container on the handler's thread. Calls made while detached are
     * dropped, both before and after posting.
     */
    protected void displaySpinner(final boolean isShow) {
        try {
            if (this.isAdded() && getActivity() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Fragment_ReaderArchive.this.isAdded() && getActivity() != null) {

                                if(mSpinner != null) {
                                    int visibility = View.GONE;
                                    if (isShow) {
                                        visibility = View.VISIBLE;
                                    }
                                    mSpinner.setVisibility(visibility);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This callback fires only when the host activity handles the configuration change itself;
     * otherwise the fragment is recreated and setupViews sizes the grid again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            setRecyclerLayoutManager(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * editionType is computed on the calling thread before the background task, so a later tab
     * change cannot alter it. Example: CLASSIC gives "classic", so with a base hier of H the model
     * gets hier "H:classic", title "eedition classic" and pageName "eedition classic-H:classic".
     */
    public void trackOmniture() {
        try {
            final String editionType = mArchiveMode == PeltatoEnums.ArchiveMode.CLASSIC ? "classic" : mArchiveMode == PeltatoEnums.ArchiveMode.FEED_ME ? "feedme":"archive";
            PSThreadManager.getInstance().submit(() -> {
                //Use the Base module.
                OmnitureModel model = OmnitureTracking.getBaseOmnitureModel(getActivity(), "feeds/omniture_reader_base.json");
                if (model != null) {
                    model.hier = model.hier + ":" + editionType;

                    // General Props
                    model.contentlevel3 = editionType;
                    model.title = "eedition " + editionType;
                    // contenttype and pageName both start from the title; pageName then has the
                    // extended hier appended.
                    model.contenttype = model.title;
                    model.pageName = model.title;
                    model.pageName = model.pageName + "-" + model.hier;
                    final HashMap<String, String> props = new HashMap<>();
                    props.put("contentDirectory", editionType);

                    OmnitureTracking.trackState(model.pageName, model, PeltatoEnums.OmnitureSource.Reader, props);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
