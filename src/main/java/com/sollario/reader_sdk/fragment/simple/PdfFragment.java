/*
 * Shows a PDF from a URL in the PSPdfViewCtrl of the pdf_fragment layout. setupArguments turns the
 * "url" argument into the fragment's content and stores the double-tap flag. setupViews finds the
 * viewer, and setupPdf gives it a pan tool manager, display settings and a load listener.
 * doOnPostResume starts loading when the viewer has no document yet, and loadContent opens only
 * http(s) URIs. The setup, load and low-memory steps catch their own exceptions and pass them to
 * ReaderManager.reportError instead of throwing.
 */
package com.sollario.reader_sdk.fragment.simple;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.fragment.SimpleContentFragment;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.tools.ToolManager;

/**
 * Simple class used for handling the loading and displaying a PDF.
 */
public class PdfFragment extends SimpleContentFragment<Uri> {

    //Log tag
    private static final String TAG = "PS_PdfFragment";

    /**
     * Null until setupViews finds R.id.pdf_view; every later step checks it, so without that view
     * the fragment loads and configures nothing.
     */
    private PSPdfViewCtrl mPdfViewCtrl;
    /**
     * Written by setupArguments and read once by setupPdf. If setupPdf runs first, it still holds
     * the field default false, so double-tap zoom is turned off.
     */
    private boolean mDoubleTapEnable;
    /**
     * Kept in a field so onDestroyView can remove the same instance that setupPdf registered.
     */
    private PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;
    private PSToolManager mToolManager;

    @Override
    public void setupViews(final View view) {
        super.setupViews(view);
        try {
            if (view != null) {
                mPdfViewCtrl = view.findViewById(R.id.pdf_view);

                setupPdf();
            }
        } catch (Exception exception) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Setup our PdfViewCtrl, apply settings and tool manager
     */
    public void setupPdf() {
        try {
            if (mPdfViewCtrl != null) {
                // Wraps loadCompleted so a failure after the document loads is reported instead of
                // escaping from the viewer's callback.
                mDocumentLoadListener = () -> {
                    try {
                        loadCompleted();
                    } catch (Throwable throwable) {
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable);
                        ReaderManager.reportError(contentException);
                    }
                };

                // Every callback is a no-op and onMove returns false, so the tool manager gets a
                // listener but this fragment reacts to no gesture.
                PdfChangeListener pdfChangeListener = new PdfChangeListener() {
                    @Override
                    public void moved() {

                    }

                    @Override
                    public void tapped() {

                    }

                    @Override
                    public boolean onMove() {
                        return false;
                    }

                    @Override
                    public void scaleBegin() {

                    }

                    @Override
                    public void scaleChange(boolean isFromDoubleTap) {

                    }

                    @Override
                    public void onScaleEnd(boolean isFromDoubleTap) {

                    }
                };

                mToolManager = new PSToolManager(mPdfViewCtrl);
                mToolManager.mPdfChangeListener = pdfChangeListener;
                // Starts in pan mode, so touches scroll and zoom the page rather than creating
                // annotations.
                mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                mToolManager.setBuiltInPageNumberIndicatorVisible(false);

                mPdfViewCtrl.setToolManager(mToolManager);

                mPdfViewCtrl.setClientBackgroundColor(0, 0, 0, true);
                mPdfViewCtrl.setupThumbnails(true, false, false, 0, 52428800, 0.1d);
                mPdfViewCtrl.setPageSpacing(0, 0, 0, 0);
                // The zoom range runs from 1.0 to 6.0 in RELATIVE mode, so the page can be
                // enlarged up to six times but never shrunk below its reference zoom.
                mPdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1.0d, 6.0d);
                mPdfViewCtrl.setRenderedContentCacheSize(0);
                mPdfViewCtrl.setLongPressEnabled(false);
                mPdfViewCtrl.setLongClickable(false);

                // Registered before any document is opened by loadContent, so the first load
                // already reaches loadCompleted.
                mPdfViewCtrl.addDocumentLoadListener(mDocumentLoadListener);

                mPdfViewCtrl.setAntiAliasing(true);
                mPdfViewCtrl.setImageSmoothing(false);
                mPdfViewCtrl.setCaching(true);
                mPdfViewCtrl.setDirectionalLockEnabled(false);
                // Applies the flag read from the arguments, which is true unless "arg_doubletap"
                // says otherwise.
                mPdfViewCtrl.setAllowDoubleTapZoom(mDoubleTapEnable);
            }
        } catch (Exception exception) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setupArguments(final Bundle args) {
        super.setupArguments(args);
        try {
            if (args != null) {
                String url = args.getString("url");

                // Content is built only when none exists yet, so a URL argument never replaces
                // content set earlier. An empty or missing "url" leaves mContent untouched.
                if (!TextUtils.isEmpty(url) && mContent == null) {
                    mContent = new SimpleContent<Uri>() {
                        @Override
                        public String getParentId() {
                            return null;
                        }
                    };
                    mContent.setContent(Uri.parse(url));
                }

                // A bundle without this key yields true; with no bundle at all the field keeps
                // false.
                mDoubleTapEnable = args.getBoolean("arg_doubletap", true);
            }
        } catch (Exception exception) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected void doOnPostResume(final boolean isInitialized) {
        super.doOnPostResume(isInitialized);

        // Loading only when the viewer holds no document means a resume after the first successful
        // open does not download the PDF again.
        if (mPdfViewCtrl != null && mPdfViewCtrl.getDoc() == null) {
            loadContent();
        }
    }

    @Override
    public void loadContent() {
        super.loadContent();
        try {
            Uri pdfUri = getUri();
            // usable() comes from the base class. Without content, a URI or the viewer, the call
            // returns without reporting anything.
            if (usable() && pdfUri != null && mPdfViewCtrl != null) {
                //Remote PDF
                if (pdfUri.getScheme().startsWith("http")) {
                    // startsWith("http") accepts both http and https, and any other scheme is
                    // ignored. The three nulls pass no cache file, password or options to the
                    // async open.
                    mPdfViewCtrl.openUrlAsync(pdfUri.toString(), null, null, null);
                }
            }
        } catch (Exception exception) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onLowMemory() {
        // Frees the viewer's memory on the system's low-memory callback; a failure here is
        // reported, not thrown.
        super.onLowMemory();
        try {
            if (mPdfViewCtrl != null) {
                mPdfViewCtrl.purgeMemory();
            }
        } catch (Throwable throwable) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super tears down the view, so the viewer keeps no
        // reference to this fragment.
        if (mPdfViewCtrl != null) {
            mPdfViewCtrl.removeDocumentLoadListener(mDocumentLoadListener);
        }

        super.onDestroyView();
    }

    @Override
    public int getLayout() {
        return R.layout.pdf_fragment;
    }

    /**
     * Returns null when no content was set, which makes loadContent do nothing.
     */
    protected Uri getUri() {
        if (mContent != null) return mContent.getContent();
        return null;
    }
}
