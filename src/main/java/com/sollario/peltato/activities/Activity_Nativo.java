/*
 * Opens a NativoSDK landing page described by intent extras and registers itself on the
 * application while it is alive. onCreate stores this activity in mApplication.nativoActivity and
 * starts the landing page only when a section URL and a non-zero campaign id are present.
 * onDestroy clears that reference and the "dbid_nativoitem" entry in MyDataHolder. Entry and exit
 * use opposite slide animations.
 */
package com.sollario.peltato.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.nativo.NativeLandingPage;

import net.nativo.sdk.NativoSDK;

public class Activity_Nativo extends AppCompatActivity {

    protected MyApplication mApplication;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mApplication = (MyApplication) getApplication();
            mHandler = new Handler(Looper.getMainLooper());
            activityAnimation(true);

            ActionBar mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setDisplayShowTitleEnabled(false);
                mActionBar.setDisplayHomeAsUpEnabled(false);
                mActionBar.setDisplayShowHomeEnabled(false);
            }

            mApplication.nativoActivity = this;
            String mSectionUrl = "";
            // With these defaults no landing page starts, since the URL is empty and the campaign
            // id is 0; CONTAINER_HASH falls back to -1 when the extra is absent and stays null
            // only when there is no intent.
            int mCampaignId = 0;
            Integer mContainerHash = null;
            if (getIntent() != null) {
                mSectionUrl = getIntent().getStringExtra("SECTION_URL");
                mCampaignId = getIntent().getIntExtra("CAMPAIGN_ID", 0);
                mContainerHash = getIntent().getIntExtra("CONTAINER_HASH", -1);
            }

            if (!TextUtils.isEmpty(mSectionUrl) && mCampaignId != 0) {
                NativoSDK.initLandingPage(this, mSectionUrl, mContainerHash, mCampaignId, NativeLandingPage.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true gives the entering slide, in from the right and out to the left; false gives the
     * reverse for leaving.
     */
    protected void activityAnimation(boolean mTransitionIn) {
        int mEnterAnim = R.anim.in_from_left;
        int mExitAnim = R.anim.out_to_right;
        if (mTransitionIn) {
            mEnterAnim = R.anim.in_from_right;
            mExitAnim = R.anim.out_to_left;
        }

        try {
            overridePendingTransition(mEnterAnim, mExitAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Sets the leaving animation before the parent finish runs.
        activityAnimation(false);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the shared item and the application's reference, so neither outlives this
            // activity.
            MyDataHolder.getInstance().removeData("dbid_nativoitem");
            mApplication.nativoActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
