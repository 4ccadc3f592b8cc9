package com.sollario.peltato.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose pages wrap around. Its adapter adds a copy of the last page before the first and a copy of the
 * first after the last (count + 2, see Adapter_SectionTab.getCount); settling on a copy moves to the real page.
 * getCurrentItem and setCurrentItem use list positions; getActualCurrentItem is the pager's own position.
 */
public class LoopViewPager extends ViewPager {
    /** Set by the code that selects a page, read and cleared by the page listener. */
    public boolean setFromAdapter;
    private boolean mBoundaryCaching;
    private boolean mPagingEnabled = true;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE && isLooping()) {
                    int count = getAdapter().getCount();
                    int inner = LoopViewPager.super.getCurrentItem();
                    if (inner == 0 || inner == count - 1) {
                        LoopViewPager.super.setCurrentItem(toRealPosition(inner, count - 2) + 1, false);
                    }
                }
            }
        });
    }

    /** The list position of pager position {@code position} when the list holds {@code count} items. */
    public static int toRealPosition(int position, int count) {
        if (count < 2) return position;
        int real = (position - 1) % count;
        return real < 0 ? real + count : real;
    }

    private boolean isLooping() {
        PagerAdapter adapter = getAdapter();
        return adapter != null && adapter.getCount() >= 4;
    }

    public void setBoundaryCaching(boolean flag) {
        mBoundaryCaching = flag;
        setOffscreenPageLimit(flag ? 2 : 1);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (isLooping()) super.setCurrentItem(1, false);
    }

    @Override
    public int getCurrentItem() {
        return isLooping() ? toRealPosition(super.getCurrentItem(), getAdapter().getCount() - 2) : super.getCurrentItem();
    }

    public int getActualCurrentItem() {
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(isLooping() ? item + 1 : item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
