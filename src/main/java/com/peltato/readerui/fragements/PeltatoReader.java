/*
 * A PDF reader fragment built on the SDK's PSPdfReader: it gives the SDK an overlay loader factory
 * that yields null, sizes the view pager's off-screen page cache by device RAM, and prefetches
 * content two and three pages around the current one. prepareOverlays requests the popup feed,
 * refreshes overlays, and when the local coords table has no rows for the edition it fetches the
 * popup media-object endpoint, parses it with PeltatoMediaObjectsCoordsParser under the edition
 * guid and stores the result. Errors in each method are wrapped in a ContentException and
 * reported, not thrown.
 */
package com.peltato.readerui.fragements;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.peltato.readerui.R;
import com.peltato.readerui.components.content.ReaderUiContentManager;
import com.peltato.readerui.components.content.ReaderUiEndpointManager;
import com.peltato.readerui.components.content.ReaderUiParserManager;
import com.peltato.readerui.downloads.PeltatoMediaObjectsCoordsParser;
import com.peltato.readerui.utilities.ReaderUiUtils;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.fragment.reader.PSPdfReader;

import java.util.List;

public class PeltatoReader extends PSPdfReader {

    private static final String TAG = "PS_" + PeltatoReader.class.getSimpleName();

    public PeltatoReader() {
        super();
        // Setup the Overlay loader, which just returns null
        mOverlayLoaderFactory = new IOverlayLoaderFactory () {
            @Override
            public IOverlayLoader getOverlayLoader () {
                return null;
            }
        };
    }




    @Override
    public void setupViews(View view) {

        // The base setup runs first; the null check below covers the case where it leaves no
        // mViewPager.
        super.setupViews(view);

        try {
            if (mViewPager != null) {
                // RAM is compared in whatever unit getDeviceRAM returns: 2500 picks the more2gbRam
                // limit, 4500 the more4gbRam one, and 1000 or less leaves the pager's limit as it
                // was.
                long deviceRAM = ReaderUiUtils.getDeviceRAM(ReaderManagerInstance.getInstance().getApplicationContext());
                if (deviceRAM > 4000) {
                    mViewPager.setOffscreenPageLimit(getResources().getInteger(R.integer.reader_offscreenLimit_more4gbRam));
                } else if (deviceRAM > 3000) {
                    mViewPager.setOffscreenPageLimit(getResources().getInteger(R.integer.reader_offscreenLimit_more3gbRam));
                } else if (deviceRAM > 2000) {
                    mViewPager.setOffscreenPageLimit(getResources().getInteger(R.integer.reader_offscreenLimit_more2gbRam));
                } else if (deviceRAM > 1000) {
                    mViewPager.setOffscreenPageLimit(getResources().getInteger(R.integer.reader_offscreenLimit_more1gbRam));
                }
            }
        } catch (Throwable ex) {
            // Reporting the error keeps a failed sizing from breaking view setup, which has
            // already run in the base class.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName name = action.getName();
                action.getParams();
                // A null action name makes the enum switch throw; the catch reports it and the
                // action still goes to the base class.
                switch (name) {
                    case PAGE_CHANGED:
                        break;
                }
            } catch (Throwable ex) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
            }
        }

        // Every action, including a null one or one that failed above, goes to the base class,
        // whose result is returned.
        return super.handleAction(action);
    }


    /**
     * Requests pages two and three away on each side of the current page. Adjacent pages are not
     * requested here. With index 5 of 10 pages, it requests 7, 8, 3 and 2. Look-behind needs a
     * result of 0 or more, so index 0 is requested from index 2 or 3.
     */
    protected void triggerLookAround() {
        try {
            // Bounds below are checked against the number of page groups, the same collection the
            // pages are taken from.
            int numPages = mPageGroups.size();


            /**
             * Perform look-ahead...
             */

            if (mCurrentPageIndex + 2 < numPages) {
                // Look ahead 2...
                BaseReaderPage lookAheadPage2 = mPageGroups.getPageByIndex(mCurrentPageIndex + 2);
                // No listener is given, so this only asks the content manager for the page and
                // nothing here waits for or uses the result.
                ReaderManagerInstance.getInstance().getContentManager().getPageContent(lookAheadPage2, null);

                // Since index + 3 < numPages implies index + 2 < numPages, nesting this check
                // loses no case.
                if (mCurrentPageIndex + 3 < numPages) {
                    // Look ahead 3...
                    BaseReaderPage lookAheadPage3 = mPageGroups.getPageByIndex(mCurrentPageIndex + 3);
                    ReaderManagerInstance.getInstance().getContentManager().getPageContent(lookAheadPage3, null);
                }
            }

            /**
             * Perform look-behind
             */

            if (mCurrentPageIndex - 2 >= 0) {

                // Look behind 2...
                BaseReaderPage lookBehindPage2 = mPageGroups.getPageByIndex(mCurrentPageIndex - 2);
                ReaderManagerInstance.getInstance().getContentManager().getPageContent(lookBehindPage2, null);

                // Likewise, index - 3 >= 0 implies index - 2 >= 0, so index 1 requests nothing
                // behind and index 3 requests 1 and 0.
                if (mCurrentPageIndex - 3 >= 0) {
                    // Look behind 3...
                    BaseReaderPage lookBehindPage3 = mPageGroups.getPageByIndex(mCurrentPageIndex - 3);
                    ReaderManagerInstance.getInstance().getContentManager().getPageContent(lookBehindPage3, null);
                }
            }

        } catch (Throwable ex) {
            // One failed request stops the remaining ones, and the error is reported, not thrown.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }


    @Override
    public void prepareOverlays (final ReaderEdition edition) {

        try {
            // The popup request gets its own ContentOptions seeded from mContentOptions, carrying
            // the popup list URL and the collection's last-modified value.
            ContentOptions pageContentOptions = new ContentOptions(mContentOptions);
            pageContentOptions.pageType = "popup";
            pageContentOptions.additionalUrl = mPageCollection.getPopupListUrl();
            pageContentOptions.lastModified = mPageCollection.getLastModified();
            // deliverContent is empty, so this only requests the popup feed; a failure goes to
            // onContentException.
            ReaderManagerInstance.getInstance().getContentManager().getFeed(mPageCollection.getPopupListUrl(), pageContentOptions, new IContentManager.IContentListener<Feed>() {
                @Override
                public void deliverContent(Feed result) {
                }

                @Override
                public void failed(ContentException ex) {
                    onContentException(ex);
                }
            });







            // Called once the popup request has been issued and before the coords check.
            refreshOverlays();

            // Load Coords
            int rowCount = ((ReaderUiContentManager) ReaderManagerInstance.getInstance().getContentManager()).getPeltatoMedaObjectCoordsDao().getRowCount(edition.getId());


            // Are there already records, if not parse from network
            if(rowCount > 0) {

                // Stored rows for edition.getId() mean the coords are already there, so no network
                // fetch is made.
                Log.d(TAG, "prepareOverlays: overlays found - " + edition.getEditionGuid());

            } else {

                // Prepare endpoint call
                Uri endpoint = ((ReaderUiEndpointManager) ReaderManagerInstance.getInstance().getEndpointManager()).getPopupMediaObjectEndpoint(edition.getEditionGuid());

                // Parsing and storing happen in the listener once the feed is delivered.
                ReaderManagerInstance.getInstance().getContentManager().getFeed(endpoint.toString(), new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(Feed result) {
                        // Parse the feed
                        final String baseContent = result.getContent();
                        // Empty or null content stores nothing, so the row count stays 0 and a
                        // later prepareOverlays call fetches again.
                        if (!TextUtils.isEmpty(baseContent)) {

                            Bundle extras = new Bundle();
                            // This key must match the one
                            // PeltatoMediaObjectsCoordsParser.readExtras reads, and each parsed
                            // page is tagged with this guid.
                            extras.putString("editionguid", edition.getEditionGuid());
                            PeltatoMediaObjectsCoordsParser coordsParser = ((ReaderUiParserManager) ReaderManagerInstance.getInstance().getParserManager()).getMediaObjectsCoordsParser(extras);

                            // parse the main content
                            List coords = ReaderManagerInstance.getInstance().getParserManager().parse(new ListParser(coordsParser), baseContent, null);

                            // persist the coords, if there are any
                            if (coords != null) {
                                ((ReaderUiContentManager) ReaderManagerInstance.getInstance().getContentManager()).getPeltatoMedaObjectCoordsDao().insert(coords);
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // A failed coords fetch stores nothing, leaving the next call to try the
                        // network again.
                        onContentException(ex);
                    }
                });

            }

        } catch (Exception e) {
            // Any exception while setting up either request, such as a null edition, is wrapped
            // and handed to onContentException.
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));

        }

    }

}
