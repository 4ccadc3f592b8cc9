package com.sollario.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtils {

    /** Smallest width of 600dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /** Screen size class xlarge (about 10 inches and up). */
    public static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** A tablet that is not xlarge. */
    public static boolean isSevenInch(Context context) {
        return isTablet(context) && !isXLargeTablet(context);
    }

    /** False on Amazon devices, which have no Google Play services. */
    public static boolean isGoogle() {
        return !"Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @SuppressLint("HardwareIds")
    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static float getScreenDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenDPI(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** "DENSITY_" and the density bucket's name, e.g. DENSITY_XHIGH. */
    public static String getScreenDensity(Context context) {
        int dpi = getScreenDPI(context);
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "DENSITY_LOW";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "DENSITY_MEDIUM";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "DENSITY_HIGH";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "DENSITY_XHIGH";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "DENSITY_XXHIGH";
        return "DENSITY_XXXHIGH";
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Resources resources, boolean portrait) {
        int id = resources.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the real display is larger than the app's area, i.e. on-screen keys take room. */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        DisplayMetrics real = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(shown);
        return real.widthPixels - shown.widthPixels > 0 || real.heightPixels - shown.heightPixels > 0;
    }

    /** Opens the system's notification settings of this app. */
    public static void turnOnNotification(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
