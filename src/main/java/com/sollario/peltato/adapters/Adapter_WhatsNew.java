/*
 * Supplies pages to a fragment pager for the What's New screen. Each entry in the public list
 * becomes one page, either a splash fragment for a dummySplash marker or a What's New fragment
 * built from the entry as a WhatsNewItemModel.
 */
package com.sollario.peltato.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.peltato.activities.Activity_WhatsNew;
import com.sollario.peltato.fragments.Fragment_DummySplash;
import com.sollario.peltato.fragments.Fragment_WhatsNew;
import com.sollario.peltato.models.WhatsNewItemModel;

import java.util.ArrayList;

/**
 * Adapter for the What's New Activity
 */

public class Adapter_WhatsNew extends FragmentStatePagerAdapter {

    /**
     * Must be assigned before the pager asks for a count or an item, since getCount and getItem
     * both read it without a null check. Any entry that is neither a splash marker nor a
     * WhatsNewItemModel makes the cast in getItem throw.
     */
    public ArrayList<Object> mlist;
    private Context mContext;

    public Adapter_WhatsNew(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment rtnItem = null;

        // The marker check comes first because everything that fails it is cast straight to the
        // item model.
        if(mlist.get(position) instanceof Activity_WhatsNew.dummySplash){
            rtnItem = new Fragment_DummySplash();
        }else{
            rtnItem = new Fragment_WhatsNew((WhatsNewItemModel) mlist.get(position));
        }

        return rtnItem;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

}
