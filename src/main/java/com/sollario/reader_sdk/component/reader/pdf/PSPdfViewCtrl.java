package com.sollario.reader_sdk.component.reader.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.pdftron.pdf.PDFViewCtrl;

/**
 * The reader's PDF view, as layouts name it.
 */
public class PSPdfViewCtrl extends PDFViewCtrl {

    public PSPdfViewCtrl(Context context) {
        super(context);
    }

    public PSPdfViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
