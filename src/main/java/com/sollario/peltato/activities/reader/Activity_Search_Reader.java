/*
 * This screen searches one edition by text and returns the chosen hit to the caller.
 * preSetupExtras reads the edition guid from the "editionguid" extra. Pressing Enter, or changing
 * the radio selection, calls onSearch, which hands the query, guid and archive flag to the reader
 * SDK content manager. Delivered results go to onFeedDownloaded, which fills Adapter_Search_Reader
 * or shows the no-results view. Spinner, no-results and list visibility changes are all posted
 * through mHandler. Tapping a hit finishes with RESULT_OK and the hit's page number and id.
 */
package com.sollario.peltato.activities.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.downloads.components.BaseError;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_Basic;
import com.sollario.peltato.adapters.reader.Adapter_Search_Reader;
import com.sollario.peltato.components.helpers.Helper_ReaderDownloads;
import com.sollario.peltato.reader.ReaderUtils;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.utilities.Consts;

import java.util.HashMap;
import java.util.List;

public class Activity_Search_Reader extends Activity_Basic
{
    protected RecyclerView mRecyclerView;
    protected Adapter_Search_Reader mAdapter;

    protected EditText mSearchEditTV;
    /**
     * This is true for every radio choice except layout_radiotwo. The initial true means a search
     * made before any tab change is an archive search.
     */
    protected boolean mIsArchiveSearch = true;

    protected RadioGroup mRadioGroup;

    protected String mBaseUrl, mFeedUrl;
    /**
     * mCurrentQuery holds the last query with spaces turned into %20, and it is the text
     * substituted into the no-results message.
     */
    protected String mCurrentQuery, mEdGUID;
    /**
     * strNoResults is a format string that each not-found path fills with mCurrentQuery.
     */
    protected String strNoResults;

    protected View mNoResults, mSpinner;
    protected TextView mNoResultsTV;
    protected TextView mBackButton;



    @Override

    protected void preSetupExtras()
    {
        try
        {
            // mEdGUID must be set here before setupContents runs, because that method substitutes
            // it into the search URL template.
            Bundle b = getIntent().getExtras();
            if (b != null)
            {
                if (b.containsKey("editionguid"))
                {
                    mEdGUID = b.getString("editionguid");
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void activityAnimation(boolean isEnter)
    {
        super.activityAnimation(isEnter);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_search_reader;
    }

    @Override
    protected void setupViews()
    {
        super.setupViews();
        try
        {
            strNoResults = getString(R.string.search_noResultsFound);

            // =============== Back button ===============
            if (mToolbar != null)
            {
                // The toolbar back button goes through closeActivity, so it gets the same exit
                // animation as every other finish.
                mBackButton = (TextView) mToolbar.findViewById(R.id.layout_toolbar_back);
                if (mBackButton != null)
                {
                    mBackButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            closeActivity();
                        }
                    });
                }
            }
            mSpinner = findViewById(R.id.layout_spinnercontainer);
            mRadioGroup = (RadioGroup) findViewById(R.id.layout_radiogroup);
            if(mRadioGroup != null)
            {
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId)
                    {
                        // Any change of checked button immediately re-runs the search with
                        // whatever text is in the field.
                        onTabSelected(group,checkedId);
                    }
                });
            }

            mRecyclerView = (RecyclerView) findViewById(R.id.layout_recyclerview);
            if (mRecyclerView != null)
            {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
            mSearchEditTV = (EditText) findViewById(R.id.layout_edittext);
            if (mSearchEditTV != null)
            {
                mSearchEditTV.setOnKeyListener(new View.OnKeyListener()
                {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event)
                    {
                        try
                        {
                            // Only the key-down of Enter or D-pad centre starts a search.
                            // Returning true consumes that key, while every other key returns
                            // false so normal typing reaches the EditText.
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)))
                            {
                                onSearch();
                                // The keyboard is hidden after the search has been started, so the
                                // results area is not covered.
                                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                return true;
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
            mNoResults = findViewById(R.id.layout_noResults);
            if(mNoResults != null)
            {
                // The message TextView is looked up inside the no-results container, so it stays
                // null if that container is missing.
                mNoResultsTV = (TextView) mNoResults.findViewById(R.id.layout_noResults_text);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupActionBar()
    {
        try
        {
            // ============= CUSTOM ACTION BAR ==============
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                // The title and home/up affordances are hidden because the screen uses its own
                // toolbar back button.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContents()
    {
        try
        {
            if (mRecyclerView != null)
            {
                mAdapter = new Adapter_Search_Reader();
                // Adapter item views are expected to carry their SearchResult under tag
                // R.id.tag_metaItem, which is what onItemClicked reads.
                mAdapter.mOnClickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onItemClicked(v);
                    }
                };

                mRecyclerView.setAdapter(mAdapter);
            }
            mBaseUrl = getResources().getString(R.string.urls_editionsearch);
            // The {EGUID} placeholder in the edition-search URL resource is replaced with the
            // edition guid read from the extras.
            mBaseUrl = mBaseUrl.replace("{EGUID}", mEdGUID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onSearch()
    {
        try
        {
            // The no-results view is hidden even when the query turns out empty. In that case
            // nothing else happens and the earlier list becomes visible again.
            hideNoResults();

            mCurrentQuery = mSearchEditTV.getText().toString();

            if (!TextUtils.isEmpty(mCurrentQuery))
            {
                displaySpinner(true);
                // Only spaces are percent-encoded, and other characters pass through unchanged.
                // The encoded form also appears in the not-found text: "new york" shows as
                // "new%20york".
                mCurrentQuery = mCurrentQuery.replace(" ", "%20");

                // Both callbacks hide the spinner. A failure clears earlier results and shows the
                // not-found text.
                ReaderManagerInstance.getInstance().getContentManager().getSearchResults(mCurrentQuery, mEdGUID, mIsArchiveSearch, new IContentManager.IContentListListener<List<SearchResult>>()
                {
                    @Override
                    public void deliverContent(List<SearchResult> pageModels)
                    {
                        displaySpinner(false);
                        onFeedDownloaded(pageModels);
                    }

                    @Override
                    public void failed(ContentException error)
                    {
                        displaySpinner(false);
                        showNoResults(String.format(strNoResults, mCurrentQuery));
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onFeedDownloaded(List<SearchResult> result)
    {
        try
        {
            // A null or empty list counts as no results. A non-empty list replaces the adapter's
            // data, and the notify call is posted to the RecyclerView's queue.
            if (result != null && result.size() > 0)
            {
                hideNoResults();
                if (mAdapter != null)
                {
                    mAdapter.mSearchResults = result;
                    mAdapter.setupAdapterContents();
                    mRecyclerView.post(new Runnable()
                    {
                        public void run()
                        {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            } else
            {
                showNoResults(String.format(strNoResults, mCurrentQuery));
            }
            displaySpinner(false);

            // Tracking runs after every delivered response, including empty ones, with an empty
            // parameter map. It does not run when the search fails.
            ReaderUtils.trackOpening(Activity_Search_Reader.this, "search", new HashMap<String, String>());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void onDownloadFailed(String downloadId, BaseError error)
    {
        try
        {
            displaySpinner(false);
            // A user message from the error is preferred and is shown both as a toast and in the
            // no-results view. A blank message falls back to the formatted not-found text.
            String message = error.getUserMsg(this);
            if(!TextUtils.isEmpty(message))
            {
                displayToast(message,false);
                showNoResults(message);
            }else
            {
                showNoResults(String.format(strNoResults, mCurrentQuery));
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The download helper is told the download with this id was cancelled. This runs in its
        // own try, so it runs even if the UI updates above throw.
        try
        {
            mApplication.mDownloadsHelper.onDownloadCanceled(downloadId, "nv4_readersearch");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void showNoResults(final String message)
    {
        try
        {
            // When mHandler is null, nothing is shown. Because every visibility change is posted,
            // effects apply in posting order; for example, a failed search posts hide-no-results,
            // then spinner-on, then spinner-off, then show-no-results.
            if(mHandler != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mNoResultsTV != null)
                        {
                            mNoResultsTV.setText(message);
                        }
                        if(mNoResults != null)
                            mNoResults.setVisibility(View.VISIBLE);
                        // The adapter list is cleared so stale hits do not reappear when
                        // hideNoResults makes the list visible again.
                        if(mAdapter != null && mAdapter.mList != null)
                        {
                            mAdapter.mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mRecyclerView.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    protected void hideNoResults()
    {
        try
        {
            if (mHandler != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mNoResults != null)
                        {
                            mNoResults.setVisibility(View.GONE);
                        }
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    protected void onItemClicked(View v)
    {
        if (v != null)
        {
            try
            {
                int position;

                // A tag that is not a SearchResult is ignored and the screen stays open.
                Object object = v.getTag(R.id.tag_metaItem);
                if (object instanceof SearchResult)
                {
                    SearchResult pageModel = (SearchResult) object;

                    // The page number is returned under "frag_edpno", and the hit's own id under
                    // "editionguid".
                    position = pageModel.getPageNum();
                    String guid = pageModel.getId();
                    if (Consts.isDebug)
                    {
                        Log.e(TAG, "onItemClicked: " + guid + " & position: " + position);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("frag_edpno", position);
                    intent.putExtra("editionguid", guid);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    protected void onTabSelected(RadioGroup group, int checkedId)
    {
        try
        {
            // Every checked id other than layout_radiotwo counts as an archive search, including
            // -1, which RadioGroup passes when the selection is cleared.
            if(checkedId != R.id.layout_radiotwo)
            {
                mIsArchiveSearch = true;
            }else
            {
                mIsArchiveSearch = false;
            }
            onSearch();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void displaySpinner(final boolean isShow)
    {
        try
        {
            if (mHandler != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (mSpinner != null)
                            {
                                // GONE rather than INVISIBLE, so the hidden spinner takes no
                                // layout space.
                                final int visibility = isShow ? View.VISIBLE : View.GONE;
                                mSpinner.setVisibility(visibility);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void closeActivity()
    {
        try
        {
            finish();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            // Only a non-empty mFeedUrl causes the data holder entry stored under that key to be
            // removed. This runs before the base teardown.
            if (!TextUtils.isEmpty(mFeedUrl))
            {
                if(mApplication != null)
                {
                    Helper_ReaderDownloads downloads = mApplication.mReaderDownloadsHelper;
                }

                MyDataHolder.getInstance().removeData(mFeedUrl);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
        try
        {
            // The bottom-in / top-out transition is applied after every finish, whether from a
            // result tap, the toolbar back button or closeActivity.
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
