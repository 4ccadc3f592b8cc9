/*
 * Shows the user's saved items in a RecyclerView and keeps three copies of that list in step: the
 * save file named by getSaveIOFilename, the fragment's mArticleStubs, and the adapter's mList.
 * onActivityCreated wires the adapter's click and delete callbacks, then getSaveStubs reads the
 * file on a worker thread and hands the result to updateAdapterContents on the UI thread. Adds and
 * deletes write the file first, then patch both in-memory lists. The layout switches between a
 * two-column grid and a single list as orientation and item count change, and the application-wide
 * mSaveSavedAltered flag makes onResume reload when another screen changed the saved set.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_SavedContent;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.PhotoStubModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;
import com.sollario.peltato.utilities.Consts;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Fragment_Saved extends Fragment_Basic {

    /**
     * Copied into the adapter when it is created and again on every updateAdapterContents, so a
     * change here shows only after the next update.
     */
    public boolean mEditMode =  false;

    protected RecyclerView mRecyclerView;
    protected Adapter_SavedContent mSavedContentAdapter;
    /**
     * The fragment's own ordered list, separate from the adapter's mList; item-click positions and
     * the layout choice are computed from this list.
     */
    protected ArrayList<StubModel> mArticleStubs;
    /**
     * The thread whose result may be published; any other loader's result is dropped on the UI
     * thread.
     */
    protected Thread mWorkerThread;

    @Override
    protected int getLayout() {
        return R.layout.fragment_saved;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        try {
            mRecyclerView = root.findViewById(R.id.layout_recyclerview);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (mRecyclerView != null) {
                // Runs before any stubs are loaded, so mArticleStubs is still null here and the
                // list layout is chosen; it is recomputed once data arrives.
                setRecyclerViewLayoutManager(getResources().getConfiguration());

                mSavedContentAdapter = getAdapter();
                mSavedContentAdapter.mEditMode = mEditMode;
                mSavedContentAdapter.isDownload = false;
                mSavedContentAdapter.mDeletionListener = new Listeners.DeletionListener() {
                    @Override
                    public void deleteItem(StubModel stub) {
                        onItemDeleted(stub);
                    }
                };
                mSavedContentAdapter.mSavedClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The helper reports whether this click saved or unsaved the item, and the
                        // callback routes that to onItemAdded or onItemDeleted so the file and
                        // both lists change together.
                        mApplication.mSavedHelper.onSavedItemClicked(getActivity(), v, MyApplication.StubOrigin.FromSaved, treatVideoAsArticle(), new Listeners.Listener_SavedItemClicked() {
                            @Override
                            public void onSavedClickHandled(boolean itemAdded, StubModel stubModel) {
                                try {
                                    if(itemAdded) {
                                        onItemAdded(stubModel);
                                    }
                                    else {
                                        onItemDeleted(stubModel);
                                    }
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                };
                mSavedContentAdapter.mSharedClickedListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSharedClicked(v);
                    }
                };
                mSavedContentAdapter.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(v);
                    }
                };
                mRecyclerView.setAdapter(mSavedContentAdapter);
            }

            extractArguments();

            // The load is asynchronous; the list stays empty until the worker posts its result
            // back.
            getSaveStubs();

            // Clearing the flag after the first load stops the onResume that follows creation from
            // loading a second time.
            mApplication.mSaveSavedAltered = false;

            trackOmniture();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether saved videos are opened the same way as articles.
     * @return true to treat videos as articles
     */
    protected boolean treatVideoAsArticle() {
        return true;
    }

    /**
     * Called once in onActivityCreated; whatever adapter it returns receives all the listeners
     * wired there.
     */
    protected Adapter_SavedContent getAdapter() {
        return new Adapter_SavedContent();
    }

    protected void extractArguments() {
        try {
            if (isAdded()) {
                getActivity();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void getSaveStubs() {

        try {
            if(isAdded() && getActivity() != null) {
                if(mWorkerThread != null) {
                    // Interrupting alone does not discard the old load; nulling the field does,
                    // because its UI-thread post compares itself against mWorkerThread.
                    mWorkerThread.interrupt();
                    mWorkerThread = null;
                }

                if(mSavedContentAdapter != null) {
                    // Empties the visible list at once, so old items are not shown while the new
                    // load runs.
                    mSavedContentAdapter.mList = new ArrayList<>();
                    mSavedContentAdapter.notifyDataSetChanged();
                }

                mWorkerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The fragment may have been detached between start() and this line
                            // running.
                            if(!isAdded() || getActivity() == null) {
                                return;
                            }

                            final ArrayList<StubModel> stubs = new ArrayList<StubModel>();
                            Map<String, StubModel> listOfStubsMap = mApplication.mSaveIOHelper.loadSavedItems(getSaveIOFilename());
                            Set<Map.Entry<String, StubModel>> set = listOfStubsMap.entrySet();
                            if (set != null) {
                                StubModel stubModel = null;
                                for(Map.Entry<String, StubModel> entry : set) {
                                    stubModel = entry.getValue();
                                    if(stubModel != null) {
                                        // Inserting at index 0 reverses the map's iteration order:
                                        // entries A, B, C become the list C, B, A.
                                        stubs.add(0, stubModel);
                                    }
                                }
                                stubs.trimToSize();
                            }
                            Log.e("seiji","getSaveStubs: "+stubs.size());
                            // Captured so the UI-thread runnable can tell whether a newer load or
                            // onDestroyView has replaced or cleared mWorkerThread since this
                            // thread started.
                            final Thread loader = Thread.currentThread();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(loader != mWorkerThread) {
                                        return;
                                    }
                                    mArticleStubs = stubs;
                                    updateAdapterContents();
                                }
                            });
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                }
                });
                mWorkerThread.setName("SavedWorkerThread");
                mWorkerThread.start();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateAdapterContents() {

        try {
            if(isAdded() && getActivity() != null && mSavedContentAdapter != null) {
                // Recomputed here because the grid is only chosen for a non-empty mArticleStubs,
                // which has just been assigned.
                setRecyclerViewLayoutManager(getActivity().getResources().getConfiguration());
                // A fresh list, so the adapter does not share or alter mArticleStubs.
                mSavedContentAdapter.mList = new ArrayList<>();
                mSavedContentAdapter.mList.addAll(mArticleStubs);
                mSavedContentAdapter.mEditMode = mEditMode;

                mSavedContentAdapter.notifyDataSetChanged();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    protected void onItemAdded(StubModel stub) {
        try {
            if(isAdded() && getActivity() != null) {

                mApplication.mSavedAltered = true;
                boolean alreadyExists = false;

                int i = 0;
                // Duplicates are found by id alone, not by object identity.
                for(int c = mArticleStubs.size(); i < c; i++) {

                    StubModel article = mArticleStubs.get(i);
                    if (article.id.equals(stub.id)) {
                        alreadyExists = true;
                        break;
                    }
                }

                if(!alreadyExists) {
                    mApplication.mSaveIOHelper.modifySavedItems(getSaveIOFilename(), true, stub);
                    // The new item goes to the end of the list, while loaded items arrive in
                    // reversed order, so positions can differ from what a later reload produces.
                    mArticleStubs.add(stub);
                    mSavedContentAdapter.addStub(stub);
                    mSavedContentAdapter.notifyDataSetChanged();
                    // Going from zero to one item is the only count change that can turn the list
                    // into a grid. For example, on a large tablet in landscape an empty list uses
                    // one column and switches to two columns after the first add.
                    if(mArticleStubs.size() == 1) {
                        setRecyclerViewLayoutManager(getResources().getConfiguration());
                    }
                }
                else{
                    displayToast(getString(R.string.video_download_already_downloaded), false);
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void onItemDeleted(StubModel stub) {
        try {
            if(isAdded() && getActivity() != null) {
                // The file is changed before the in-memory lists, so the delete persists even if a
                // later step throws.
                mApplication.mSaveIOHelper.modifySavedItems(getSaveIOFilename(), false, stub);
                mApplication.mSavedAltered = true;

                mSavedContentAdapter.removeStub(stub);

                int idx = -1;
                for (int i = 0, c = mArticleStubs.size(); i < c; i++) {
                    StubModel article = mArticleStubs.get(i);
                    if (article.id.equals(stub.id)) {
                        idx = i;
                        break;
                    }
                }

                // When no stub with that id is found, mArticleStubs is left as it was, but the
                // adapter is still notified.
                if(idx != -1) {
                    mArticleStubs.remove(idx);
                }
                mSavedContentAdapter.notifyDataSetChanged();
                // Mirrors onItemAdded: an emptied list drops back from the grid to the
                // single-column layout.
                if(mArticleStubs.size() == 0) {
                    setRecyclerViewLayoutManager(getResources().getConfiguration());
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSavedClicked(View button) {
        try {
            if (this.isAdded() && getActivity() != null) {

                // The adapter stores each row's stub under this tag; a view without one is
                // ignored.
                if(button.getTag(R.id.tag_metaItem) instanceof StubModel) {
                    final StubModel stubModel = (StubModel) button.getTag(R.id.tag_metaItem);

                    displayAlertDialog("Delete Saved Item", "You are about to delete a saved item.  Are you certain you wish to proceed?", getActivity().getResources().getString(R.string.Ok), getActivity().getResources().getString(R.string.Cancel), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The dialog is dismissed before acting, and only the positive
                                // button deletes; every other button does nothing.
                                dialog.dismiss();
                                switch(which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        onItemDeleted(stubModel);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    case DialogInterface.BUTTON_NEUTRAL:
                                    default:
                                        break;
                                }
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onSharedClicked(View button) {
        try {
            if (this.isAdded() && getActivity() != null) {

                if(button.getTag(R.id.tag_metaItem) instanceof StubModel) {
                    StubModel article = (StubModel) button.getTag(R.id.tag_metaItem);

                    NativeShareHijacker shareHelper =  new NativeShareHijacker(getActivity());
                    shareHelper.setupHijacker(article.title, article.shareLink, article.omniture);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onItemClicked(View button) {
        try {
            if (this.isAdded() && getActivity() != null) {

                if(button.getTag(R.id.tag_metaItem) instanceof StubModel) {
                    StubModel stubModel = (StubModel) button.getTag(R.id.tag_metaItem);

                    if(stubModel != null) {
                        // The index of the first stub with the same id, for example 1 for B in [A,
                        // B, C]; when no id matches, the loop ends with position equal to the list
                        // size.
                        int position = 0;
                        for (StubModel article : mArticleStubs) {
                            if (article.id.equals(stubModel.id)) {
                                break;
                            }
                            position++;

                        }

                        String pageName = getResources().getString(R.string.Saved);
                        String placementId = "id_" + getResources().getString(R.string.Saved);
                        // Photo and video stubs use their own id as the placement; every other
                        // type gets the fixed "id_" plus Saved-string value.
                        if(stubModel instanceof PhotoStubModel || stubModel instanceof VideoModel) {
                            placementId = stubModel.id;
                        }
                        // A copy, so later adds or deletes here do not change the list handed to
                        // the loader.
                        ArrayList<StubModel> metaList = new ArrayList<StubModel>(mArticleStubs);
                        mApplication.loadStub(getActivity(), stubModel, metaList, position, pageName, placementId, MyApplication.StubOrigin.FromSaved);

                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setRecyclerViewLayoutManager(Configuration config) {

        try {
            // A grid needs all three conditions: an extra-large tablet, landscape orientation, and
            // at least one stub. Anything else falls through to the single-column list.
            if(DeviceUtils.isXLargeTablet(getActivity()) && config.orientation == Configuration.ORIENTATION_LANDSCAPE && mArticleStubs != null && mArticleStubs.size() > 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                mRecyclerView.setLayoutManager(layoutManager);
                if(mSavedContentAdapter != null) {
                    // Tells the adapter which layout it is in; it is set before the grid manager
                    // takes effect.
                    mSavedContentAdapter.mIsLandscape = true;
                }
            }
            else {
                if(mSavedContentAdapter != null) {
                    mSavedContentAdapter.mIsLandscape = false;
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(layoutManager);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }

    protected void loadSavedDialog() {
        try {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onSavedDialogClick(dialog, which);
                }
            };

            String title = getResources().getString(R.string.credit_savedisabled_title);
            String content =getResources().getString(R.string.credit_savedisabled);
            // The content string is parsed as HTML so its markup renders in the message.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(Html.fromHtml(content))
                    .setPositiveButton("Login", listener)
                    .setNegativeButton("Cancel", listener)
                    .setCancelable(false)
                    .create();

            // Together with setCancelable(false), this means the dialog can only be closed with
            // one of its two buttons.
            alertDialog.setCanceledOnTouchOutside(false);

            modifyAlertDialog(alertDialog);

            alertDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSavedDialogClick(DialogInterface dialog, int which) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // Only the positive button opens login; a successful result then comes back
                    // through onActivityResult as REQUEST_LOGIN.
                    mApplication.mLoginHelper.openLoginDialog(getActivity(), PeltatoEnums.LoginPageSelected.Login);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                default:
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login result is forwarded; super still sees every result afterwards.
        if(requestCode == Consts.REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            onLoginComplete(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A hook for subclasses; it runs only for REQUEST_LOGIN with RESULT_OK.
     */
    public void onLoginComplete(Intent data) {
        /* Do nothing in this base class */
    }

    protected void trackOmniture() {
        try {
            if (this.isAdded() && getActivity() != null) {
                Resources resources = getResources();
                OmnitureModel omniture = new OmnitureModel();

                omniture.title = "saved";
                omniture.contenttype = "saved";
                omniture.contentlevel1 = "saved";

                omniture.contentlevel2 = "saved";
                omniture.contentlevel3 = "saved";

                omniture.hier = "peltato";
                omniture.hier += ":saved";

                // With the values above this gives "saved - peltato:saved".
                omniture.pageName = omniture.title + " - " + omniture.hier;

                // Stays null when no app link is pending, so trackState gets extra data only for
                // the first tracked view after an app link.
                HashMap<String,String> customLinks = null;
                if(!TextUtils.isEmpty(OmnitureTracking.mAppLink)) {
                    customLinks = new HashMap<String, String>();
                    String appLink = OmnitureTracking.mAppLink;
                    String appLinkPage = resources.getString(R.string.Saved); //just want to get strings not the resId
                    customLinks.put("appLink", appLink.toLowerCase(Locale.ENGLISH));
                    customLinks.put("appLinkPage", appLinkPage.toLowerCase(Locale.ENGLISH));
                    // The pending link is consumed here so that later screens do not report it
                    // again.
                    OmnitureTracking.mAppLink = null;
                }

                OmnitureTracking.trackState(omniture.pageName, omniture, PeltatoEnums.OmnitureSource.App, customLinks);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every read and write of saved items in this class goes through this name, so overriding it
     * points a subclass at a different save file.
     */
    public String getSaveIOFilename() {
        return "nv_bookmarked.bodge";
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Another screen sets this flag when it changes the saved set; reloading only then
            // avoids a file read on every resume.
            if (mApplication.mSaveSavedAltered) {
                getSaveStubs();
                mApplication.mSaveSavedAltered = false;
            }
            Log.e("seiji","onResume: "+(mArticleStubs != null?mArticleStubs.size():-1));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // The new configuration is passed in because the stored resources may not reflect the
            // change yet.
            setRecyclerViewLayoutManager(newConfig);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if(mWorkerThread != null) {
                // Nulling the field makes any pending UI-thread post from this load see that it is
                // no longer current, so it drops its result.
                mWorkerThread.interrupt();
                mWorkerThread = null;
            }
            if(mSavedContentAdapter != null) {
                mSavedContentAdapter.onAdapterDestroyed();
            }
            if(mRecyclerView != null) {
                // The adapter is detached before super.onDestroyView so the destroyed view no
                // longer points to it.
                mRecyclerView.setAdapter(null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
}
