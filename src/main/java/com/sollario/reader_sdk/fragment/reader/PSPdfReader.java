package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.PageFragment;

/**
 * The reader of PDF editions: every page is a PDF (PageFragment); once an edition's pages are in,
 * its overlays are prepared off the main thread and drawn by the factory's overlay loader, when it
 * gives one. Its overlays come as the PDFs' own links otherwise.
 */
public class PSPdfReader extends PSReader<ReaderEdition> {

    private static final String TAG = "PS_PSPdfReader";

    protected IOverlayLoaderFactory mOverlayLoaderFactory;

    @Override
    public void onContentsObtained(final ReaderEdition collection) {
        super.onContentsObtained(collection);
        PSThreadManager.getInstance().submit(() -> prepareOverlays(collection), "prepareOverlays");
    }

    /** Fetches what the edition's overlays need; the SDK's PDF pages need nothing more. */
    public void prepareOverlays(final ReaderEdition edition) {
    }

    /** Hands the overlay loader (if the factory gives one) to each page shown. */
    public void refreshOverlays() {
        try {
            final IOverlayLoader loader = mOverlayLoaderFactory != null ? mOverlayLoaderFactory.getOverlayLoader() : null;
            if (loader == null || mPagesAdapter == null) {
                return;
            }
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                for (int i = 0; mPagesAdapter != null && i < mPagesAdapter.getCount(); i++) {
                    if (mPagesAdapter.getExistingFragment(i) instanceof PageFragment) {
                        PageFragment fragment = (PageFragment) mPagesAdapter.getExistingFragment(i);
                        if (fragment.getContent() == null) {
                            continue;
                        }
                        for (BaseReaderPage page : fragment.getContent().getPages()) {
                            if (page instanceof ReaderPage) {
                                loader.loadOverlays(fragment.getPageViews(), ((ReaderPage) page).getMediaObjects());
                            }
                        }
                    }
                }
            });
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** A PDF edition has no popup pages of its own. */
    @Override
    protected PageGroups getPopups() {
        return null;
    }

    @Override
    protected void openPopupsList(final BaseReaderPage page) {
    }
}
