/*
 * Serves the reader view as a fragment pager with a fixed count of two pages. Callers can set a
 * content listener, a page-mode flag and page numbers as public fields. Instantiation defers to
 * the base pager but logs a runtime failure before passing it on.
 */
package com.sollario.peltato.adapters.reader;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.peltato.components.Listeners;

public class Adapter_ReaderPager extends FragmentStatePagerAdapter {

    public Listeners.ReaderContentListener mReaderContentListener;
    public boolean mPageMode;

    /**
     * Public page state that callers assign. None of the methods below read these values.
     */
    public int mPageNumber, mStartingPage;

    public Adapter_ReaderPager(FragmentManager fm) { super(fm); }

    @Override
    public Fragment getItem(int position) {
        Fragment readerViewItem = null;

        return readerViewItem;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try{
            // An exception from the base instantiation is logged and passed on to the caller.
            return (Fragment) super.instantiateItem(container, position);
        }catch(RuntimeException e){e.printStackTrace(); throw e;}
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Fixed at two, independent of mPageNumber, mStartingPage or mPageMode.
        return 2;
    }
}
