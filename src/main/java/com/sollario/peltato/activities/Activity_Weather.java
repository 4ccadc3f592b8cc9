/*
 * Shows a weather screen whose single container holds either a map fragment or a forecast
 * fragment, with a header bar that shows the stored location, a banner ad and a back button.
 * setupViews wires the header, ad holder and back button, and setupContents reads the stored
 * location, creates both fragments and places one of them according to isFromMap, which is kept
 * across recreation through the saved-instance bundle. Tapping the header opens a location picker
 * for a result. On RESULT_OK the activity finishes and restarts itself with its own intent,
 * setting the application's mOverideAnimation flag so activityAnimation skips the finishing
 * animation; setupContents clears that flag again.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdSize;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.fragments.Fragment_Location;
import com.sollario.peltato.fragments.Fragment_Map;
import com.sollario.peltato.fragments.Fragment_Weather_Forecast;
import com.sollario.peltato.models.LocationModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.WeatherModel;
import com.sollario.peltato.utilities.Consts;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.HeaderBarVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.utilities.DeviceUtils;

import java.util.Locale;

public class Activity_Weather extends Activity_Basic {

    public static final String DIALOG_ERROR = "dialog_error";
    /**
     * Bundle key under which isFromMap is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_MAP_SELECTED = "state_map_selected";
    protected View mBackButton;

    private Fragment_Map mFragment_map;
    private Fragment_Weather_Forecast mFragment_weather_forecast;

    private FragmentTransaction mTransaction;
    protected HeaderBarVH mHeaderBarVH;
    protected PubAdvertVH mBannerAdVH;
    protected RelativeLayout mAdContainerFL;
    protected RadioGroup mRadioGroup;
    protected LocationModel mCurrentLocation;
    protected AdSize adSize;
    /**
     * True when the map fragment should be shown. setupContents reads it to pick the first
     * fragment, the radio buttons set it, and loadLocationFragment sets it from the map fragment's
     * visibility.
     */
    protected boolean isFromMap = false;
    protected boolean mIsVisible = true;
    protected int LOADMAP = 10101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restore whether the map tab was selected
        if (savedInstanceState != null) {
            // Read before super.onCreate, so isFromMap already holds the restored choice when the
            // superclass's creation code runs.
            isFromMap = savedInstanceState.getBoolean(STATE_MAP_SELECTED);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_MAP_SELECTED, isFromMap);
    }

    protected int getLayout() {
        return R.layout.activity_weather;
    }

    @Override
    protected void activityAnimation(boolean pFinishing) {
        // The base animation is skipped only when the app-wide override flag is set and the
        // activity is finishing, which is the case for the self-restart in onActivityResult.
        if (!mApplication.mOverideAnimation || !pFinishing)
            super.activityAnimation(pFinishing);

    }

    @Override
    protected void setupViews() {

        super.setupViews();

        try {
            View includeHeaderBar = findViewById(R.id.view_topbar);
            if (includeHeaderBar != null) {
                // Clicking the header bar opens the location picker through loadLocationFragment.
                mHeaderBarVH = new HeaderBarVH(
                        includeHeaderBar,
                        new OnOneOffClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                loadLocationFragment();
                            }
                        });


                String title = getResources().getString(R.string.Weather);
                // Upper-casing with Locale.ENGLISH keeps the case mapping independent of the
                // device locale, for example the Turkish dotted and dotless i.
                mHeaderBarVH.titleTV.setText(title.toUpperCase(Locale.ENGLISH));
                mHeaderBarVH.itemView.setBackgroundColor(Color.WHITE);
                mHeaderBarVH.moreInButton.setVisibility(View.VISIBLE);
            }

            mAdContainerFL = findViewById(R.id.layout_bannerad);
            if (mAdContainerFL != null) {
                // Extra-large tablets get a leaderboard ad and everything else a standard banner.
                // loadBannerAd reuses adSize when it builds the ad request.
                if (DeviceUtils.isXLargeTablet(this))
                    adSize = AdSize.LEADERBOARD;
                else {
                    adSize = AdSize.BANNER;
                }
                mBannerAdVH = new PubAdvertVH(mAdContainerFL, adSize);
                mBannerAdVH.mShowTitle = false;
                mBannerAdVH.hideOnFail = true;
                // The cast assumes the ad container sits in a RelativeLayout. Its bottom margin is
                // set to zero.
                if(mBannerAdVH.mAdContainerFL!=null){
                    ((RelativeLayout.LayoutParams)mBannerAdVH.mAdContainerFL.getLayoutParams()).bottomMargin = 0;
                }
            }

            mBackButton = findViewById(R.id.layout_toolbar_back);
            if (mBackButton != null) {
                mBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
            mRadioGroup = findViewById(R.id.layout_radiogroup);
            if (mRadioGroup != null) {
                DeviceUtils.isGoogle();
            }
        } catch (Exception e) {
            // A failure here is only printed, so the view-holder fields may stay null. Later
            // methods null-check mHeaderBarVH and mBannerAdVH for that reason.
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents() {
        try {
            // Resets the flag set just before a self-restart, so the next finish of this activity
            // uses the normal animation again.
            mApplication.mOverideAnimation = false;
            if (mHeaderBarVH != null) {
                // The location comes from the application's stored data, and its name is shown in
                // the header's secondary text.
                mCurrentLocation = mApplication.onRestoreLocationData();
                mHeaderBarVH.moreInTV.setText(mCurrentLocation.name);
            }

            // Both fragments are created here. The radio handler later swaps between these same
            // instances.
            mFragment_map = new Fragment_Map();
            mFragment_weather_forecast = new Fragment_Weather_Forecast();

            mTransaction = getSupportFragmentManager().beginTransaction();

            // The tags let loadLocationFragment look up the map fragment by "fragmentmap-tag" to
            // test whether it is visible.
            if (!isFromMap) {
                mTransaction.replace(R.id.map_container, mFragment_weather_forecast,"forecasefragment-tag");
            } else {
                mTransaction.replace(R.id.map_container, mFragment_map,"fragmentmap-tag");

            }
            mTransaction.commit();
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the action bar title and makes the close button, if present in the layout, finish the
     * activity.
     */
    protected void setupActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }

            TextView mCloseButton = findViewById(R.id.navi_actionbar_closebtn);
            if (mCloseButton != null) {
                mCloseButton.setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two radio buttons by view id: layout_radioone shows the map and layout_radiotwo
     * the forecast. Each case replaces whatever is in map_container, commits, and records the
     * choice in isFromMap for state saving. A fresh transaction is begun only when the clicked
     * button reports itself checked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?

        boolean checked = ((RadioButton) view).isChecked();

        if (checked){
            mTransaction = getSupportFragmentManager().beginTransaction();
        }

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.layout_radioone:
                // Map
                isFromMap = true;
                mTransaction.replace(R.id.map_container, mFragment_map,"fragmentmap-tag");
                mTransaction.commit();
                break;
            case R.id.layout_radiotwo:
                //Weather Forecast
                isFromMap = false;
                mTransaction.replace(R.id.map_container, mFragment_weather_forecast,"forecasefragment-tag");
                mTransaction.commit();

                break;
        }
    }

    /**
     * Builds the ad request from fixed placement strings, the adSize chosen in setupViews and zero
     * for both trailing numbers. It does nothing when setupViews found no ad container.
     */
    public void loadBannerAd() {
        try {
            if (mBannerAdVH != null) {
                BannerCubeAdvertVH.RecyclerAdvert advert = new BannerCubeAdvertVH.RecyclerAdvert(
                        "app_article_persistent",
                        "weather",
                        adSize,
                        0,
                        0);
                // Passes the activity's visibility flag to the holder before binding, so the
                // holder sees it when it loads.
                mBannerAdVH.mIsVisible = mIsVisible;
                mBannerAdVH.bindDatatoViewHolder(advert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadLocationFragment() {
        try {
            Intent intent;
            String fragmentTitle = getResources().getString(R.string.Weather);
            Fragment_Map fragment = (Fragment_Map)getSupportFragmentManager().findFragmentByTag("fragmentmap-tag");
            // The map counts as current only if a fragment with the map tag exists and is visible
            // at this moment.
            isFromMap = (fragment != null && fragment.isVisible());

            // On extra-large tablets the picker opens in the dialog-style holder with the toolbar
            // hidden and a height of 800. Other devices use the full-screen holder.
            if (DeviceUtils.isXLargeTablet(this)) {
                intent = new Intent(this, Activity_FragmentHolder_Dialog.class);
                intent.putExtra("isDialog", true);
                intent.putExtra("hidetoolbar", true);
                intent.putExtra("dialogHeight", 800);
            } else {
                intent = new Intent(this, Activity_FragmentHolder.class);
            }

            // Both holders get the Fragment_Location class name to instantiate, the localized
            // title and hidetoolbar. The result comes back to onActivityResult under
            // REQUEST_LOCATION.
            intent.putExtra("loadThisFragment", Fragment_Location.class.getName());
            intent.putExtra("fragmentTitle", fragmentTitle);
            intent.putExtra("hidetoolbar", true);
            startActivityForResult(intent, Consts.REQUEST_LOCATION);
            trackingOmniture();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an analytics page view for opening the locations picker. It needs the weather data
     * cached in MyDataHolder under the application's weather URL and does nothing if that entry is
     * missing or is not a WeatherModel.
     */
    protected void trackingOmniture() {
        try {
            Object dataObj = MyDataHolder.getInstance().getData(mApplication.getWeatherUrl());
            if (dataObj instanceof WeatherModel) {
                WeatherModel weatherModel = (WeatherModel) dataObj;
                OmnitureModel omniture = new OmnitureModel(weatherModel.omniture);
                // For example, title "weather" and hier "app:weather" become "weather - locations"
                // and "app:weather:locations", giving pageName "weather - locations -
                // app:weather:locations".
                omniture.title += " - locations";
                omniture.hier += ":locations";
                omniture.pageName = omniture.title + " - " + omniture.hier;
                OmnitureTracking.modifyOmnitureContents(omniture, "locations");
                OmnitureTracking.trackState(omniture.pageName, omniture, PeltatoEnums.OmnitureSource.App);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {

        super.onActivityResult(pRequestCode, pResultCode, pData);


        // Only an OK result from the location picker is handled; cancelled results and other
        // request codes leave the screen as it is.
        if (pRequestCode == Consts.REQUEST_LOCATION) {
            if (pResultCode == RESULT_OK) {

                if (mHeaderBarVH != null) {
                    mCurrentLocation = mApplication.onRestoreLocationData();
                    mHeaderBarVH.moreInTV.setText(mCurrentLocation.name);
                }
                // The flag must be set before finish so activityAnimation suppresses the closing
                // animation. Restarting with getIntent then rebuilds the screen for the newly
                // stored location.
                mApplication.mOverideAnimation=true;
                finish();
                startActivity(getIntent());
            }
        }
    }
}
