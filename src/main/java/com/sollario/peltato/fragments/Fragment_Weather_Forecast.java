/*
 * Shows a weather forecast screen with current conditions, an hourly list, a daily list, a
 * background chosen by day or night, a banner ad and analytics page tracking. setupViews binds the
 * views and the retry button. onActivityCreated then creates both adapters and looks up a
 * WeatherModel in MyDataHolder under the application's weather URL: if one is found it is rendered
 * at once, otherwise it is downloaded first. Each render goes through onWeatherDownloaded, which
 * reads the holder again on mHandler and fills the views, adapters, ad and tracking. The
 * ViewFlipper shows child 0 normally and child 1 when the no-cache state is shown, and
 * mHaltOmniture keeps onResume from tracking until the first render.
 */
package com.sollario.peltato.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.adapters.Adapter_Weather_Daily;
import com.sollario.peltato.adapters.Adapter_Weather_Hourly;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.WeatherCurrentModel;
import com.sollario.peltato.models.WeatherModel;
import com.sollario.reader_sdk.util.EqualSpacingItemDecoration;
import com.sollario.peltato.utilities.LoadAssets;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.viewholder.BannerCubeAdvertVH;
import com.sollario.peltato.viewholder.PubAdvertVH;
import com.sollario.utilities.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Fragment_Weather_Forecast extends Fragment_Basic {

    /**
     * Last model read from MyDataHolder; it stays null until the first successful render, and
     * trackingOmniture reads its omniture data.
     */
    protected WeatherModel mWeatherModel;
    /**
     * mIsVisible mirrors the user-visible hint and is handed to the banner holder when an ad is
     * bound. mHaltOmniture is set while the first download is pending so that onResume skips
     * tracking; onWeatherDownloaded clears it.
     */
    protected boolean mIsVisible = true, mHaltOmniture;

    protected ImageView mIconLarge, mBackgroundView;
    protected TextView mWeatherTitle, mWeatherTemp, mFeelsLike, mHumidity, mWind, mUvIndex, mSunrise, mSunset;
    protected RecyclerView mHourlyRecycler, mDailyRecycler;
    protected Adapter_Weather_Hourly mAdapterWeatherHourly;
    protected Adapter_Weather_Daily mAdapterWeatherDaily;

    protected ViewFlipper mViewFlipper;
    protected View mRetryButton;
    protected RelativeLayout mAdContainerFL;
    protected PubAdvertVH mBannerAdVH;

    @Override
    protected int getLayout() {
        return R.layout.fragment_weather_forecast;
    }

    /**
     * Views missing from the layout leave their fields null, and every later use checks for null
     * before touching them.
     */
    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        try {
            mIconLarge = (ImageView) rootView.findViewById(R.id.weather_icon_main);
            mBackgroundView = (ImageView) rootView.findViewById(R.id.forecast_bg);
            mWeatherTitle = (TextView) rootView.findViewById(R.id.weather_title_text);
            mWeatherTemp = (TextView) rootView.findViewById(R.id.weather_temp_text);
            mFeelsLike = (TextView) rootView.findViewById(R.id.feels_like_text);
            mHumidity = (TextView) rootView.findViewById(R.id.humidity_text);
            mWind = (TextView) rootView.findViewById(R.id.wind_text);
            mUvIndex = (TextView) rootView.findViewById(R.id.uv_index_text);
            mSunrise = (TextView) rootView.findViewById(R.id.sunrise_text);
            mSunset = (TextView) rootView.findViewById(R.id.sunset_text);
            mHourlyRecycler = (RecyclerView) rootView.findViewById(R.id.weather_hourly_recycler);
            mDailyRecycler = (RecyclerView) rootView.findViewById(R.id.weather_daily_recycler);
            mViewFlipper = (ViewFlipper) rootView.findViewById(R.id.weather_viewFlipper);
            mRetryButton = rootView.findViewById(R.id.weather_offline_retry);
            mAdContainerFL = rootView.findViewById(R.id.layout_rowitem2);
            if (mAdContainerFL != null) {
                // The ad holder wraps the container at medium-rectangle size, and its title, when
                // present, is turned white.
                mBannerAdVH = new PubAdvertVH(mAdContainerFL, AdSize.MEDIUM_RECTANGLE);
                if (mBannerAdVH.mTitleTV != null) {
                    mBannerAdVH.mTitleTV.setTextColor(Color.WHITE);
                }
            }
            if (mRetryButton != null) {
                mRetryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // When there is a connection, retry starts a new download. Offline, it
                            // posts a short toast through mHandler and switches straight to the
                            // no-cache child without trying to download.
                            if (NetworkUtils.isConnected(v.getContext())) {
                                downloadWeather();
                            } else {
                                mHandler.post(() ->
                                        Toast.makeText(v.getContext(), R.string.weather_noCache, Toast.LENGTH_SHORT).show());
                                showNoCache();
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
     * The adapters must exist before any render, because onWeatherDownloaded and populateAdapters
     * assign to and call them directly.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (mHourlyRecycler != null) {
                mAdapterWeatherHourly = new Adapter_Weather_Hourly();
                mHourlyRecycler.setAdapter(mAdapterWeatherHourly);
                mHourlyRecycler.setNestedScrollingEnabled(true);
            }
            if (mDailyRecycler != null) {
                mAdapterWeatherDaily = new Adapter_Weather_Daily();
                mDailyRecycler.setAdapter(mAdapterWeatherDaily);
            }
            String url = mApplication.getWeatherUrl();
            Object object = MyDataHolder.getInstance().getData(url);
            // A cached model renders immediately and leaves mHaltOmniture at false, so onResume
            // tracks the page. On a cache miss the flag is raised and the download path does the
            // first tracking instead.
            if (object instanceof WeatherModel) {
                onWeatherDownloaded();
            } else {
                mHaltOmniture = true;
                downloadWeather();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches back to child 0 and shows a loading dialog before starting the download, so a retry
     * from the error screen hides the error while it loads.
     */
    private void downloadWeather() {
        try {
            hideErrors();
            displayLoadingDialog(getString(R.string.Loading), true, null);
            mApplication.mDownloadsHelper.downloadWeatherForecast(new Listeners.Listener_CoreDownload() {
                // The URL callback is not needed here and does nothing.
                @Override
                public void downloadUrl(String url) {

                }

                @Override
                public void downloadSuccessful() {
                    // onWeatherDownloaded only posts its work, so the dialog is hidden before the
                    // views are actually filled.
                    onWeatherDownloaded();
                    hideLoadingDialog();
                }

                @Override
                public void downloadFailed(String message, BaseError error) {
                    hideLoadingDialog();
                    // Only a NO_CACHE error switches to the error child. Any other failure just
                    // closes the dialog and leaves child 0 on screen.
                    if (error != null && DownloadErrorHolder.DownloadError.NO_CACHE.equals(error)) {
                        showNoCache();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideErrors() {
        try {
            // Both flipper helpers do nothing once the fragment is detached, since callbacks from
            // the download can arrive after that.
            if (isAdded() && getActivity() != null) {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showNoCache() {
        try {
            if (isAdded() && getActivity() != null) {
                if (mViewFlipper != null) {
                    mViewFlipper.setDisplayedChild(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is read again from MyDataHolder rather than passed in, so the cached path and the
     * download path render the same way.
     */
    protected void onWeatherDownloaded() {
        try {
            // Posting to mHandler lets download callbacks that finish on another thread update the
            // views and adapters from the handler's thread.
            mHandler.post(() -> {
                try {
                    String url = mApplication.getWeatherUrl();
                    Object object = MyDataHolder.getInstance().getData(url);
                    new ArrayList<>();
                    if (object instanceof WeatherModel) {
                        mWeatherModel = (WeatherModel) object;
                        setCurrentWeather();
                        // A null forecast or hourly list keeps whatever dataset the adapter
                        // already held instead of clearing it.
                        if (mWeatherModel.forecast != null) {
                            mAdapterWeatherDaily.mDataset = mWeatherModel.forecast;
                        }
                        if (mWeatherModel.hourly != null) {
                            mAdapterWeatherHourly.mDataset = mWeatherModel.hourly;
                        }
                        populateAdapters();
                        // The flag is cleared only after a model has been rendered, and tracking
                        // runs here once, so later resumes can track on their own.
                        mHaltOmniture = false;
                        loadBannerAd();
                        trackingOmniture();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the current-conditions views from mWeatherModel.current. If current is null, the first
     * field read throws and the catch skips every remaining update, including the icon and
     * background.
     */
    private void setCurrentWeather() {
        try {
            if (isAdded() && getActivity() != null && mWeatherModel != null) {
                WeatherCurrentModel model = mWeatherModel.current;
                if (mWeatherTitle != null) {
                    mWeatherTitle.setText(model.currentWeather);
                }
                if (mWeatherTemp != null) {
                    mWeatherTemp.setText(model.temp);
                }
                if (mFeelsLike != null) {
                    mFeelsLike.setText("Feels Like: " + model.feels);
                }
                if (mHumidity != null) {
                    mHumidity.setText("Humidity: " + model.humidity);
                }
                if (mWind != null) {
                    mWind.setText("Wind: " + model.wind);
                }
                if (mUvIndex != null) {
                    mUvIndex.setText("UV Index: ");
                }
                if (mSunrise != null) {
                    mSunrise.setText("Sunrise: " + model.sunrise);
                }
                if (mSunset != null) {
                    mSunset.setText("Sunset: " + model.sunset);
                }
                // The icon name is mapped through the application, and the view is tagged with the
                // same asset path that the LoadAssets task carries. The task then loads the image
                // from the weathericons asset folder into the view.
                if (mIconLarge != null) {
                    String iconName = mApplication.getWeatherIconFromAssets(model.iconName);
                    String url = "weathericons/" + iconName;
                    mIconLarge.setTag(R.id.tag_metakey, url);
                    LoadAssets task = new LoadAssets();
                    task.mFile = iconName;
                    task.mAssetmanager = getActivity().getAssets();
                    task.mParentFolder = "weathericons";
                    task.mUrl = url;
                    task.mImageView = mIconLarge;
                    task.execute();
                }
                // getBackgroundImage also sets mApplication.isNight as a side effect, so this step
                // updates shared state as well as the view.
                if (mBackgroundView != null) {
                    Drawable drawable = getBackgroundImage(model);
                    mBackgroundView.setImageDrawable(drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after each render and each configuration change. It installs a fresh layout manager
     * every time: vertical for the hourly list and horizontal for the daily list.
     */
    private void populateAdapters() {
        if (mHourlyRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mHourlyRecycler.setLayoutManager(layoutManager);
            mAdapterWeatherHourly.setupAdapterContents();
            mAdapterWeatherHourly.notifyDataSetChanged();
        }
        if (mDailyRecycler != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            mDailyRecycler.setLayoutManager(layoutManager);
            // The spacing decoration is added only when none exists yet. Otherwise each repeat
            // call would stack another spacing and widen the gaps.
            if (mDailyRecycler.getItemDecorationCount() == 0) {
                mDailyRecycler.addItemDecoration(new EqualSpacingItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.basedimen_1_5), EqualSpacingItemDecoration.HORIZONTAL));
            }
            mAdapterWeatherDaily.setupAdapterContents();
            mAdapterWeatherDaily.notifyDataSetChanged();
        }
    }

    /**
     * Decides day or night by comparing the current time with sunrise and sunset, then picks a
     * background drawable for the icon name. Unlisted icon names fall to the generic image for
     * that period.
     */
    private Drawable getBackgroundImage(WeatherCurrentModel model) {
        Drawable topImageDr;
        // The current time is formatted as "hh:mm a" and parsed back, so all three values fall on
        // the same epoch day and only the time of day is compared.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        String currentDateandTime = sdf.format(new Date());
        Long sunrise = null, sunset = null, current = null;
        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            Date rise = TIME_FORMAT.parse(model.sunrise);
            Date set = TIME_FORMAT.parse(model.sunset);
            // For example, sunrise "06:15 AM", sunset "07:40 PM" and now "09:00 PM" give current
            // greater than sunset, so the next block sets night. A time exactly equal to sunrise
            // or sunset also counts as night, because both comparisons are strict.
            Date cur = TIME_FORMAT.parse(currentDateandTime);
            sunrise = rise.getTime();
            sunset = set.getTime();
            current = cur.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If any of the three strings fails to parse, the values stay null and the screen is
        // treated as day.
        if (current != null && sunset != null && sunrise != null) {
            if (current > sunrise && current < sunset) {
                mApplication.isNight = false;
            } else {
                mApplication.isNight = true;
            }
        } else {
            mApplication.isNight = false;
        }

        if (mApplication.isNight) {
            // The night and day tables differ. Some names appear in only one of them: 29.png is
            // handled only at night, and 30.png, 35.png and 39.png only by day, so in the other
            // period these fall to the generic default.
            switch (model.iconName) {
                case "01.png":
                case "02.png":
                case "12.png":
                case "11.png":
                case "40.png":
                case "09.png":
                case "05.png":
                case "06.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_rain_1024);
                    break;
                case "29.png": //night_partly_cloudy_1024
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_partly_cloudy_1024);
                    break;
                case "00.png": //night_cloudy_1024
                case "27.png":
                case "26.png":
                case "20.png":
                case "19.png":
                case "21.png":
                case "22.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_cloudy_1024);
                    break;
                //night_snow_1024
                case "13.png":
                case "42.png":
                case "46.png":
                case "43.png":
                case "14.png":
                case "15.png":
                case "16.png":
                case "25.png":
                case "07.png":
                case "08.png":
                case "10.png":
                case "18.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_snow_1024);
                    break;
                //night_generic_1024
                case "24.png":
                case "23.png":
                case "17.png":
                case "44.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_generic_1024);
                    break;
                //night_clear_1024
                case "31.png":
                case "33.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_clear_1024);
                    break;
                //night_thunderstorm_1024
                case "47.png":
                case "04.png":
                case "03.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_thunderstorm_1024);
                    break;
                default:
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.night_generic_1024);
                    break;
            }
        } else {
            switch (model.iconName) {
                case "01.png":
                case "02.png":
                case "12.png":
                case "11.png":
                case "40.png":
                case "09.png":
                case "05.png":
                case "06.png":
                case "35.png":
                case "39.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_rain_1024);
                    break;
                case "30.png": //day_partly_cloudy_1024
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_partly_cloudy_1024);
                    break;
                case "00.png": //day_cloudy_1024
                case "26.png":
                case "20.png":
                case "19.png":
                case "28.png":
                case "22.png":
                case "21.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_cloudy_1024);
                    break;
                //day_snow_1024
                case "13.png":
                case "14.png":
                case "15.png":
                case "16.png":
                case "07.png":
                case "08.png":
                case "41.png":
                case "10.png":
                case "18.png":
                case "25.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_snow_1024);
                    break;
                //day_generic_1024
                case "24.png":
                case "23.png":
                case "17.png":
                case "44.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_generic_1024);
                    break;
                //day_clear_1024
                case "32.png":
                case "34.png":
                case "36.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_clear_1024);
                    break;
                //day_thunderstorm_1024
                case "37.png":
                case "38.png":
                case "03.png":
                case "04.png":
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_thunderstorm_1024);
                    break;
                default:
                    topImageDr = mApplication.getResources().getDrawable(R.drawable.day_generic_1024);
                    break;
            }
        }
        return topImageDr;
    }

    /**
     * The orientation flags are set before populateAdapters so that setupAdapterContents can build
     * its contents for the new orientation.
     */
    protected void setRecyclerViewLayoutManager(Configuration newConfig) {
        try {
            mAdapterWeatherDaily.mOrientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            mAdapterWeatherHourly.mOrientationLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            populateAdapters();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a fresh weather advert at medium-rectangle size each time it is called, passing the
     * visibility last stored by setUserVisibleHint.
     */
    public void loadBannerAd() {
        try {
            if (mBannerAdVH != null) {
                BannerCubeAdvertVH.RecyclerAdvert advert = new BannerCubeAdvertVH.RecyclerAdvert("", "weather",
                        AdSize.MEDIUM_RECTANGLE, 0, 0);
                mBannerAdVH.mIsVisible = mIsVisible;
                mBannerAdVH.bindDatatoViewHolder(advert);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new tracking model from the weather model's omniture data and adds forecast
     * suffixes. For example, title "Weather" and hier "app:weather" become "Weather - forecast"
     * and "app:weather:forecast", and pageName becomes "Weather - forecast -
     * app:weather:forecast". If no model has been rendered yet, the catch means nothing is
     * tracked.
     */
    protected void trackingOmniture() {
        try {
            OmnitureModel mOmniture = new OmnitureModel(mWeatherModel.omniture);
            mOmniture.title = mOmniture.title + " - forecast";
            mOmniture.hier = mOmniture.hier + ":forecast";
            mOmniture.pageName = mOmniture.title + " - " + mOmniture.hier;
            OmnitureTracking.modifyOmnitureContents(mOmniture, "forecast");
            OmnitureTracking.trackState(mOmniture.pageName, mOmniture, PeltatoEnums.OmnitureSource.App);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored value only takes effect the next time loadBannerAd runs; an ad already bound is
     * not updated here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            this.mIsVisible = getUserVisibleHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Detaching and re-attaching rebuilds the fragment's views for the new configuration.
            // commit only schedules the transaction, so the next line still works on the current
            // recyclers.
            getParentFragmentManager().beginTransaction().detach(this).attach(this).commit();
            setRecyclerViewLayoutManager(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a first launch with a cache miss, this is skipped and onWeatherDownloaded performs the
     * tracking once data arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!mHaltOmniture) {
                trackingOmniture();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
