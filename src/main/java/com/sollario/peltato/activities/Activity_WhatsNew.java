/*
 * Runs a swipeable onboarding pager of "what's new" items taken from MyDataHolder, with a tab
 * indicator and an extra empty page at the end. Swiping toward that last page fades the tab
 * indicator, and selecting it hides the tabs and, after 500 ms, records in preferences that the
 * screen was seen and opens the main activity. Each real page selected is reported to analytics
 * with the item's title. The noMoreGallery flag makes sure the launch runs at most once.
 */
package com.sollario.peltato.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.adapters.Adapter_WhatsNew;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.WhatsNewItemModel;
import com.sollario.peltato.models.WhatsNewModel;
import com.sollario.peltato.utilities.PeltatoEnums;

import java.util.ArrayList;

public class Activity_WhatsNew extends Activity_Basic {


    /**
     * Holds the real items followed by one dummySplash page, so a pager position equals the item
     * index for every page except the last.
     */
    public ArrayList<Object> whatsNewItems;
    public Adapter_WhatsNew mAdapter;

    public View mGradientView;
    int runColor;
    public WhatsNewModel whatsNewModel;
    /**
     * Cleared once the last page is selected, which stops onPageScrolled from resetting the tab
     * alpha to 1 after the tabs are hidden.
     */
    public boolean changeBgColor = true;
    /**
     * Set on the first call to launchMainActivity so repeated calls, such as a second page
     * selection, do not start the main activity twice.
     */
    public boolean noMoreGallery = false;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected int getLayout() {
        return R.layout.activity_whats_new;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        try {
            Object dataObj = MyDataHolder.getInstance().getData("whats_new");
            whatsNewItems = new ArrayList<>();
            if (dataObj instanceof WhatsNewModel) {
                whatsNewModel = (WhatsNewModel) dataObj;
                // With no cached model the list stays empty and the pager ends up with only the
                // dummy page.
                whatsNewItems.addAll(whatsNewModel.items);
            }

            viewPager = findViewById(R.id.layout_viewpager);
            mAdapter = new Adapter_WhatsNew(getSupportFragmentManager());
            mAdapter.mlist = whatsNewItems;
            // The adapter shares the same list object, so this sentinel page is also the last
            // element of whatsNewItems.
            mAdapter.mlist.add(new dummySplash());
            viewPager.setAdapter(mAdapter);
            tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);

            trackOmniture(0);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // Only while swiping from the last real page toward the dummy page, and past 5
                    // percent of the way, is the alpha set to the offset. For example, with 3
                    // items the size is 4, so position 2 at offset 0.4 gives alpha 0.4.
                    if (position + 2 == mAdapter.mlist.size() && positionOffset > .05) {
                        tabLayout.setAlpha(positionOffset);
                    } else {
                        if (changeBgColor)
                            tabLayout.setAlpha(1);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                    // The dummy page is index size - 1, for example position 3 when the size is 4.
                    // Selecting it ends the onboarding instead of sending analytics.
                    if (position + 1 == mAdapter.mlist.size()) {
                        changeBgColor = false;
                        tabLayout.setVisibility(View.GONE);
                        mHandler.postDelayed(() -> launchMainActivity(), 500);
                    } else {
                        trackOmniture(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void launchMainActivity() {
        if (!noMoreGallery) {
            noMoreGallery = true;
            SharedPreferences prefs = getBaseContext().getSharedPreferences(User.getUserPreferenceFilename(this), MODE_PRIVATE);
            // commit writes synchronously, so the seen flag is stored before the main activity
            // starts.
            prefs.edit().putBoolean("seenwhatsnew", true).commit();
            Intent mainPage = new Intent(Activity_WhatsNew.this, Activity_Main.class);
            // Clearing the top of the task leaves the main activity as the destination, and finish
            // removes this screen.
            mainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainPage);
            finish();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
    }

    @Override
    protected void setupContents() {
        try {
            // Hides the tab for the dummy page so the indicator shows only real items. If
            // setupViews failed, this throws and the exception is only printed.
            tabLayout.getTabAt(mAdapter.mlist.size() - 1).view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackOmniture(int position) {
        try {
            if (whatsNewModel != null && whatsNewModel.omniture != null) {
                OmnitureModel omnitureModel = new OmnitureModel(whatsNewModel.omniture);

                WhatsNewItemModel item = (WhatsNewItemModel) whatsNewItems.get(position);
                // The page name gets the lowercased item title appended, for example "whats new"
                // and "Dark Mode" give "whats new - dark mode". The index must point at a
                // WhatsNewItemModel, which holds for every position except the dummy page.
                omnitureModel.pageName = omnitureModel.pageName + " - " + item.title.toLowerCase();

                OmnitureTracking.trackState(omnitureModel.pageName, omnitureModel, PeltatoEnums.OmnitureSource.App);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marker page type appended after the real items; it has no members of its own.
     */
    public class dummySplash {

    }

}
