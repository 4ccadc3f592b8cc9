// Stand-in for PDFTron's ActionUtils (com.pdftron:tools, not served by the registry): holds the
// callback that sees a link's action before it runs; PDFViewCtrl hands it tapped links.
package com.pdftron.pdf.utils;

import com.pdftron.pdf.ActionParameter;
import com.pdftron.pdf.PDFViewCtrl;

public class ActionUtils {

    public interface ActionInterceptCallback {
        boolean onInterceptExecuteAction(ActionParameter actionParameter, PDFViewCtrl pdfViewCtrl);
    }

    private static final ActionUtils sInstance = new ActionUtils();
    private ActionInterceptCallback mCallback;

    public static ActionUtils getInstance() {
        return sInstance;
    }

    public void setActionInterceptCallback(ActionInterceptCallback callback) {
        mCallback = callback;
    }

    public ActionInterceptCallback getActionInterceptCallback() {
        return mCallback;
    }
}
