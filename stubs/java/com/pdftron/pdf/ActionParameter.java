// Stand-in for PDFTron's ActionParameter (com.pdftron:pdftron, not served by the registry).
package com.pdftron.pdf;

public class ActionParameter {

    private final Action mAction;

    public ActionParameter(Action action) {
        mAction = action;
    }

    public Action getAction() {
        return mAction;
    }
}
