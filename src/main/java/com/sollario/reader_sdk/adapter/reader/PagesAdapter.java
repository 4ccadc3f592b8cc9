/*
 * Supplies page fragments to a pager from a list of page groups, choosing a single-page, cover,
 * rear-cover or two-page-spread fragment from the dual-page flag and which sides of a group are
 * filled. Concrete subclasses build those fragments. This class hands each new fragment the shared
 * unique-id checker and page callback, and getItem adds arguments to the fragment the base class
 * returns: content id, page type, edition data and display flags. updateContents either rebuilds
 * everything or pushes changed groups straight into live fragments. Errors in these paths are
 * reported through ReaderManager rather than thrown.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PagesAdapter extends BasePagerAdapter<PageGroup, PageGroups>
{
    private static final String TAG = "PS_PagesAdapter";
    /**
     * Edition whose guid and last-modified time putArguments copies into each page fragment's
     * bundle; while it is null, those two arguments are left out.
     */
    private ReaderEdition mEdition;
    /**
     * Both display flags are copied into every bundle; the spread flag also decides which fragment
     * factory makeFragment calls.
     */
    private boolean mFitToWidth;
    private boolean mDualPageSpread;
    /**
     * Assigned to each fragment when makeFragment creates it, so a later change here reaches only
     * fragments created afterwards.
     */
    private PageFragment.Listener_UniqueIdChecker mUniqueIdChecker;
    private PageCallback mPageCallback;

    public PagesAdapter(final FragmentManager fm)
    {
        super(fm);
    }

    public PagesAdapter(final FragmentManager fm, final PageGroups items)
    {
        super(fm, items);
    }

    @Override
    public Fragment makeFragment(int position)
    {
        // Unlike getPageGroup there is no bounds check here, so position must lie inside the
        // current contents.
        PageGroup pageGroup = getContents().get(position);
        PageFragment pageFragment;

        if (isDualPageSpread())
        {
            // Only a right page, or a PageZero in the left slot, means front cover; only a left
            // page means rear cover; anything else, including both sides filled or both empty, is
            // a full spread. For example, left = PageZero with right = page 1 still gets the cover
            // fragment.
            if ((!pageGroup.hasLeft() && pageGroup.hasRight()) || pageGroup.getLeft() instanceof PageZero)
                pageFragment = getCoverPageFragment(pageGroup);
            else if (pageGroup.hasLeft() && !pageGroup.hasRight())
                pageFragment = getRearCoverPageFragment(pageGroup);
            else
                pageFragment = getDPSPageFragment(pageGroup);
        }
        else
            pageFragment = getPageFragment(pageGroup);

        //provide listeners
        pageFragment.mUniqueIdChecker = mUniqueIdChecker;
        pageFragment.mPageCallback = mPageCallback;

        return pageFragment;
    }

    public ReaderEdition getEdition()
    {
        return mEdition;
    }

    public void setEdition(ReaderEdition edition)
    {
        mEdition = edition;
    }

    public boolean getFitToWidth()
    {
        return mFitToWidth;
    }

    public void setFitToWidth(boolean isFitToWidth)
    {
        mFitToWidth = isFitToWidth;
    }

    public boolean isDualPageSpread()
    {
        return mDualPageSpread;
    }

    public void setDualPageSpread(boolean mDualPageSpread)
    {
        this.mDualPageSpread = mDualPageSpread;
    }

    public PageFragment.Listener_UniqueIdChecker getUniqueIdChecker()
    {
        return mUniqueIdChecker;
    }

    public void setUniqueIdChecker(PageFragment.Listener_UniqueIdChecker uniqueIdChecker)
    {
        mUniqueIdChecker = uniqueIdChecker;
    }

    public void setPageCallback(PageCallback listener)
    {
        mPageCallback = listener;
    }

    /**
     * Swaps in newData, either rebuilding all fragments or updating live ones in place.
     * fitToWidthChanged and isPDFPair always force the rebuild. Any exception is reported via
     * ReaderManager, and the adapter is left as far as the method got.
     */
    public void updateContents(boolean fitToWidthChanged, PageGroups newData, boolean isPDFPair)
    {
        Map<BaseContentFragment<PageGroup>, PageGroup> updateMapHere;

        try
        {
            updateMapHere = new HashMap<>();

            // Rebuild when there is nothing to compare against or the count differs, e.g. 12
            // groups replaced by 13. Ids and cached fragments are cleared before
            // notifyDataSetChanged, so no cached fragment is reused for a shifted position.
            if (mContents == null || mContents.size() != newData.size() || fitToWidthChanged || isPDFPair)
            {
                //if we're dealing with a different number of items, just assume items have changed
                setContents(newData);
                fragmentIds.clear();
                getFragments().clear();
                notifyDataSetChanged();
                return;
            }

            //otherwise, just get the differences between frags and update those directly
            Map<Integer, Object> differences = PSUtils.getDifference(mContents, newData);
            if (differences.size() > 0)
            {
                SparseArray<Fragment> fragments = getFragments();
                for (Map.Entry<Integer, Object> entry : differences.entrySet())
                {
                    Fragment frag = fragments.get(entry.getKey());
                    // A null lookup also lands here, so a changed position with no live fragment
                    // forces the full rebuild as well.
                    if (!(frag instanceof BaseContentFragment))
                    {
                        //cannot be updated in place, so reset everything
                        setContents(newData);
                        fragmentIds.clear();
                        getFragments().clear();
                        notifyDataSetChanged();
                        return;
                    }
                    else
                    {
                        PageGroup newItem = (PageGroup) entry.getValue();
                        // A changed position whose new group is null is skipped rather than passed
                        // to its fragment.
                        if (newItem != null)
                            updateMapHere.put((BaseContentFragment<PageGroup>) frag, newItem);
                    }
                }
            }
            // Contents are replaced only when at least one fragment will be updated; if nothing
            // differs, the old contents object stays in place.
            if (updateMapHere.size() > 0)
            {
                //if we've got updates, make sure contents are set now
                setContents(newData);
                //and do update...
                for (Map.Entry<BaseContentFragment<PageGroup>, PageGroup> entry : updateMapHere.entrySet())
                {
                    PageGroup newInfo = entry.getValue();
                    // This runs after setContents, so the adapter already holds the new list while
                    // each fragment applies its group.
                    entry.getKey().update(newInfo);
                }
            }
        }
        catch (Throwable thr)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, thr));
        }
    }

    @Override
    public Fragment getItem(int position)
    {
        // Arguments are merged into any bundle the fragment already has, so existing keys survive
        // unless putArguments writes the same key. On error the fragment is still returned,
        // possibly without these arguments.
        Fragment frag = super.getItem(position);
        try
        {
            Bundle args = frag.getArguments();
            if (args == null)
                args = new Bundle();

            PageGroup pageGroup = getPageGroup(position);

            putArguments(args, pageGroup, position);

            frag.setArguments(args);
        }
        catch (Throwable thr)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, thr));
        }
        return frag;
    }

    protected PageGroup getPageGroup(final int position)
    {
        PageGroups groups = getContents();
        // An out-of-range position or missing contents gives null instead of throwing;
        // putArguments then fails on the null group and reports the error.
        return ((groups != null) && (position >= 0) && (position < groups.size()))
                ? groups.get(position)
                : null;
    }

    /**
     * The content id is the main page's page id; when the group has both pages,
     * PSUtils.insertSeparator joins it with the right page's id. The result is null when the group
     * has no page, or on any error, which is reported.
     */
    protected String getItemId(final PageGroup group)
    {
        String result = null;

        try
        {
            BaseReaderPage page = group.getPage();
            if (page != null)
            {
                result = page.getPageId();
                if (group.hasBoth())
                {
                    page = group.getRight();
                    if (page != null)
                        result = PSUtils.insertSeparator(result, page.getId());
                }
            }
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        return result;
    }

    protected void putArguments(final Bundle b, final PageGroup group, final int position)
    {
        try
        {
            // fragmentIds maps each position to its content id and is created here if it is still
            // null.
            if (fragmentIds == null)
                fragmentIds = new SparseArray<>();

            String itemId = getItemId(group);
            // A null or empty id writes neither the contentId argument nor a fragmentIds entry; it
            // is only logged.
            if (!TextUtils.isEmpty(itemId))
            {
                b.putString("arg_contentId", itemId);
            }
            if (!TextUtils.isEmpty(itemId))
            {
                fragmentIds.put(position, itemId);
            }
            else Log.e(TAG, "missing itemId");
            b.putString("arg_page_type", group.getPageType());

            ReaderEdition edition = getEdition();
            // Edition arguments are written only while an edition is set, and last-modified is
            // written even when the guid is empty.
            if (edition != null)
            {
                String editionGuid = edition.getEditionGuid();
                if (!TextUtils.isEmpty(editionGuid))
                {
                    b.putString("arg_edition_id", editionGuid);
                }
                else Log.e(TAG, "missing editionGuid");
                b.putLong("arg_last_modified", edition.getLastModified());
            }

            // Display flags are always written, so each fragment gets the values that were current
            // when its item was fetched.
            b.putBoolean("arg_fit_to_width", getFitToWidth());
            b.putBoolean("arg_double_page_spread", isDualPageSpread());
        }
        catch (Exception e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Subclasses supply the fragment for each layout makeFragment selects: a two-page spread, a
     * single page, the front cover and the rear cover.
     */
    public abstract PageFragment getDPSPageFragment(PageGroup pageGroup);

    public abstract PageFragment getPageFragment(PageGroup pageGroup);

    public abstract PageFragment getCoverPageFragment(PageGroup pageGroup);

    public abstract PageFragment getRearCoverPageFragment(PageGroup pageGroup);

    @Override
    protected boolean checkValidFrag(Fragment frag)
    {
        // Only PageFragment instances pass this check.
        return (frag instanceof PageFragment);
    }

}
