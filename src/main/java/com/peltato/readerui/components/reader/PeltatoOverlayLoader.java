/*
 * Draws article overlays on a PDF page as Square annotations, then always hands the same article
 * to the SDK loader's own renderArticle. The alpha strings are parsed first. When the background
 * alpha and border alpha differ, the fill and the border are drawn as two separate annotations;
 * when they are equal, a single annotation carries both colours at the shared alpha. Failures are
 * reported through ReaderManager.reportError and do not stop the base rendering.
 */
package com.peltato.readerui.components.reader;

import android.content.Context;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.OverlayLoaderPdf;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.Square;

public class PeltatoOverlayLoader extends OverlayLoaderPdf {
    private static final String TAG = "PeltatoOverlayLoader";

    public PeltatoOverlayLoader(Context context) {
        super(context);
    }

    @Override
    protected void renderArticle(MediaObject mediaObject, Page pdfPage, Rect rect) {
        try {
            // is there any alpha?
            double borderAlpha = 0;
            double bgAlpha = 0;
            if (!TextUtils.isEmpty(mediaObject.getBorderAlpha()))
                borderAlpha = Double.parseDouble(mediaObject.getBorderAlpha());
            if (!TextUtils.isEmpty(mediaObject.getBgAlpha()))
                bgAlpha = Double.parseDouble(mediaObject.getBgAlpha());
            ColorPt bgColor =  getColor(mediaObject.getBgColour());
            ColorPt borderColor =  getColor(mediaObject.getBorderColour());
            // For example, a background alpha of 0.3 and a border alpha of 0.8 give two squares.
            // Alphas of 0.5 and 0.5 give one square with fill and border at 0.5.
            if (bgAlpha != borderAlpha){

                //render separate alphas: background and border as separate annotations
                if (bgAlpha > 0 && doc != null && viewCtrl != null) {
                    Square sq = Square.create(doc, rect);
                    if (sq.isValid()) {
                        // The 3 is the number of colour components passed with the ColorPt.
                        sq.setInteriorColor(bgColor, 3);
                        sq.setOpacity(bgAlpha); // from 0 -> 1f. 0 = transparent
                        if (pdfPage.isValid()) {
                            pdfPage.annotPushBack(sq);
                        }
                    }
                }
                // The border square also requires hasBorder, unlike the fill square.
                if (borderAlpha > 0 && mediaObject.hasBorder() && doc != null && viewCtrl != null) {
                    Square sq = Square.create(doc, rect);
                    if (sq.isValid()) {
                        sq.setColor(borderColor, 3);
                        sq.setOpacity(borderAlpha); // from 0 -> 1f. 0 = transparent
                        if (pdfPage.isValid()) {
                            pdfPage.annotPushBack(sq);
                        }
                    }
                }
            }
            else {
                // In this branch, the border colour is applied without a hasBorder check. When
                // both alphas are 0, nothing is added.
                if (bgAlpha > 0 && doc != null && viewCtrl != null) {
                    Square sq = Square.create(doc, rect);
                    if (sq.isValid()) {
                        sq.setInteriorColor(bgColor, 3);
                        sq.setColor(borderColor, 3);
                        sq.setOpacity(bgAlpha); // from 0 -> 1f. 0 = transparent
                        if (pdfPage.isValid()) {
                            pdfPage.annotPushBack(sq);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));

        }
        // Runs after both success and failure, because the catch above handles any Throwable.
        super.renderArticle(mediaObject, pdfPage, rect);
    }
}
