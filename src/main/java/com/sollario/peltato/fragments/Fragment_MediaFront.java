/*
 * Shows a pull-to-refresh list of photo or video items for one section, chosen by mIsPhoto.
 * onActivityCreated builds the phone or tablet adapter and fills it from a SectionFrontModel
 * cached in MyDataHolder under the section link; if none is cached it downloads one, and the
 * download callback reads the cache again on the UI thread. Item taps open a stub, start a share
 * or open a "more in" picker, whose result in onActivityResult can switch to a sub-section and
 * reload. Lifecycle callbacks pause, resume and destroy adverts and Parse.ly engagement, and
 * Omniture state tracking is limited to one call per second by mOnlyOneAllowed.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltato.readerui.models.navigation.SectionModel;
import com.peltato.readerui.models.navigation.TabModel;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_FragmentHolder;
import com.sollario.peltato.adapters.Adapter_MediaFront;
import com.sollario.peltato.adapters.Adapter_MediaFront_Tablet;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.threading.PSThreadManager;
import com.sollario.peltato.dialogs.Dialog_FragmentHolder;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.SectionFrontModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.sollario.utilities.DeviceUtils;
import com.parsely.parselyandroid.ParselyMetadata;
import com.parsely.parselyandroid.ParselyTracker;

import java.util.ArrayList;

public class Fragment_MediaFront extends Fragment_Basic implements SwipeRefreshLayout.OnRefreshListener {

    //Class Vars
    protected RecyclerView mRecyclerView;
    /**
     * Built in getAdapter as Adapter_MediaFront_Tablet on extra-large tablets, otherwise
     * Adapter_MediaFront; both are handled through this base type.
     */
    protected Adapter_MediaFront mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Top-level section this fragment shows; it must be set before onActivityCreated, or nothing
     * is loaded.
     */
    public SectionModel mSectionModel;
    /**
     * Front content last read from MyDataHolder; populateAdapter hands it to the adapter and
     * onCoreItemClicked reads its first content block.
     */
    private SectionFrontModel mSectionFrontModel;
    private String mCoreUrl;
    private View mMoreInAnchor;
    /**
     * Tablet "more in" dialog; kept so its cancel listener can drop the reference.
     */
    private Dialog_FragmentHolder mMoreInHolder;
    /**
     * Sub-section picked in the "more in" picker; when set it replaces mSectionModel in
     * getSectionModel, so downloads and caching use it.
     */
    private SectionModel mSubSectionModel;
    /**
     * Chooses the photo or video adapter contents, the cache key and the stub origin.
     */
    public boolean mIsPhoto = false;
    /**
     * Starts true so the first onResume skips Omniture tracking, which populateAdapter already
     * does once content arrives; set true again before reloads triggered by the picker.
     */
    public boolean mOmnitureDisabled = true;
    /**
     * Throttle flag for trackOmniture, cleared one second after each tracked state.
     */
    private boolean mOnlyOneAllowed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views from the inflated layout, and each lookup is null-checked so a layout lacking
     * a view still loads. At this point mAdapter is still null, so the layout-manager call only
     * installs the manager.
     */
    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        try{
            mRecyclerView = rootView.findViewById(R.id.layout_recyclerview);
            if(mRecyclerView!=null){
                setRecyclerViewLayoutManager(getResources().getConfiguration());
            }

            mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
            if(mSwipeRefreshLayout!=null){
                mSwipeRefreshLayout.setOnRefreshListener(this);
                mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_peltato_core,
                        R.color.red_peltato_core);
            }

            mMoreInAnchor = rootView.findViewById(R.id.guideline1);

            //Parsely
            ParselyTracker.sharedInstance(getContext().getString(R.string.url_parsely),getContext());
            ParselyTracker.sharedInstance().setDebug(false);

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sets a new LinearLayoutManager on every call and, once an adapter exists, rebuilds its
     * contents for the given orientation. Without the rebuild, a rotation would keep the rows laid
     * out for the old orientation.
     */
    private void setRecyclerViewLayoutManager (Configuration orientation) {
        try{
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            if (mAdapter != null) {
                mAdapter.mOrientationLand = orientation.orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (mIsPhoto)
                    mAdapter.setupPhotoAdapterContents();
                else
                    mAdapter.setupVideoAdapterContents();

                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the initial load: the adapter is built first so populateAdapter and reload always have
     * something to fill. The cache is keyed by mSectionModel.link because no sub-section can be
     * chosen yet.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            getAdapter();

            if(mSectionModel!=null){
                //try using in our memory pool
                Object o = MyDataHolder.getInstance().getData(mSectionModel.link);
                // A cache hit fills the list straight away with no network call; anything else,
                // including null, shows the refresh spinner and downloads.
                if(o instanceof SectionFrontModel){
                    mSectionFrontModel = (SectionFrontModel) o;
                    setupSectionModelTabs();
                    populateAdapter(false);
                }else{
                    //download Section Core?
                    if(mSwipeRefreshLayout!=null)
                        mSwipeRefreshLayout.setRefreshing(true);
                    reload(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the adapter and wires its click callbacks to this fragment. Open, share and "more
     * in" clicks go through OnOneOffClickListener; the saved-item click uses a plain listener and
     * goes to the application's saved helper.
     */
    private void getAdapter () {
        try{
            if(DeviceUtils.isXLargeTablet(mApplication))
                mAdapter = new Adapter_MediaFront_Tablet(mIsPhoto);
            else
                mAdapter = new Adapter_MediaFront(mIsPhoto);
            mAdapter.mOnClickListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onCoreItemClicked(v);
                }
            };
            mAdapter.mSavedClickedListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplication.mSavedHelper.onSavedItemClicked(getActivity(), v);
                }
            };
            mAdapter.mSharedClickedListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onSharedItemClicked(v);
                }
            };
            mAdapter.mMoreClickedListener = new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openMoreIn(v);
                }
            };
            // The adapter is attached empty; populateAdapter supplies its data later.
            mRecyclerView.setAdapter(mAdapter);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Pushes the current front, section and orientation into the adapter and rebuilds its photo or
     * video contents. isUpdate is true only for refresh results, and only then are background
     * downloads resumed after reload paused them.
     */
    private void populateAdapter (boolean isUpdate) {
        try{
            if(mSwipeRefreshLayout!=null)
                mSwipeRefreshLayout.setRefreshing(false);

            mAdapter.mSectionFront = mSectionFrontModel;
            mAdapter.mSectionModel = mSectionModel;
            mAdapter.mOrientationLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (mIsPhoto)
                mAdapter.setupPhotoAdapterContents();
            else
                mAdapter.setupVideoAdapterContents();
            mAdapter.notifyDataSetChanged();

            //resume downloads upon completion
            if (isUpdate && mApplication !=null && mApplication.mBackgroundDownloadHelper != null) {
                mApplication.mBackgroundDownloadHelper.onResume();
            }

            //Track with omniture
            trackOmniture();

            // Caches the active section model, which is the sub-section when one is chosen, under
            // a photo or video key so other screens can look it up.
            MyDataHolder.getInstance().saveData(mIsPhoto ? "dbid_mediafront_photos" : "dbid_mediafront_videos", getSectionModel());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens the tapped item as a stub. The row's tag holds either a phone MediaModule or a tablet
     * MediaTopModule, and both give the same stub and position; any other tag is ignored.
     */
    private void onCoreItemClicked(View v){
        try{
            if(isAdded() && getActivity()!=null){
                Object metaItem = v.getTag(R.id.tag_metaItem);
                if(metaItem instanceof Adapter_MediaFront.MediaModule || metaItem instanceof Adapter_MediaFront_Tablet.MediaTopModule){
                    String coreItemClicked = "";
                    StubModel stubModel;
                    int position;
                    if(metaItem instanceof Adapter_MediaFront.MediaModule) {
                        Adapter_MediaFront.MediaModule obj = (Adapter_MediaFront.MediaModule) metaItem;
                        stubModel = obj.stubModel;
                        position = obj.mPosition;
                    } else {
                        Adapter_MediaFront_Tablet.MediaTopModule obj = (Adapter_MediaFront_Tablet.MediaTopModule) metaItem;
                        stubModel = obj.stubModel;
                        position = obj.mPosition;
                    }

                    // Builds the tracking label from the front title and stub id, e.g. title
                    // "Photos" and id "42" give "Photos42".
                    coreItemClicked = mSectionFrontModel.title + stubModel.id;

                    //Get the whole section attached with the stub
                    ArrayList<StubModel> items = new ArrayList<>(mSectionFrontModel.content.get(0).items);

                    int returnPos = 0;
                    // Image galleries always start at position 0; every other content type starts
                    // at the tapped position.
                    if(!ParserConsts.PeltatoContentType.IMAGEGALLERY.equals(stubModel.contentType)) {
                        returnPos = position;
                    }

                    mApplication.loadStub(getActivity(),
                            stubModel,
                            items,
                            returnPos,
                            mSectionFrontModel.title, coreItemClicked,
                            mIsPhoto ? MyApplication.StubOrigin.FromPhotos : MyApplication.StubOrigin.FromVideos);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The share button's tag is the StubModel itself, and its title, share link and Omniture data
     * feed the native share flow.
     */
    private void onSharedItemClicked(View v){
        try{
            if(isAdded() && getActivity()!=null){
                Object metaItem = v.getTag(R.id.tag_metaItem);
                if(metaItem instanceof StubModel){
                    StubModel stubModel = (StubModel) metaItem;
                    new NativeShareHijacker(getActivity()).setupHijacker(stubModel.title, stubModel.shareLink, stubModel.omniture);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Request codes matched in onActivityResult to tell apart the picker result, a returned
     * article to scroll to, and a full-body return.
     */
    private static final int REQUEST_CODE_MOREINQ= 1198;
    private static final int CHOSEN_STUB_REQUEST = 2001;
    private static final int FULL_BODY_REQUEST_CODE = 1920;

    /**
     * Opens the "more in" section picker. The section model is first saved in MyDataHolder under
     * "moreparent" plus its link, and only that key is passed on, so the picker reads the model
     * from the cache. Extra-large tablets show the picker as a dialog fragment; other devices
     * start Activity_FragmentHolder. Both paths return through onActivityResult with
     * REQUEST_CODE_MOREINQ.
     */
    private void openMoreIn(View v){
        try{
            if(isAdded() && getActivity()!=null){
                String sectionKey = "moreparent" + mSectionModel.link;
                MyDataHolder.getInstance().saveData(sectionKey,mSectionModel);
                // The current-section title comes from getSectionModel, so after a sub-section is
                // picked the picker is told about that sub-section.
                String incSection = getSectionModel().title;
                if(DeviceUtils.isXLargeTablet(getActivity())){
                    //Launch MoreIn picker as a dialog
                    FragmentManager fm = getFragmentManager();
                    if(fm != null){
                        // Removes any fragment already tagged "dialog" in the same transaction, so
                        // a second tap does not stack two pickers.
                        Fragment prev = fm.findFragmentByTag("dialog");

                        FragmentTransaction ft = fm.beginTransaction();
                        if (prev != null)
                            ft.remove(prev);
                        ft.addToBackStack(null);

                        Bundle bundle = new Bundle();
                        bundle.putString("loadThisFragment", Fragment_MoreIn.class.getName());
                        bundle.putInt("dialogWidth", getResources().getDimensionPixelOffset(R.dimen.width_dialog_morein));
                        bundle.putInt("dialogHeight", getResources().getDimensionPixelOffset(R.dimen.height_dialog_morein));
                        bundle.putBoolean("isDialogFragment", true);

                        bundle.putBoolean("moreinaddcurrent", false);
                        bundle.putString("dbid_sectionmodel", sectionKey);
                        bundle.putString("moreincurrentsection", incSection);

                        // Create and show the dialog.
                        mMoreInHolder = new Dialog_FragmentHolder();
                        mMoreInHolder.setArguments(bundle);
                        // Only drops the stored reference; cancelling causes no reload.
                        mMoreInHolder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                try{
                                    if(isAdded() && getActivity() !=null && mMoreInHolder!=null){
                                        mMoreInHolder = null;
                                    }
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });

                        // Making this fragment the target sends the dialog's result to
                        // onActivityResult under the same request code the phone path uses.
                        mMoreInHolder.setTargetFragment(this, REQUEST_CODE_MOREINQ);
                        mMoreInHolder.source = mMoreInAnchor;
                        mMoreInHolder.show(fm, "dialog");
                    }
                }else{
                    Intent myIntent = new Intent(getActivity(), Activity_FragmentHolder.class);
                    myIntent.putExtra("loadThisFragment", Fragment_MoreIn.class.getName());
                    myIntent.putExtra("dbid_sectionmodel", sectionKey);
                    myIntent.putExtra("moreincurrentsection", incSection);
                    myIntent.putExtra("moreinaddcurrent", false);
                    startActivityForResult(myIntent, REQUEST_CODE_MOREINQ);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Pull-to-refresh always downloads again and passes true, so the adapter update resumes
     * background downloads and a success toast is shown.
     */
    @Override
    public void onRefresh() {
        reload(true);
    }

    /**
     * Pauses background downloads, then asks the core downloads helper for the front of
     * getSectionModel(). Results arrive through the listener: success goes to sectionDownloaded,
     * failure to onDownloadFailed, and the URL is kept in mCoreUrl. Nothing happens if the
     * fragment is detached.
     */
    private void reload(final boolean isRefresh){
        try{
            if(isAdded() && getActivity()!=null){
                if(mApplication != null && mApplication.mBackgroundDownloadHelper!=null){
                    mApplication.mBackgroundDownloadHelper.onPause(false);
                }

                Listeners.Listener_CoreDownload downloadListener = new Listeners.Listener_CoreDownload() {
                    @Override
                    public void downloadSuccessful() {
                        sectionDownloaded(isRefresh);
                    }

                    @Override
                    public void downloadUrl(String url) {
                        mCoreUrl = url;
                    }

                    @Override
                    public void downloadFailed(final String url, final BaseError error) {
                        onDownloadFailed(url, error);
                    }
                };
                mApplication.mCoreDownloadsHelper.downloadSectionFront(getContext(), "nv4_sections", getSectionModel(), downloadListener);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The download callback carries no data, so the front is read back from MyDataHolder under the
     * active section's link. The work is posted to the UI thread because the adapter and spinner
     * are touched. If the cache holds no SectionFrontModel the list is left as is, but a refresh
     * still shows the success toast.
     */
    private void sectionDownloaded(final boolean isRefresh) {
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try{
                if(isAdded() && getActivity()!=null){
                    Object o = MyDataHolder.getInstance().getData(getSectionModel().link);
                    if(o instanceof SectionFrontModel){
                        mSectionFrontModel = SectionFrontModel.class.cast(o);
                        setupSectionModelTabs();
                        if(mSwipeRefreshLayout!=null)
                            mSwipeRefreshLayout.setRefreshing(false);
                        populateAdapter(isRefresh);
                    }

                    if(isRefresh)
                        displayToast("Content updated successfully", true);
                }
            }catch (Exception e){e.printStackTrace();}
        });
    }

    /**
     * Shows the error's user message and stops the spinner; the list keeps whatever it showed
     * before.
     */
    protected void onDownloadFailed(final String url, final BaseError error) {
        try{
            if(isAdded() && getActivity()!=null){
                displayToast(error.getUserMsg(getActivity()), false);
                if(mSwipeRefreshLayout!=null){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    //Copy the mSectionFrontModel tabs into the current section model
    private void setupSectionModelTabs () {
        try{
            if(mSectionFrontModel.title.equals(mSectionModel.title)){
                if(mSectionFrontModel.tabs!=null && mSectionFrontModel.tabs.size()>0){
                    mSectionModel.tabs = new ArrayList<>();
                    for(TabModel tabModel: mSectionFrontModel.tabs){
                        SectionModel s = new SectionModel(tabModel);
                        mSectionModel.tabs.add(s);
                    }
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Returns the picked sub-section when set, otherwise the main section, or null when neither is
     * set.
     */
    protected SectionModel getSectionModel(){
        if(mSubSectionModel != null)
            return mSubSectionModel;
        else if(mSectionModel != null)
            return mSectionModel;
        else
            return null;
    }

    //Track the state of this section with omniture
    protected void trackOmniture(){
        try{
            if(getUserVisibleHint() && mSectionFrontModel !=null && mSectionFrontModel.omniture!=null && !mOnlyOneAllowed){
                mOnlyOneAllowed = true;
                OmnitureTracking.trackState(mSectionFrontModel.omniture.pageName, mSectionFrontModel.omniture, PeltatoEnums.OmnitureSource.App);
                if(mHandler!=null){
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded() && getActivity()!=null)
                                mOnlyOneAllowed = false;
                        }
                    }, 1000);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Handles results only when resultCode is RESULT_OK; cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_MOREINQ:
                    try{
                        if(data.getExtras()!=null){
                            String moreinSelection = data.getExtras().getString("moreinselection", "");
                            if(!TextUtils.isEmpty(moreinSelection)){
                                //decide between a 2nd level section (from this current section)
                                //					OR the current section itself
                                SectionModel mSectionModel = null;
                                // Picking the current section's title clears any sub-section and
                                // reloads the main section, leaving the local null so the type
                                // checks below are skipped. Any other title is looked up among the
                                // parent's tabs, and no match also leaves it null.
                                if(!moreinSelection.equals(this.mSectionModel.title)){
                                    for(SectionModel subSection: this.mSectionModel.tabs){
                                        if(subSection.title.equals(moreinSelection)){
                                            mSectionModel = subSection;
                                            break;
                                        }
                                    }
                                }else{
                                    mOmnitureDisabled = true;
                                    mSubSectionModel = null;
                                    if(mSwipeRefreshLayout!=null)
                                        mSwipeRefreshLayout.setRefreshing(true);
                                    reload(false);
                                }
                                if(mSectionModel!=null){
                                    // Section-like types become the active sub-section and are
                                    // downloaded with isRefresh true, so the update resumes
                                    // downloads and shows the success toast. Web-like types open a
                                    // web view instead and leave the list alone; other types do
                                    // nothing.
                                    if(mSectionModel.type.equals(ParserConsts.PeltatoContentType.MAIN) || mSectionModel.type.equals(ParserConsts.PeltatoContentType.SUBSECTION) || mSectionModel.type.equals(ParserConsts.PeltatoContentType.BLANK) || mSectionModel.type.equals(ParserConsts.PeltatoContentType.SCORES) ||  mSectionModel.type.equals(ParserConsts.PeltatoContentType.COMMUNITY)){
                                        //it's a section more in choice [as it cannot be the current section]
                                        mOmnitureDisabled = true;
                                        mSubSectionModel = mSectionModel;
                                        if(mSwipeRefreshLayout!=null)
                                            mSwipeRefreshLayout.setRefreshing(true);
                                        reload(true);
                                    }

                                    else if (mSectionModel.type.equals(ParserConsts.PeltatoContentType.WEBLINK) || mSectionModel.type.equals(ParserConsts.PeltatoContentType.WEBVIEW) || mSectionModel.type.equals(ParserConsts.PeltatoContentType.ADVERTISING)){
                                        //web based choice from the more in picker selection
                                        mApplication.loadWebView(getActivity(), mSectionModel.title, mSectionModel.link, true);
                                    }
                                }
                            }
                        }
                    }catch(Exception e){e.printStackTrace();}
                    break;
                case CHOSEN_STUB_REQUEST:
                    //Scroll to the article that was returned
                    try {
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                // Both the article id and module id must be present; the adapter
                                // returns -1 when it can't find the article, and then no scroll
                                // happens.
                                String articleId = extras.getString("articleId", null);
                                String sectionName = extras.getString("moduleId", null);

                                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(sectionName)) {
                                    if (mAdapter != null) {
                                        int scrollPosition = mAdapter.findArticle(articleId, sectionName);
                                        if (scrollPosition != -1) {
                                            RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
                                            if (manager instanceof LinearLayoutManager)
                                                ((LinearLayoutManager) manager).scrollToPositionWithOffset(scrollPosition, 0);
                                        }
                                    }
                                }

                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case FULL_BODY_REQUEST_CODE:
                    try {
                        if (data != null && data.getExtras() != null) {
                            Bundle extras = data.getExtras();
                            String articleDBID = extras.getString("articleId");
                            if(!TextUtils.isEmpty(articleDBID)){
                                // The stub list is cached under the article id. It is removed once
                                // read so it does not stay in the holder, and only an ArrayList is
                                // accepted.
                                Object o = MyDataHolder.getInstance().getData(articleDBID);
                                if(o instanceof ArrayList){//get the section that launched this
                                    MyDataHolder.getInstance().removeData(articleDBID);//destroy this
                                    ArrayList<StubModel> items = (ArrayList<StubModel>) o;
                                    // A missing "stubposition" reads as 0; a position outside the
                                    // list throws and the catch drops the result.
                                    int pos = extras.getInt("stubposition");
                                    StubModel mReturnStubModel = items.get(pos);

                                    if(mReturnStubModel!=null){
                                        String parentSection = extras.getString("parentsection");
                                        String origin = extras.getString("stuborigin");
                                        String articleArrayID = extras.getString("dbid_article");

                                        //resolve the stub origin, defaulting to Regular
                                        MyApplication.StubOrigin stubOrigin = MyApplication.StubOrigin.Regular;
                                        if (!TextUtils.isEmpty(origin)) {
                                            stubOrigin = MyApplication.StubOrigin.valueOf(origin);
                                        }

                                        if(isAdded() && getActivity()!=null)
                                            mApplication.loadStub(getActivity(),mReturnStubModel,items, pos, parentSection,articleArrayID,stubOrigin);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Can be called before the adapter exists, hence the null check; the adapter receives the new
     * visibility and refreshes its adverts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try{
            if(mAdapter!=null){
                mAdapter.mIsVisible = getUserVisibleHint();
                mAdapter.refreshAdverts();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // onPause passes true and onDestroyView passes null; false here resumes the adverts
            // paused in onPause.
            if(mAdapter!=null){//unpause any adverts paused onPause
                mAdapter.onPauseResumeDestroyAdverts(false);

                // A saved-items change made elsewhere redraws the list once, and the flag is
                // cleared so later resumes skip the redraw.
                if(mApplication.mSavedAltered){
                    mAdapter.notifyDataSetChanged();
                    mApplication.mSavedAltered = false;
                }
            }

            // The resume right after a picker-triggered reload or the first load skips tracking,
            // because populateAdapter tracks when content arrives.
            if(mOmnitureDisabled)
                mOmnitureDisabled = false;
            else
                trackOmniture();

            if(mSectionModel != null && mSectionModel.link != null) {
                // Strips the JSON path part and device query from the feed link to get the page
                // URL sent to Parse.ly, e.g. "…/photos/json?device=androidphone-a5" becomes
                // "…/photos".
                String link = mSectionModel.link.replace("/json", "").replace("?device=androidphone-a5", "")
                        .replace("?device=androidphone-a5", "");
                String postName = null;
                if(mSectionModel.title != null) {
                    postName = mSectionModel.title;
                }
                // The section title goes into two fields of the metadata; a null title leaves both
                // null.
                ParselyMetadata parselyMetadata = new ParselyMetadata(null, link, postName, null, null, postName, null);
                ParselyTracker.sharedInstance().trackPageview(link, null, parselyMetadata,null);
                Log.d("ArticleTracking", "Current visible postName is : " + postName);
                // Engagement started here is stopped in onPause and in onStopParsely.
                ParselyTracker.sharedInstance().startEngagement(link,null);
            }


        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Flushes queued Parse.ly events and stops engagement and the flush timer; called once from
     * onDestroyView.
     */
    private void onStopParsely(){
        ParselyTracker.sharedInstance().flushEventQueue();
        ParselyTracker.sharedInstance().stopEngagement();
        ParselyTracker.sharedInstance().stopFlushTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            if(mAdapter!=null)
                mAdapter.onPauseResumeDestroyAdverts(true);

            // Ends the engagement that onResume started, so time away from the page is not
            // counted.
            ParselyTracker.sharedInstance().stopEngagement();
        }catch (Exception e){e.printStackTrace();}
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try{
            // Rotation rebuilds the adapter contents with the new orientation instead of
            // recreating the fragment.
            setRecyclerViewLayoutManager(newConfig);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Destroys adverts and releases adapter resources, then flushes Parse.ly, before the base
     * class tears the view down.
     */
    @Override
    public void onDestroyView() {
        try{
            if(mAdapter!=null){
                mAdapter.onPauseResumeDestroyAdverts(null);
                mAdapter.onAdapterDestroyed();
            }

            onStopParsely();
        }catch (Exception e){e.printStackTrace();}
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_mediatab;
    }

}
