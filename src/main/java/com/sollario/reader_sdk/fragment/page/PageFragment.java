/*
 * Turns one page group into a row of PDF views, one view per real page, in a LinearLayout. Each
 * load clears the row, builds a PDFViewCtrl for every non-PageZero page and requests its PDF from
 * the content manager. Deliveries come back on the UI thread, and a delivery is applied only while
 * the fragment is usable, its view is still in mPageViews and its page belongs to the edition read
 * at the start of the load. A countdown shared by the callbacks fires onPageLoaded after the last
 * page of that load. The bytes kept per page are what printPage sends to the print service.
 */
package com.sollario.reader_sdk.fragment.page;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.util.PSUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows one page group: its left and right pages side by side, each page's PDF (fetched through the
 * content manager, from the edition's download when it has one) in a PDFViewCtrl. The page
 * callback hears when every page of the group has loaded, or the first failure.
 */
public class PageFragment extends BaseContentFragment<PageGroup> {

    /**
     * Used as the source tag of the ContentException that printPage reports.
     */
    private static final String TAG = "PS_PageFragment";

    /** Gives the id of the edition the reader shows, so a late page of another edition is dropped. */
    public interface Listener_UniqueIdChecker {
        String getUniqueId();
    }

    /**
     * Read once at the start of each loadContent; while it is null, pages of any edition are
     * accepted.
     */
    public Listener_UniqueIdChecker mUniqueIdChecker;
    public PageCallback mPageCallback;
    /**
     * Holds only the views of the current load; loadContent and releasePageViews empty it, so a
     * late delivery whose view is no longer here knows its load is over.
     */
    private final List<PDFViewCtrl> mPageViews = new ArrayList<>();
    /**
     * Keyed by a page's position in the filtered list (PageZero and null pages left out), not in
     * the group's own list; key 0 is the first real page, which printPage reads.
     */
    private final SparseArray<byte[]> mPdfs = new SparseArray<>();

    public static PageFragment newInstance(PageGroup pageGroup) {
        PageFragment fragment = new PageFragment();
        // mContent is set directly and no arguments are written, so a fragment the system
        // re-creates comes back with mContent null and must find its group again in
        // setupArguments.
        fragment.mContent = pageGroup;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.ps_page_fragment;
    }

    @Override
    public void setupArguments(Bundle arguments) {
        // Re-made by the pager after a state restore: find the group again by its page id.
        if (mContent == null && arguments != null && isSetup() && ReaderManagerInstance.getInstance().getReader() != null) {
            String id = arguments.getString("arg_contentId");
            if (id != null && ReaderManagerInstance.getInstance().getReader().getPageGroups() != null) {
                // Only the part of the id before the first separator is looked up: "abc|2" gives
                // "abc". Pattern.quote is needed because "|" alone in a regex matches the empty
                // string and would split between every character.
                int index = ReaderManagerInstance.getInstance().getReader().getPageGroups().getIndexForId(id.split(Pattern.quote(PSUtils.SEPARATOR))[0]);
                // An unknown id gives -1 and mContent stays null; loadContent then leaves the row
                // empty.
                if (index > -1) {
                    mContent = ReaderManagerInstance.getInstance().getReader().getPageGroups().get(index);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so doPostOnCreate has already run and mRootView is set; the delivery
        // callbacks can then pass usable().
        loadContent();
    }

    @Override
    public void loadContent() {
        // The layout's root must be a LinearLayout for this cast and for the weighted row below.
        LinearLayout container = (LinearLayout) mRootView;
        container.removeAllViews();
        // The old views are destroyed and dropped from mPageViews first, so deliveries still
        // pending from the previous load fail the contains check and close their documents.
        releasePageViews();
        mPdfs.clear();
        if (mContent == null) {
            return;
        }
        final List<BaseReaderPage> pages = new ArrayList<>();
        for (BaseReaderPage page : mContent.getPages()) {
            // Null and PageZero entries get no view, no request and no place in the countdown.
            if (page != null && !(page instanceof PageZero)) {
                pages.add(page);
            }
        }
        // A one-element array lets the lambdas decrement a shared count; only the UI thread
        // touches it. With two real pages, onPageLoaded fires after the second delivery. With no
        // real pages, nothing is requested and onPageLoaded is never called.
        final int[] remaining = {pages.size()};
        final String editionId = mUniqueIdChecker != null ? mUniqueIdChecker.getUniqueId() : null;
        for (final BaseReaderPage page : pages) {
            final PDFViewCtrl pageView = new PDFViewCtrl(getContext());
            pageView.setContentDescription(page.getDisplayName());
            // Width 0 with weight 1 shares the row evenly: two pages get half each.
            container.addView(pageView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mPageViews.add(pageView);
            ReaderManagerInstance.getInstance().getContentManager().getPageContent(page, new IContentManager.IContentListener<IContent>() {
                @Override
                public void deliverContent(final IContent content) {
                    // The document is built on whatever thread delivers the content; the cast
                    // needs the content manager to hand back ByteContent for a page.
                    final PDFDoc doc = new PDFDoc(((ByteContent) content).getContent());
                    PSThreadManager.getInstance().submitOnUiThread(() -> {
                        // A dropped delivery has no view to own its document, so the document is
                        // closed here.
                        if (!usable() || !mPageViews.contains(pageView) || (editionId != null && !editionId.equals(page.getEditionGuid()))) {
                            doc.close();
                            return;
                        }
                        pageView.setDoc(doc);
                        // pages.indexOf gives the same filtered position the keys of mPdfs use.
                        mPdfs.put(pages.indexOf(page), doc.getBytes());
                        // The callback gets the group's page from mContent, not the single page
                        // that finished last.
                        if (--remaining[0] == 0 && mPageCallback != null) {
                            mPageCallback.onPageLoaded(mContent.getPage());
                        }
                    });
                }

                @Override
                public void failed(final ContentException ex) {
                    // Runs for each page that fails, with no usable() or edition check; a failed
                    // page never lowers remaining, so that load never reaches onPageLoaded.
                    PSThreadManager.getInstance().submitOnUiThread(() -> {
                        if (mPageCallback != null) {
                            mPageCallback.onPageLoadFailed(ex);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Once the views are gone from mPageViews, any delivery still pending closes its own
        // document instead of touching a destroyed view.
        releasePageViews();
        super.onDestroyView();
    }

    /** Destroys the page views and closes their documents, then forgets them. */
    private void releasePageViews() {
        for (PDFViewCtrl pageView : mPageViews) {
            // The document is taken before destroy() so it can still be closed afterwards.
            PDFDoc doc = pageView.getDoc();
            pageView.destroy();
            if (doc != null) {
                doc.close();
            }
        }
        mPageViews.clear();
    }

    public List<PDFViewCtrl> getPageViews() {
        return mPageViews;
    }

    /** Sends the group's first page PDF to the system's print service. */
    public void printPage() {
        try {
            // Nothing is printed until the first real page has loaded and filled key 0.
            if (mPdfs.get(0) == null) {
                return;
            }
            final byte[] pdf = mPdfs.get(0);
            PrintManager printManager = (PrintManager) requireActivity().getSystemService(Context.PRINT_SERVICE);
            printManager.print(mContent.getPage().getDisplayName(), new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
                    // Reports a one-page document and a changed layout on every call, whatever
                    // attributes were asked for.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder("page.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    // The whole stored PDF is written whatever page ranges were requested, and
                    // ALL_PAGES is reported; try-with-resources closes the stream on both paths.
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write(pdf);
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                    } catch (Throwable t) {
                        callback.onWriteFailed(t.getMessage());
                    }
                }
            }, null);
        } catch (Throwable t) {
            // Any throwable here, such as requireActivity's IllegalStateException when the
            // fragment is not attached, is reported instead of thrown.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
