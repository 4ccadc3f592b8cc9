package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

/**
 * Draws the overlays of a PDF page view: each media object's box (page units from the top left) becomes a box on
 * the PDF page (PDF units from the bottom left), handed to renderArticle.
 */
public class OverlayLoaderPdf implements IOverlayLoader {

    private static final String TAG = "PS_OverlayLoaderPdf";

    protected final Context context;
    protected PDFDoc doc;
    protected PDFViewCtrl viewCtrl;

    public OverlayLoaderPdf(Context context) {
        this.context = context;
    }

    @Override
    public void loadOverlays(Object pageView, List<MediaObject> overlays) {
        try {
            if (!(pageView instanceof PDFViewCtrl) || ((PDFViewCtrl) pageView).getDoc() == null || overlays == null) {
                return;
            }
            viewCtrl = (PDFViewCtrl) pageView;
            doc = viewCtrl.getDoc();
            Page page = doc.getPage(1);
            RectF box = doc.getMediaBox();
            for (MediaObject mediaObject : overlays) {
                Rect rect = new Rect(box.left + mediaObject.getX(), box.bottom - mediaObject.getY() - mediaObject.getHeight(),
                        box.left + mediaObject.getX() + mediaObject.getWidth(), box.bottom - mediaObject.getY());
                renderArticle(mediaObject, page, rect);
            }
            viewCtrl.invalidate();
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** The PDF's own link annotation opens the article; a subclass draws the article's box. */
    protected void renderArticle(MediaObject mediaObject, Page pdfPage, Rect rect) {
    }

    /** A colour such as "#FF8800" (or "FF8800"); black when it cannot be read. */
    protected ColorPt getColor(String colour) {
        int value = Color.BLACK;
        try {
            if (!TextUtils.isEmpty(colour)) {
                value = Color.parseColor(colour.startsWith("#") ? colour : "#" + colour);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return new ColorPt(Color.red(value) / 255d, Color.green(value) / 255d, Color.blue(value) / 255d);
    }
}
