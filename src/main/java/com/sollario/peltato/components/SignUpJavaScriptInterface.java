/*
 * Callbacks that page JavaScript can call, thanks to the JavascriptInterface annotation, to report
 * how sign-up ended.
 */
package com.sollario.peltato.components;

import android.webkit.JavascriptInterface;

public interface SignUpJavaScriptInterface
{
    @JavascriptInterface
    public void signUpComplete(String email);

    @JavascriptInterface
    public void signUpFailed();
}
