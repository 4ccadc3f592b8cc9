/*
 * Shows a newsletter sign-up widget as HTML in a web view, and the page's script can call back
 * into the app. Each bind builds a fresh WebView that starts invisible, configures it, exposes a
 * JavaScript object named AndroidInterface, and loads the newsletterwidget.html asset with its
 * background colour and content filled in. The web view becomes visible once the page finishes
 * loading. Any link the page tries to follow never loads inside the widget and is opened in
 * Activity_WebviewHolder instead. Recycling removes and destroys the web view, so every bind
 * starts from an empty container.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.SignUpJavaScriptInterface;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;

public class SectionFrontWidgetVH extends BasePeltatoViewHolder {
    /**
     * This is the name by which the page's script reaches mJavaScriptInterface, for example
     * AndroidInterface.signUpComplete(value).
     */
    private static final String JS_INTERFACE = "AndroidInterface";
    public View.OnClickListener onClickListener;

    public WebView mWebView;
    public ViewGroup webParentV;
    private SignUpJavaScriptInterface mJavaScriptInterface = new SignUpJavaScriptInterface() {
        @Override
        @JavascriptInterface
        public void signUpComplete(String s) {
            try {
                // The value from the page is sent under the key nlSignup, with an action that is
                // also named nlSignup.
                HashMap<String,String> HashMap_OmnitureData = new HashMap<>();
                HashMap_OmnitureData.put("nlSignup", s);
                OmnitureTracking.trackAction("nlSignup", null, PeltatoEnums.OmnitureSource.App, HashMap_OmnitureData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed sign-up reported by the page is accepted and ignored.
        @Override
        @JavascriptInterface
        public void signUpFailed() {

        }
    };
    public SectionFrontWidgetVH(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            // A null listener leaves onClickListener null.
            if(mOnClickListener != null){
                onClickListener = mOnClickListener;
            }


            webParentV = (ViewGroup)itemView.findViewById(R.id.layout_webview_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void bindDataToViewHolder(Object item, int position){
        super.bindDataToViewHolder(item, position);

        try {
            if(item instanceof SectionFrontItemModuleNew){
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew)item;

                final String promoContent = model.promoContent;

                if(webParentV != null ){
                    // If a child is left from an earlier bind, lifeCycleEvents is called before
                    // the new web view is added.
                    if(webParentV.getChildCount() > 0){
                        lifeCycleEvents(null);
                    }

                    mWebView = new WebView(myApplication.getApplicationContext());
                    // The web view starts unfocusable in touch mode, and the touch listener below
                    // turns that on at the first touch.
                    mWebView.setFocusableInTouchMode(false);
                    // The view stays invisible until onPageFinished, set up in setWebSettings,
                    // makes it visible.
                    mWebView.setVisibility(View.INVISIBLE);
                    webParentV.addView(mWebView);

                    setWebSettings(mWebView);

                }
                // When the container is missing no web view is created, so this block runs only
                // for one still held from an earlier bind.
                if(mWebView != null){
                    final WebSettings webSettings = mWebView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    // Removing the binding before adding it keeps exactly one object under the
                    // name.
                    mWebView.removeJavascriptInterface(JS_INTERFACE);
                    mWebView.addJavascriptInterface(mJavaScriptInterface, JS_INTERFACE);
                    mWebView.setVerticalScrollBarEnabled(false);


                    PeltatoUtils.loadAssetTextAsString(myApplication, "newsletterwidget.html", text -> {
                        String stringContents = text;
                        // {BKGNDCOLOUR} becomes #FFFFFF on an extra-large tablet and #F0F0F0
                        // otherwise, and {CONTENT} then takes the module's promo content.
                        stringContents = stringContents.replace("{BKGNDCOLOUR}", DeviceUtils.isXLargeTablet(itemView.getContext()) ? "#FFFFFF" : "#F0F0F0");
                        stringContents = stringContents.replace("{CONTENT}", promoContent);
                        // With the asset folder as the base URL, relative references in the
                        // template load from the app's assets.
                        mWebView.loadDataWithBaseURL("file:///android_asset/", stringContents,  "text/html", "utf-8", null);
                    });

                    // The first touch makes the view focusable in touch mode so its fields can
                    // take focus; returning false lets the web view still handle the touch.
                    mWebView.setOnTouchListener((v, event) -> {
                        if(!v.isFocusableInTouchMode()){
                            v.setFocusableInTouchMode(true);
                        }
                        return false;
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }








    /**
     * The cache mode is chosen from connectivity twice, first through the item view's context and
     * then through the application, and the second choice is the one kept.
     */
    protected void setWebSettings(WebView view){
        try {
            final WebSettings settings = view.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);


            if (NetworkUtils.isConnected(itemView.getContext())) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // Text zoom is fixed at 100 percent whatever the system font scale is.
            settings.setTextZoom(100);

            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            if (NetworkUtils.isConnected(myApplication)) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            } else {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // The article_webview_loaded tag is false from here and again at each page start, and
            // becomes true only when a page finishes.
            view.setTag(R.id.article_webview_loaded, false);
            view.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    try {
                        view.setTag(R.id.article_webview_loaded, false);
                        super.onPageStarted(view, url, favicon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Both overloads pass the link to handleOverridenUrls, which returns true, so the
                // web view never navigates by itself; default handling decides only if that call
                // throws.
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    try {
                        final Uri uri = Uri.parse(url);

                        return handleOverridenUrls(view, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                    try {
                        final Uri uri = request.getUrl();
                        return handleOverridenUrls(view, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        view.setTag(R.id.article_webview_loaded, true);

                        super.onPageFinished(view, url);
                        // The web view that was hidden at bind time is shown each time a page
                        // finishes.
                        view.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setWebChromeClient(new WebChromeClient() {

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the work to the base class's handler and returns true at once. The posted task starts
     * Activity_WebviewHolder with Fragment_Webview's class name and the URL as extras, then
     * records the link with OmnitureTracking.
     */
    protected boolean handleOverridenUrls(final WebView view, final Uri uri) {
        final String tempUrl = uri.toString();
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    final Intent intent = new Intent(itemView.getContext(), Activity_WebviewHolder.class);
                    intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                    intent.putExtra("webviewurl", tempUrl);
                    itemView.getContext().startActivity(intent);

                    OmnitureTracking.trackWebLink(tempUrl, null, PeltatoEnums.OmnitureSource.App, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }




    /**
     * Detaches the web view and drops its JavaScript binding before destroying it; nulling the
     * field means the next bind finds an empty container and builds a new web view.
     */
    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(mWebView != null){
                if(webParentV != null){
                    webParentV.removeAllViews();
                }

                mWebView.removeJavascriptInterface(JS_INTERFACE);
                // A blank page is loaded and both clients are nulled before destroy, so no further
                // callbacks reach the old clients.
                mWebView.loadUrl("about:blank");
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
