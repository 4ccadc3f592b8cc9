/*
 * Binds one article body item into a title TextView and a WebView that is built anew on every bind
 * inside a container view. The item's type selects a bundled HTML template, and the item's text or
 * embed replaces the template's {CONTENT} placeholder. The result is posted through mHandler and
 * loaded with the asset folder as base URL. A WebViewClient keeps a view tag in step with page
 * loads, and handleOverridenUrls reads that tag to decide whether a tapped link opens in another
 * activity or loads in place. lifeCycleEvents, destroyWebView and recycleViewHolder pause, resume
 * or tear down the current WebView, and a JavaScript interface reports newsletter sign-ups to
 * tracking.
 */
package com.sollario.peltato.viewholder.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.components.SignUpJavaScriptInterface;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;

public class ArticleWebContentVH extends ArticleBaseVH {

    /**
     * Replaced on every bind and set to null by destroyWebView, so every use must null-check it.
     */
    public WebView mWebView;
    public RelativeLayout mWebParentV;
    public TextView mTitleText;
    /**
     * Name under which mJavaScriptInterface is exposed to page scripts; it is removed before each
     * add and again on teardown.
     */
    private static final String JS_INTERFACE = "AndroidInterface";

    public ArticleWebContentVH(View itemView, View.OnClickListener onClickListener) {
        super(itemView, onClickListener);
        try {
            mTitleText = (TextView) itemView.findViewById(R.id.layout_textview_title);
            mWebParentV = (RelativeLayout) itemView.findViewById(R.id.layout_webview_container);
            mWebParentV.setTag(R.id.tag_metaParent, false);
            // Removes any click listener from the row itself, which leaves taps to the WebView
            // content.
            itemView.setOnClickListener(null);

            if (mTitleText != null) {
                // Sizes the title from the article_textsize_h4 integer resource through the base
                // class's user text-size helper.
                setUserTextSize(mTitleText, myApplication.getResources().getInteger(R.integer.article_textsize_h4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object bodyItem, int itemPosition, MyApplication.StubOrigin stubOrigin) {
        try {
            if (bodyItem instanceof ArticleItemModule) {
                ArticleBodyModel articleBodyModel = ((ArticleItemModule) bodyItem).articleBodyModel;

                if (mTitleText != null) {
                    // A null or empty title hides the view and blanks its text, so a reused row
                    // does not keep an earlier title.
                    int visibilty = View.GONE;
                    String titleTextContent = "";
                    if (!TextUtils.isEmpty(articleBodyModel.title)) {
                        visibilty = View.VISIBLE;
                        titleTextContent = articleBodyModel.title;
                    }
                    mTitleText.setText(titleTextContent);
                    mTitleText.setVisibility(visibilty);
                }

                if (mWebParentV != null) {
                    // A child here is the WebView from a previous bind; if mWebView still points
                    // to it, lifeCycleEvents(null) destroys it and empties the container before
                    // the new one is added.
                    if (mWebParentV.getChildCount() > 0) {
                        this.lifeCycleEvents(null);
                    }
                    // A fresh WebView per bind means no page, history or client state from the
                    // previous item carries over.
                    mWebView = new WebView(myApplication.getApplicationContext());
                    mWebParentV.addView(mWebView);
                    setWebSettings(mWebView);
                }

                // If the container is null no new view is made, and this block works on whatever
                // mWebView already holds, possibly nothing.
                if (mWebView != null) {
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.removeJavascriptInterface(JS_INTERFACE);
                    mWebView.addJavascriptInterface(mJavaScriptInterface, JS_INTERFACE);
                    mWebView.setVerticalScrollBarEnabled(false);
                    // Link taps count as not user-initiated until onPageFinished sets this tag to
                    // true.
                    mWebView.setTag(R.id.article_webview_loaded, false);

                    // Each case picks a template and one content field; an unmatched type, or an
                    // empty field, loads nothing and leaves the new view blank. A null type throws
                    // here, is caught below, and the row tag at the end is then not set.
                    switch (articleBodyModel.type) {
                        case "NewsBox":
                        case "bylineBox":
                        case "ReviewBox":
                            if (!TextUtils.isEmpty(articleBodyModel.text)) {
                                // The template text arrives through the listener's onSuccess, and
                                // mWebView is read when that callback runs, not when this call is
                                // made.
                                PeltatoUtils.loadAssetTextAsString(myApplication, "biobox.html", new Listeners.Listener_DiskAccess() {
                                    @Override
                                    public void onSuccess(String html) {
                                        loadWebViewData(html, mWebView, articleBodyModel.text);
                                    }
                                });
                            }
                            break;
                        case "tweet":
                            if (!TextUtils.isEmpty(articleBodyModel.twitterembed)) {
                                // Tweets get the page-background grey behind the embed.
                                mWebView.setBackgroundColor(itemView.getResources().getColor(R.color.grey_peltato_pagebg));
                                PeltatoUtils.loadAssetTextAsString(myApplication, "twitter_widget.html", new Listeners.Listener_DiskAccess() {
                                    @Override
                                    public void onSuccess(String html) {
                                        // Only an exact bare <blockquote> opening tag gains the
                                        // twitter-tweet class and data-conversation attribute; a
                                        // blockquote that already has attributes does not match
                                        // and stays unchanged.
                                        String content = articleBodyModel.twitterembed.replace("<blockquote>", "<blockquote class=\"twitter-tweet\" data-conversation=\"none\">");
                                        loadWebViewData(html, mWebView, content);
                                    }
                                });
                            }
                            break;
                        case "signup-widget":
                            if (!TextUtils.isEmpty(articleBodyModel.text)) {
                                PeltatoUtils.loadAssetTextAsString(myApplication, "newsletterwidget.html", new Listeners.Listener_DiskAccess() {
                                    @Override
                                    public void onSuccess(String html) {
                                        // Fills the template's background colour placeholder with
                                        // white before the content goes in.
                                        html = html.replace("{BKGNDCOLOUR}", "#FFFFFF");
                                        loadWebViewData(html, mWebView, articleBodyModel.text);
                                    }
                                });
                            }
                            break;
                        case "html":
                            if (!TextUtils.isEmpty(articleBodyModel.text)) {
                                PeltatoUtils.loadAssetTextAsString(myApplication, "articlehtml.html", new Listeners.Listener_DiskAccess() {
                                    @Override
                                    public void onSuccess(String html) {
                                        loadWebViewData(html, mWebView, articleBodyModel.text);
                                    }
                                });
                            }
                            break;
                        case "audio":
                            if (!TextUtils.isEmpty(articleBodyModel.soundcloudEmbed)) {
                                PeltatoUtils.loadAssetTextAsString(myApplication, "promobox.html", new Listeners.Listener_DiskAccess() {
                                    @Override
                                    public void onSuccess(String html) {
                                        String loadSoundEmbed = articleBodyModel.soundcloudEmbed;
                                        loadWebViewData(html, mWebView, loadSoundEmbed);
                                    }
                                });
                            }
                            break;
                    }
                }

                // Stores the model on the row; this line is reached only for ArticleItemModule
                // items whose bind threw nothing above.
                itemView.setTag(R.id.tag_metaItem, articleBodyModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * String.replace swaps every {CONTENT} occurrence, not just the first. The load is posted
     * through mHandler, so nothing loads when it is null. Empty content takes the other branch
     * instead: the view is blanked and made INVISIBLE, so an item with text "" leaves an invisible
     * view.
     */
    protected void loadWebViewData(String html, final WebView viewToLoadHtml, String contentToLoad) {
        try {
            if (!TextUtils.isEmpty(contentToLoad)) {
                final String finUrl = html.replace("{CONTENT}", contentToLoad);
                if (mHandler != null) {
                    final WebView webView = viewToLoadHtml;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                webView.setVisibility(View.VISIBLE);
                                webView.loadDataWithBaseURL("file:///android_asset/", finUrl, "text/html", "UTF-8", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                viewToLoadHtml.loadUrl("");
                viewToLoadHtml.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on JavaScript, DOM storage, script-opened windows, file access and automatic images,
     * applies the user's text zoom and a cache mode chosen by connectivity, then installs a client
     * that routes link taps to handleOverridenUrls and keeps the article_webview_loaded tag in
     * step with page loads.
     */
    protected void setWebSettings(WebView webView) {
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setLoadsImagesAutomatically(true);

            // Online, the usual cache rules apply; offline, cached copies are used when present and
            // the network only on a miss.
            if (NetworkUtils.isConnected(itemView.getContext())) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            // Text zoom is a percentage; setUserWebFontSize maps the user's size setting to it.
            webSettings.setTextZoom(setUserWebFontSize());
            webSettings.setAllowFileAccess(true);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            if (NetworkUtils.isConnected(myApplication)) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webView.setTag(R.id.article_webview_loaded, false);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        // A new navigation clears the flag, so link events during this load are
                        // not treated as user taps.
                        view.setTag(R.id.article_webview_loaded, false);
                        super.onPageStarted(view, url, favicon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Uri uri = Uri.parse(url);
                        return handleOverridenUrls(view, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached only when parsing or handleOverridenUrls throws, falling back to the
                    // default client behaviour.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        Uri urlIntercepted = request.getUrl();
                        return handleOverridenUrls(view, urlIntercepted);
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
                        // From here on, http and https link taps go through the branch that opens
                        // them outside this view.
                        view.setTag(R.id.article_webview_loaded, true);
                        super.onPageFinished(view, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps User.TEXTRESIZE_VALUE to a text zoom percentage: 2, 4, 6 and 8 give 120, 140, 160 and
     * 180, and any other value, including 0, keeps 100. For example a value of 4 yields
     * setTextZoom(140).
     */
    public int setUserWebFontSize() {
        int fontSize = 100;
        switch (User.TEXTRESIZE_VALUE) {
            case 2:
                fontSize = 120;
                break;
            case 4:
                fontSize = 140;
                break;
            case 6:
                fontSize = 160;
                break;
            case 8:
                fontSize = 180;
                break;
        }
        return fontSize;
    }

    /***
     * Links from a fully loaded page open in the in-app web view (ad links externally);
     * mailto and tel links go to the share and dial handlers, other web links load in place
     * and links with any other scheme are not loaded.
     */
    protected boolean handleOverridenUrls(final WebView viewController, Uri urlIntercepted) {
        // true tells the WebView not to load the URL itself; only the in-place http(s) branch
        // returns false, and an exception leaves true.
        boolean handled = true;
        String url = urlIntercepted.toString();

        try {
            if (url.startsWith("file:///android_asset/")) {
                url = url.replace("file:///android_asset/", "https://");
            }

            // A null view or a missing tag counts as not loaded, so links followed before the
            // first page finishes fall through to the branches below.
            boolean loadedByUser = viewController != null && viewController.getTag(R.id.article_webview_loaded) != null ? (boolean) viewController.getTag(R.id.article_webview_loaded) : false;
            if ((url.startsWith("http://") || url.startsWith("https://")) && loadedByUser) {
                // Ad hosts are matched anywhere in the URL text; the external ACTION_VIEW intent
                // gets the intercepted Uri, not the rewritten string.
                if (url.contains("doubleclick.net") || url.contains("googleadservices.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, urlIntercepted);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewController.getContext().startActivity(intent);
                } else {
                    final String tempUrl = url;
                    // Other web links open in Activity_WebviewHolder, which is told to host
                    // Fragment_Webview with the URL in the webviewurl extra, and each opening is
                    // reported to tracking.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent regTacIntent = new Intent(itemView.getContext(), Activity_WebviewHolder.class);
                            regTacIntent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                            regTacIntent.putExtra("webviewurl", tempUrl);
                            itemView.getContext().startActivity(regTacIntent);

                            OmnitureTracking.trackWebLink(tempUrl, null, PeltatoEnums.OmnitureSource.App, null);
                        }
                    });
                }
            } else if (url.startsWith("mailto:")) {
                // The address is the text after mailto: and before any query, e.g.
                // mailto:name?subject=x gives name, which is handed to NativeShareHijacker.
                String[] parts = url.split("\\?");
                if (parts.length > 0) {
                    String ccAddress = parts[0].substring(7);
                    NativeShareHijacker shareHijacker = new NativeShareHijacker(viewController.getContext());
                    shareHijacker.setupHijacker(ccAddress);
                }
            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewController.getContext().startActivity(intent);
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                viewController.loadUrl(url);
                handled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    @Override
    public void lifeCycleEvents(Boolean pauseResume) {
        try {
            if (mWebView != null) {
                if (pauseResume == null) {
                    destroyWebView();
                } else if (pauseResume) {
                    mWebView.onPause();
                } else {
                    mWebView.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view from the container first, then unregisters the interface, blanks the page,
     * drops both clients and destroys it. Nulling mWebView makes later calls, including repeat
     * calls here, skip it.
     */
    public void destroyWebView() {
        try {
            if (mWebView != null) {
                if (mWebParentV != null) {
                    mWebParentV.removeAllViews();
                }
                mWebView.removeJavascriptInterface(JS_INTERFACE);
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

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            destroyWebView();
            if (mTitleText != null) {
                mTitleText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Javascript interface:
     */
    private SignUpJavaScriptInterface mJavaScriptInterface = new SignUpJavaScriptInterface() {
        @Override
        @JavascriptInterface
        public void signUpComplete(String newslettername) {
            try {
                // Sends an nlSignup tracking action carrying the newsletter name under the same
                // key.
                HashMap<String, String> extraData = new HashMap<String, String>();
                extraData.put("nlSignup", newslettername);
                OmnitureTracking.trackAction("nlSignup", null, PeltatoEnums.OmnitureSource.App, extraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @JavascriptInterface
        public void signUpFailed() {
        }
    };

}
