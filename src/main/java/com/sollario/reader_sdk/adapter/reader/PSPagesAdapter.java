package com.sollario.reader_sdk.adapter.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.fragment.page.PageFragment;

/**
 * The SDK's pages adapter: every kind of group (single page, spread, covers) is shown by a
 * PageFragment, which lays out the group's one or two pages.
 */
public class PSPagesAdapter extends PagesAdapter {

    public PSPagesAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public PageFragment getDPSPageFragment(PageGroup pageGroup) {
        return PageFragment.newInstance(pageGroup);
    }

    @Override
    public PageFragment getPageFragment(PageGroup pageGroup) {
        return PageFragment.newInstance(pageGroup);
    }

    @Override
    public PageFragment getCoverPageFragment(PageGroup pageGroup) {
        return PageFragment.newInstance(pageGroup);
    }

    @Override
    public PageFragment getRearCoverPageFragment(PageGroup pageGroup) {
        return PageFragment.newInstance(pageGroup);
    }
}
