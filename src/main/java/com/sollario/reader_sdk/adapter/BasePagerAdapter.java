/*
 * Supplies one fragment per item in mContents through the subclass's makeFragment. It records in
 * mFragments the fragment attached at each position, so callers can reach a live page. Entries are
 * added in instantiateItem and dropped in destroyItem, and onDestroy empties both maps. Because
 * getItemPosition always answers POSITION_NONE, notifyDataSetChanged discards and recreates every
 * page.
 */
package com.sollario.reader_sdk.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a list of items, one fragment each (made by makeFragment). It keeps the live
 * fragments and their item ids by position; a data change rebuilds every page.
 */
public abstract class BasePagerAdapter<T, C extends List<T>> extends FragmentStatePagerAdapter {

    protected C mContents;
    protected SparseArray<String> fragmentIds = new SparseArray<>();
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public BasePagerAdapter(final FragmentManager fm) {
        // With this behaviour only the current page's fragment reaches the resumed state; the
        // other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public BasePagerAdapter(final FragmentManager fm, final C items) {
        this(fm);
        mContents = items;
    }

    public abstract Fragment makeFragment(int position);

    public C getContents() {
        return mContents;
    }

    public void setContents(C contents) {
        mContents = contents;
    }

    public SparseArray<Fragment> getFragments() {
        return mFragments;
    }

    public Fragment getExistingFragment(int position) {
        return mFragments.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return makeFragment(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass returns a fragment restored from saved state or asks getItem for a new
        // one. In both cases it is tracked here if checkValidFrag accepts it.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment && checkValidFrag((Fragment) item)) {
            mFragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removed before the superclass detaches the fragment, so getExistingFragment never
        // returns a page that is being destroyed.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mContents != null ? mContents.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    protected boolean checkValidFrag(Fragment frag) {
        return frag != null;
    }

    public void onDestroy() {
        mFragments.clear();
        fragmentIds.clear();
    }
}
