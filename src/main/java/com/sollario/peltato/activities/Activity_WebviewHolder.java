/*
 * Hosts web content for an article stub on top of the fragment holder and adds share and
 * open-in-browser actions. setupViews reads the intent extras, builds mStubList from saved
 * bookmarks or from MyDataHolder depending on the stub origin, and selects mCurrentStub at the
 * given position. It then shows the share button when there is a stub or a URL. loadOutOfApp and
 * onShareBtnClicked both prefer the current stub's links and fall back to the original URL passed
 * in the intent.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.models.StubModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Activity_WebviewHolder extends Activity_FragmentHolder {

    protected String mParentName;
    protected String mDataIdentifier;

    protected ArrayList<StubModel> mStubList;
    protected int mCurrentPosition = 0;
    protected MyApplication.StubOrigin stubOrigin;
    protected ImageView mPageBack, mPageForward, mRefresh;
    protected ImageView mShareBtn;
    protected String mOriginalUrl;
    protected String mBackLabel;

    @Override
    protected void setupViews() {

        super.setupViews();

        try {
            FrameLayout layout = findViewById(R.id.layout_fragmentHolder);
            // With an overlaid toolbar, adding the BELOW rule with anchor 0 clears it, so the
            // content is laid out from the top behind the toolbar instead of beneath it.
            if (layout != null && mToolbarOverlayed) {
                ((RelativeLayout.LayoutParams) layout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }

            Bundle mIntentBundle = getIntent().getExtras();
            if (mIntentBundle != null) {
                if (mIntentBundle.containsKey("parentsection")) {
                    mParentName = mIntentBundle.getString("parentsection");
                }

                if (mIntentBundle.containsKey("dbid_article")) {
                    mDataIdentifier = mIntentBundle.getString("dbid_article");
                }

                if (mIntentBundle.containsKey("stubposition")) {
                    mCurrentPosition = mIntentBundle.getInt("stubposition");
                }
                // Without a "stuborigin" extra the origin defaults to FromWebview, which takes the
                // data-holder path in the switch below.
                if (mIntentBundle.containsKey("stuborigin")) {
                    stubOrigin = (MyApplication.StubOrigin) mIntentBundle.getSerializable("stuborigin");
                } else {
                    stubOrigin = MyApplication.StubOrigin.FromWebview;
                }
                if (mIntentBundle.containsKey("webviewurl")) {
                    mOriginalUrl = mIntentBundle.getString("webviewurl");
                }
                if (mIntentBundle.containsKey("fragmentBack")) {
                    mBackLabel = mIntentBundle.getString("fragmentBack");
                }
                if (mIntentBundle.containsKey("contenttype")) {
                    contentType = mIntentBundle.getString("contenttype");
                }
            }

            switch (stubOrigin) {
                // Bookmarked stubs are rebuilt from the values of the saved-items map, skipping
                // null values. Their order is the map's entry iteration order, so stubposition
                // must refer to that order.
                case FromSaved:
                    ArrayList<StubModel> localList = new ArrayList<StubModel>();
                    Set<?> savedData = mApplication.mSaveIOHelper.loadSavedItems("nv_bookmarked.bodge").entrySet();
                    if (savedData != null) {
                        Iterator<?> savedList = savedData.iterator();

                        while (savedList.hasNext()) {
                            Map.Entry entry = (Map.Entry) savedList.next();
                            Object obj = entry.getValue();
                            if (obj != null) {
                                localList.add((StubModel) obj);
                            }
                        }
                        localList.trimToSize();
                    }
                    mStubList = localList;
                    break;
                // Followed and deep-link origins build no list here, so mStubList stays null and
                // mCurrentStub is not set in this method.
                case FromFollowed:
                case FromDeeplink:
                    break;
                // Any other origin, FromWebview included, looks up the list that was cached under
                // the dbid_article identifier. It is used only if it is an ArrayList, and its
                // elements are assumed to be StubModel.
                default:
                    Object obj = MyDataHolder.getInstance().getData(mDataIdentifier);
                    if (obj instanceof ArrayList) {
                        mStubList = (ArrayList<StubModel>) obj;
                    }
                    break;
            }

            if (mStubList != null && mStubList.size() > 0) {
                // stubposition must be a valid index into the list; it defaults to 0 when the
                // extra is absent.
                mCurrentStub = mStubList.get(mCurrentPosition);
            }

            if (mToolbar != null) {
                // The share button is only looked up for origins other than FromWebview, so a
                // plain webview never shows it unless mShareBtn was already set.
                if (!stubOrigin.equals(MyApplication.StubOrigin.FromWebview)) {
                    mShareBtn = mToolbar.findViewById(R.id.layout_btn_share);
                }
                if (mShareBtn != null) {
                    // The button appears only if there is something to share, either a current
                    // stub or a non-empty original URL.
                    if (mCurrentStub != null || !TextUtils.isEmpty(mOriginalUrl)) {
                        mShareBtn.setVisibility(View.VISIBLE);
                        mShareBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onShareBtnClicked(v);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the content in an external viewer and closes this screen. The stub's link is tried
     * first, then mOriginalUrl, and if both are empty only an error is logged and the screen stays
     * open.
     */
    @Override
    protected void loadOutOfApp() {

        try {
            String storyUrl = null;
            if (mCurrentStub != null && !TextUtils.isEmpty(mCurrentStub.link)) {
                storyUrl = mCurrentStub.link;
            } else if (!TextUtils.isEmpty(mOriginalUrl)) {
                storyUrl = mOriginalUrl;
            }
            if (!TextUtils.isEmpty(storyUrl)) {
                Intent loadID = new Intent(Intent.ACTION_VIEW, Uri.parse(storyUrl));
                startActivity(loadID);
                finish();
            } else {
                Log.e(TAG, "loadOutOfApp: url was empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onShareBtnClicked(View v) {

        try {
            // A stub with an empty shareLink shares nothing; the URL fallback is used only when
            // there is no stub at all.
            if (mCurrentStub != null) {
                NativeShareHijacker hijacker = new NativeShareHijacker(this);
                if (!TextUtils.isEmpty(mCurrentStub.shareLink)) {
                    hijacker.setupHijacker(mCurrentStub.title, mCurrentStub.shareLink, mCurrentStub.omniture);
                }
            } else if (!TextUtils.isEmpty(mOriginalUrl)) {
                NativeShareHijacker hijacker = new NativeShareHijacker(this);
                // Without a stub, the share uses the back label and the original URL that came in
                // the intent extras.
                hijacker.setupHijacker(null, mBackLabel, mOriginalUrl, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getLayout() {
        return R.layout.activity_webviewholder;
    }
}
