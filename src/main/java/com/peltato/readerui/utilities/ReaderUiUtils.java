/*
 * Stateless helpers for the reader screen: screen-size and memory probes, a page-label formatter,
 * and a page-picker dialog. openPageNumberSpinner builds its choices by calling getActualPage at
 * each step, then reports the chosen list position and label to the caller's listener. Failures
 * are caught and printed rather than thrown.
 */
package com.peltato.readerui.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.peltato.readerui.R;
import com.peltato.readerui.components.ReaderUiListeners;
import com.peltato.readerui.widgets.OnOneOffClickListener;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;

public class ReaderUiUtils {

    /**
     * Helper method to determine if a device is categorized as Small Sized Phone
     * @param context context used to read the screen configuration
     * @return True if Screen Size is Small
     */
    public static boolean isPhoneSm(Context context) {
        // The size bits are masked out of screenLayout, so only the SMALL bucket returns true;
        // normal, large and xlarge screens return false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Returns total device memory in whole mebibytes, truncated by integer division, so
     * 3,221,225,472 bytes gives 3072; any exception yields -1.
     */
    public static long getDeviceRAM(Context context) {
        try {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            return memInfo.totalMem / 1024 / 1024;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Page 1, or any page in single-page mode, stands alone, and so does the last page when the
     * count is even. Otherwise odd pages pair with the page before and even pages with the one
     * after, so with 11 pages both 4 and 5 give "4-5" and page 11 gives "10-11". Returns null if
     * an exception is thrown.
     */
    public static String getActualPage(int page, ReaderEdition edition, boolean singlePageMode) {
        try {
            if (singlePageMode || page == 1) {
                return String.valueOf(page);
            } else if (page == edition.getPageCount() && edition.getPageCount() % 2 == 0) {
                return String.valueOf(page);
            } else if (page % 2 == 1) {
                return (page - 1) + "-" + page;
            } else {
                return page + "-" + (page + 1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public static void openPageNumberSpinner(Activity activity, ReaderEdition edition, final Configuration configuration, int pageNumber, boolean singlePageMode, final ReaderUiListeners.Listener_PageNumber pageNumberListener) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            final View view = inflater.inflate(R.layout.view_reader_pagenumber, null);

            final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();

            final Spinner mSpinner = (Spinner)view.findViewById(R.id.spinnerView);
            final Button mSpinnerButton = (Button) view.findViewById(R.id.spinnerButton);

            final ArrayList<String> pages = new ArrayList<>();

            /** in landscape, step over page pairs */
            boolean spoofPages = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
            // With 10 pages and single-page mode off, the landscape loop yields "1", "2-3", "4-5",
            // "6-7", "8-9".
            int loops = (spoofPages) ? 2 : 1;
            int max = edition.getPageCount();

            for (int i = 1; i < max; i+=loops) {
                String page = getActualPage(i, edition, singlePageMode);

                if (spoofPages && page.startsWith("0")) {
                    page = "1";
                }

                pages.add(page);
            }

            // The loop stops before the last page so it is added once here: "10" for a 10-page
            // landscape edition, the bare page count in portrait.
            pages.add(spoofPages ? getActualPage(max, edition, singlePageMode) : Integer.toString(edition.getPageCount()));
            pages.trimToSize();

            mSpinnerButton.setOnClickListener(new OnOneOffClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        if (dialog != null && mSpinner != null) {
                            int spinnerPos = mSpinner.getSelectedItemPosition();
                            // The spinner position indexes the same list, so the listener gets a
                            // list position, which in landscape is not a page number: position 2
                            // is "4-5".
                            String selectedPage = pages.get(spinnerPos);

                            if (pageNumberListener != null) {
                                pageNumberListener.onPageNumberReturned(spinnerPos, selectedPage);
                            }

                            dialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, pages);
            mSpinner.setAdapter(adapter);
            // pageNumber is used as a list position, not matched against the labels.
            mSpinner.setSelection(pageNumber);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
