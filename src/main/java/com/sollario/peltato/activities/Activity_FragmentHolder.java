/*
 * Reads the launching intent's extras into flags, then uses them as the screen is set up.
 * preSetupExtras fills the flags, setupViews finds the toolbar's title and back views and applies
 * the overlay and margin flags, setupActionBar turns off the stock action bar parts, and
 * setupContents fills in the title and back text and adds the fragment. setupContents reads
 * mToolbarTitleTV and mBackTV, so its title and back text only appear once setupViews has found
 * those views. Each step catches and prints its own exceptions, so a bad extra leaves a partly set
 * up screen rather than a crash.
 */
package com.sollario.peltato.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sollario.peltato.R;
import com.sollario.peltato.models.StubModel;
import com.sollario.utilities.DeviceUtils;

/**
 * Hosts one fragment, named by class in the extra "loadThisFragment" and created by reflection with the
 * intent's extras as its arguments. Other extras set the toolbar: "fragmentTitle", "fragmentBack",
 * "hidetoolbar", "toolbaroverlayed", "removeBackButtonMargin", and "rotatelockphone" (phones only).
 */
public class Activity_FragmentHolder extends Activity_Basic {

    /**
     * Set only by loadByReflection; it stays null when the class cannot be created or is not a
     * Fragment, and then nothing is added to the holder.
     */
    public Fragment displayedFragment;
    protected TextView mToolbarTitleTV;
    protected View mBackButton;
    protected TextView mBackTV;

    protected boolean mToolbarOverlayed;
    protected boolean mHideToolbar;
    protected boolean mLockPhoneOnly;
    protected boolean mRemoveBackButtonMargin;
    /**
     * -1 means no "animationNumber" extra was given.
     */
    protected int mAnimationNumber = -1;
    protected String contentType;
    protected StubModel mCurrentStub;

    @Override
    protected void preSetupExtras() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only the presence of the key counts for these three flags, so a key put with the
                // value false still turns its flag on.
                mToolbarOverlayed = extras.containsKey("toolbaroverlayed");
                mHideToolbar = extras.containsKey("hidetoolbar");
                mRemoveBackButtonMargin = extras.containsKey("removeBackButtonMargin");
                // Unlike the flags above, this extra's boolean value is read, and it defaults to
                // false when absent.
                mLockPhoneOnly = extras.getBoolean("rotatelockphone", false);
                mAnimationNumber = extras.getInt("animationNumber", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a device that DeviceUtils reports as an extra-large tablet, the base lock applies
     * whatever the extra says.
     */
    @Override
    protected void setRotationLock() {
        // "rotatelockphone" keeps the default lock on phones; without it a hosted screen may rotate.
        if (mLockPhoneOnly || DeviceUtils.isXLargeTablet(this))
            super.setRotationLock();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_fragmentholder;
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        try {
            FrameLayout fragmentHolder = findViewById(R.id.layout_fragmentHolder);
            // Clearing the BELOW rule lets the content start under an overlaid toolbar.
            if (fragmentHolder != null && mToolbarOverlayed && fragmentHolder.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) fragmentHolder.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }

            if (mToolbar != null) {
                mToolbarTitleTV = mToolbar.findViewById(R.id.layout_toolbar_title);
                // The title starts hidden and only shows once setupContents gives it a non-empty
                // "fragmentTitle".
                if (mToolbarTitleTV != null)
                    mToolbarTitleTV.setVisibility(View.GONE);

                mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
                if (mBackButton != null) {
                    mBackTV = mBackButton.findViewById(R.id.layout_toolbar_back_text);
                    // The toolbar's own back view leaves the screen the same way as the system
                    // back, through onBackPressed.
                    mBackButton.setOnClickListener(v -> onBackPressed());
                    // CENTER_VERTICAL is only cleared when the label's parent gives it
                    // RelativeLayout params; any other parent leaves it as laid out.
                    if (mRemoveBackButtonMargin && mBackTV != null && mBackTV.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) mBackTV.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar() {
        try {
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                // The title, up arrow and home icon are all turned off, and the toolbar's own
                // title and back views are used instead.
                ab.setDisplayShowTitleEnabled(false);
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayShowHomeEnabled(false);
                if (mHideToolbar)
                    ab.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {
        super.setupContents();

        try {
            Bundle extras = getIntent().getExtras();
            // Without extras there is no fragment name, so only the toolbar is shown.
            if (extras == null)
                return;

            String fragmentTitle = extras.getString("fragmentTitle");
            if (mToolbarTitleTV != null && !TextUtils.isEmpty(fragmentTitle)) {
                mToolbarTitleTV.setText(fragmentTitle);
                mToolbarTitleTV.setVisibility(View.VISIBLE);
            }

            // An absent "fragmentBack" gives the default Back label. A key present with null or
            // empty text leaves the label as it was, because updateBackBtn ignores empty text.
            updateBackBtn(extras.containsKey("fragmentBack") ? extras.getString("fragmentBack") : getString(R.string.Back));

            String fragmentName = extras.getString("loadThisFragment");
            // A restored activity keeps the fragment the manager brings back.
            if (!TextUtils.isEmpty(fragmentName) && getSupportFragmentManager().findFragmentById(R.id.layout_fragmentHolder) == null) {
                // The whole extras bundle becomes the fragment's arguments, so the fragment sees
                // every key the activity received, toolbar keys included.
                loadByReflection(fragmentName, extras);
                if (displayedFragment != null)
                    getSupportFragmentManager().beginTransaction().add(R.id.layout_fragmentHolder, displayedFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The class needs a public no-argument constructor; anything but a Fragment is ignored. */
    protected void loadByReflection(String className, Bundle extras) {
        try {
            // An unknown class name or a class without an accessible no-argument constructor
            // throws here. The catch then leaves displayedFragment as it was.
            Object fragment = Class.forName(className).newInstance();
            if (fragment instanceof Fragment) {
                displayedFragment = (Fragment) fragment;
                displayedFragment.setArguments(extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBackBtn(String backBtnText) {
        // Null or empty text changes nothing, so an earlier label stays.
        if (mBackTV != null && !TextUtils.isEmpty(backBtnText)) {
            mBackTV.setText(backBtnText);
            mBackTV.setVisibility(View.VISIBLE);
        }
    }

    /** Opens the shown content outside the app; screens with content of their own override it. */
    protected void loadOutOfApp() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is treated as back, the same as the toolbar's back view.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
