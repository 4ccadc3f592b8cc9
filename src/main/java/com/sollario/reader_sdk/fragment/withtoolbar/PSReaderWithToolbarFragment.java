/*
 * Handles the page-browser action for the toolbar reader. If a page-browser class is registered,
 * it starts that class as an activity, passing the edition id and the current page. Otherwise it
 * shows the browser in place in the pageBrowser_container view. When the browser's visibility
 * changes, it broadcasts a BLOCK_READER_TOUCH action so the reader ignores touches while the
 * browser is visible. All other actions, and any action whose handling throws, go on to the
 * superclass.
 */
package com.sollario.reader_sdk.fragment.withtoolbar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;

import java.util.HashMap;

/**
 * Reader with toolbar fragment that opens the page browser either as its own activity or in place.
 *
 * @deprecated Use {@link ReaderWithToolbarFragment} instead.
 */
@Deprecated
public class PSReaderWithToolbarFragment extends ReaderWithToolbarFragment {
    // --------------------------------------------------------------------------------------------
    // Core Lifecycle methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void onDestroy() {
        // Adds nothing to the superclass teardown.
        super.onDestroy();
    }

    @Override
    public boolean handleAction(Action action) {
        // Returning true for OPEN_PAGEBROWSER keeps the superclass from also handling it. An
        // exception thrown midway is reported and the action then falls through to
        // super.handleAction.
        try {
            Log.d(TAG, "Action: " + action.getName());
            switch (action.getName()) {
                case OPEN_PAGEBROWSER:
                    Class<?> pageBrowserClass = ReaderManagerInstance.getInstance().getClassManager().getPageBrowserClass();
                    if (pageBrowserClass != null) {
                        Bundle args = new Bundle();
                        // If mReaderFragment or its page collection is null, this throws, and the
                        // catch sends the action on to the superclass.
                        args.putString("arg_edition_id", mReaderFragment.getPageCollection().getEditionGuid());
                        args.putInt("pageBrowserStartPage", mReaderFragment.getCurrentPage().getPageNum());
                        // Tells the launched browser it was opened from the reader.
                        args.putBoolean("arg_loadedFromReader", true);

                        Intent intent = new Intent( getActivity(), pageBrowserClass);
                        intent.putExtras(args);
                        mActivityLauncher.launch( intent);
                    } else {
                        // The in-place fallback used when no page-browser activity class is
                        // registered.
                        showPageBrowser();
                    }

                    return true;
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }

        return super.handleAction(action);
    }

    @Override
    protected ActionStateHolder handlePageBrowserVisibilityChange( Action action, final HashMap<Action.ActionParam, Object> params) {
        // Only an Integer VISIBILITY value triggers the broadcast; a missing or differently typed
        // value skips it, and super is still called.
        try {
            if (params != null) {
                Object obj = params.get(Action.ActionParam.VISIBILITY);
                if (obj instanceof Integer) {
                    int visibility = (Integer) obj;
                    Action blockReaderTouch = new Action(Action.ActionName.BLOCK_READER_TOUCH, TAG);

                    // Only View.VISIBLE blocks touch; INVISIBLE and GONE both send false and
                    // unblock it.
                    if (visibility == View.VISIBLE) {
                        blockReaderTouch.addParam(Action.ActionParam.FLAG, true);
                    } else {
                        blockReaderTouch.addParam(Action.ActionParam.FLAG, false);
                    }

                    // The edition GUID is attached only when the reader and its page collection
                    // exist, so listeners may receive the action without it.
                    if (mReaderFragment != null && mReaderFragment.getPageCollection() != null) {
                        blockReaderTouch.addParam(Action.ActionParam.EDITION_GUID, mReaderFragment.getPageCollection().getEditionGuid());
                    }

                    ReaderManagerInstance.getInstance().getActionManager().notify(blockReaderTouch);
                }
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }

        return super.handlePageBrowserVisibilityChange(action, params);
    }

    public void showPageBrowser() {
        try {
            // Does nothing when the reader fragment is not attached yet.
            if (mReaderFragment != null) {
                mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(throwable);
            ReaderManager.reportError(contentException);
        }
    }
}
