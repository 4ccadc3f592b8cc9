package com.sollario.reader_sdk.component.reader;

import android.content.Context;
import android.util.AttributeSet;

import com.sollario.reader_sdk.widget.PSViewPager;

/**
 * The reader's pager: one page group (a page or a spread) per item.
 */
public class ReaderPager extends PSViewPager {

    public ReaderPager(Context context) {
        super(context);
    }

    public ReaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
