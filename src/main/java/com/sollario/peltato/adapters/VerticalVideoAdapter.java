/*
 * Feeds full-screen vertical video pages to a ViewPager2. The caller fills the public list before
 * the pager queries it. createFragment builds one fragment per position and flags the last
 * position as having an ending page. It hands the model and position only to VideoModel entries.
 */
package com.sollario.peltato.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sollario.peltato.fragments.Fragment_VerticalVideo_FullScreen;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.VideoModel;

import java.util.ArrayList;

public class VerticalVideoAdapter extends FragmentStateAdapter {

    /**
     * Read without a null check by getItemCount and createFragment, so it must be set before the
     * adapter is attached to a pager.
     */
    public ArrayList<StubModel> mlist;
    public int mPosition;

    public VerticalVideoAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    public VerticalVideoAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public VerticalVideoAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {

        try {
            StubModel itemVideo = mlist.get(position);
            Fragment_VerticalVideo_FullScreen verticalVideoFS = new Fragment_VerticalVideo_FullScreen();
            verticalVideoFS.hasEndingPage = false;

            // Only the final index gets the ending page. With three items, position 2 is flagged
            // and positions 0 and 1 keep the false set just above.
            if(position == (mlist.size() - 1)){
                verticalVideoFS.hasEndingPage = true;
            }

            // Other stub types still get a fragment, but without a model or position assigned.
            if(itemVideo instanceof VideoModel){
                verticalVideoFS.mStubModel = itemVideo;
                verticalVideoFS.mPosition = position;
            }
            return verticalVideoFS;

        } catch (Exception e) {
            // Any failure, such as an out-of-range position or an unset list, is printed and the
            // method falls through to returning null.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

}
