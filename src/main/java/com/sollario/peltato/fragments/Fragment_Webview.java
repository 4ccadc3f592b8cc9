/*
 * Hosts a WebView that shows one web page. The page address comes from the fragment arguments or
 * the host activity's intent. setupViews configures the view, two JavaScript bridges and a user
 * agent carrying the user id, then installs a client whose callbacks toggle the spinner, count
 * articles, write the user id into the page's localStorage, add a stylesheet and mark cached
 * pages. onActivityCreated resolves the address, applies argument options and loads it into that
 * already configured view. Tapped links go through overrideUrl, which keeps same-host links in the
 * view and hands other links to apps. The refresh, back and forward buttons live in the activity
 * layout and are tinted from the view's history.
 */
package com.sollario.peltato.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.LocalStorageJavaScriptInterface;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.utilities.OneTrustUtilities;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.InputStream;
import java.util.List;

public class Fragment_Webview extends Fragment_Basic {
    private RelativeLayout rel_webview_parent;
    protected ProgressBar mProgressBar;
    protected WebView mWebView;
    /**
     * Set from the "webviewwideviewport" argument in onActivityCreated; when true, overview mode,
     * wide viewport and zoom controls are turned on before the load.
     */
    public boolean mUseWideViewport = false;
    /**
     * Set from the "applyCustomCss" argument; injectCSS adds the bundled stylesheet only when this
     * is true.
     */
    public boolean shouldApplyCustomCSS = false;
    /**
     * Public so a caller can set it before onActivityCreated runs, which then skips reading the
     * arguments and intent.
     */
    public String mWebUrl;

    protected ImageView refresh;
    protected ImageView mPageBack;
    protected ImageView mPageForward;

    boolean canGoBack = false;
    boolean canGoForward = false;

    /**
     * Defaults to true, so the consent string is appended unless the arguments carry
     * "addConsentString" set to false.
     */
    private boolean mAddConsentString = true;

    @Override
    protected int getLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        try {
            // The navigation buttons are looked up in the activity, not in this fragment's view,
            // so each is null when the host layout lacks it; every later use checks for null.
            refresh = (ImageView) getActivity().findViewById(R.id.layout_btn_refresh);
            mPageBack = (ImageView) getActivity().findViewById(R.id.layout_btn_back);
            mPageForward = (ImageView) getActivity().findViewById(R.id.layout_btn_forward);

            // The spinner is only looked up above API 22; on older devices mProgressBar stays null
            // and all spinner updates are skipped.
            if (Build.VERSION.SDK_INT > 22) {
                mProgressBar = (ProgressBar) view.findViewById(R.id.progress_spinner);
            }

            mWebView = (WebView) view.findViewById(R.id.settings_webview);
            rel_webview_parent = (RelativeLayout) view.findViewById(R.id.rel_webview_parent);

            if (mWebView != null) {
                WebSettings webSettings = mWebView.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setUseWideViewPort(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);

                // This overrides the cache mode set just above. When offline, LOAD_CACHE_ONLY lets
                // pages loaded earlier (such as the FAQ, privacy and terms pages recorded in
                // onPageFinished) still show.
                if (NetworkUtils.isConnected(getActivity())) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                }

                webSettings.setAllowFileAccess(true);

                // The page can reach these objects as window.LocalStorage and window.JSInterface;
                // the second one backs the window.print override injected in onPageStarted.
                mWebView.addJavascriptInterface(new LocalStorageJavaScriptInterface(getActivity()), "LocalStorage");
                mWebView.addJavascriptInterface(new JSInterface(), "JSInterface");
                // The untagged Boolean false means "user id not yet injected";
                // injectUserLoginIntoPage flips it to true so the injection runs once per view.
                mWebView.setTag(false);
                mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                        // The offline content page gets no spinner, no article count, no tint and
                        // no print override.
                        if (!mWebUrl.equalsIgnoreCase(getString(R.string.urls_offlineContent))) {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                            }

                            if (!User.RATING_DONTSHOW) {
                                increaseArticleCount();
                            }

                            setNavigationTint();
                            // Replaces the page's print function so a print request from the page
                            // reaches JSInterface.printPage, which starts a system print job
                            // instead.
                            view.evaluateJavascript("window.print = function () { window.JSInterface.printPage(); }", null);

                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            if (!mWebUrl.equalsIgnoreCase(getString(R.string.urls_offlineContent))) {
                                if (isAdded() && getActivity() != null) {
                                    //Inject a local reference of the userid to the local storage for any requests to read
                                    if(mWebUrl.contains("peltato"))
                                        injectUserLoginIntoPage(view);
                                    //Load custom stylesheet from assets
                                    injectCSS(mWebView);

                                    super.onPageFinished(view, url);

                                    //Mark the FAQ, privacy policy or terms page as cached
                                    Activity mainActivity = getActivity();
                                    // Records in private preferences that the FAQ, privacy policy
                                    // or terms page was fully loaded; other addresses change
                                    // nothing, and commit() writes the editor synchronously.
                                    SharedPreferences sharedPreferences = mainActivity.getSharedPreferences(getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    if (url.equalsIgnoreCase(
                                            getString(R.string.http_faqs))) {
                                        editor.putString(getString(R.string.CACHED_FAQS), getString(R.string.CACHED_TRUE));
                                    } else if (url.equalsIgnoreCase(
                                            getString(R.string.http_privacypolicy))) {
                                        editor.putString(getString(R.string.CACHED_PRIVACYPOLICY), getString(R.string.CACHED_TRUE));
                                    } else if (url.equalsIgnoreCase(
                                            getString(R.string.http_tos))) {
                                        editor.putString(getString(R.string.CACHED_TOS), getString(R.string.CACHED_TRUE));
                                    }

                                    editor.commit();
                                    if (mApplication != null && mApplication.mBackgroundDownloadHelper != null) {
                                        mApplication.mBackgroundDownloadHelper.onResume();
                                    }
                                }

                                setNavigationTint();
                            }

                            // A true tag_metaItem means the user id was just injected. Reloading
                            // once and then clearing the tag means the reload's own onPageFinished
                            // does not reload again.
                            Object mirror = view.getTag(R.id.tag_metaItem);
                            if (mirror != null && mirror instanceof Boolean && (Boolean) mirror) {
                                view.reload();
                                view.setTag(R.id.tag_metaItem, false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Adds one to the stored article count for each page start while the rating
                    // prompt is not suppressed.
                    public void increaseArticleCount() {
                        try {
                            if (isAdded() && getActivity() != null) {
                                User.saveRatingArticleCount(getActivity(), User.RATING_ARTICLECOUNT + 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Hides the spinner as soon as the new page's content is ready to draw, which
                    // can be before onPageFinished.
                    @Override
                    public void onPageCommitVisible(WebView view, String url) {
                        super.onPageCommitVisible(view, url);

                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            return overrideUrl(view, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
                        try {
                            String url = request.getUrl().toString();

                            return overrideUrl(view, url);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Both error overloads pass only the numeric error code to handleError.
                        handleError(errorCode);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        handleError(error.getErrorCode());
                    }
                });

                //Apply user id to the user agent
                String useridUA = getResources().getString(R.string.webview_useragent_loggedout);
                // Login check example: && binds tighter than ||, so a user id of "UNKNOWN_USER"
                // with a stored email address still takes the logged-in branch and appends
                // "UNKNOWN_USER". With no user id and no email, the logged-out string is used.
                String userId = User.retrieveUserId(getActivity());
                String emailAddress = User.getUserData(getActivity(), "emailAddress");
                if (!TextUtils.isEmpty(userId) && !userId.equals("UNKNOWN_USER") || !TextUtils.isEmpty(emailAddress)) {
                    useridUA = getResources().getString(R.string.webview_useragent) + " ";
                    useridUA += userId;
                }

                // The marker is appended to the WebView's default user agent rather than replacing
                // it.
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + useridUA);

            }

            mWebView.setWebChromeClient(new WebChromeClient());

            //Button click listener
            View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClicked(view);
                }
            };

            if (refresh != null) {
                refresh.setOnClickListener(buttonListener);
            }

            if (mPageBack != null) {
                mPageBack.setOnClickListener(buttonListener);
            }

            if (mPageForward != null) {
                mPageForward.setOnClickListener(buttonListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty here. Both onReceivedError overloads call it with each load error code, so a subclass
     * can override it to react.
     */
    protected void handleError(int errorCode) {

    }

    /**
     * Loads the offline HTML string resource directly into the view in place of a network page.
     */
    protected void showError() {
        try {
            mWebView.loadData(getString(R.string.offline_webView_content), "text/html", "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void injectUserLoginIntoPage(WebView view) {
        try {
            if (isAdded() && getActivity() != null) {
                SharedPreferences mSharedPreferences = mApplication.getSharedPreferences(getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                boolean isInjectUser = mSharedPreferences.getBoolean("injectUser", true);
                String userId = User.retrieveUserId(mApplication);
                // The injection runs only while the untagged view tag is Boolean false.
                // onActivityCreated presets it to true for one specific address, which skips
                // injection for that page.
                Object tag = view.getTag();
                if (tag instanceof Boolean && !(Boolean) tag) {
                    // The unknown-user placeholder is stored in the page as "none". The id is
                    // placed inside a single-quoted JavaScript string literal.
                    if (userId.equals("UNKNOWN_USER")) {
                        userId = "none";
                    }
                    String url = view.getUrl();
                    String javascriptLoader = "(function() { localStorage.setItem('userid', '" + userId + "');";
                    // After storing the id, an "nd_login" event is dispatched on window so scripts
                    // already running on the page can react without a reload.
                    javascriptLoader += "var auto_login_event = new Event('nd_login');";
                    javascriptLoader += "window.dispatchEvent(auto_login_event);";
                    javascriptLoader += "})();";

                    view.evaluateJavascript(javascriptLoader, null);

                    view.setTag(true);
                    view.setTag(R.id.tag_metaItem, true);

                    // Clears the "injectUser" preference after injecting.
                    mSharedPreferences.edit().putBoolean("injectUser", false).apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            Bundle args = getArguments();

            // Resolution order: an address already in mWebUrl wins. On extra-large tablets only
            // the "webviewurl" argument is used. On other devices the host intent's "webviewurl"
            // extra is tried first, then the argument.
            if (TextUtils.isEmpty(mWebUrl)) {
                if (DeviceUtils.isXLargeTablet(getActivity())) {
                    if (args != null && args.containsKey("webviewurl")) {
                        mWebUrl = args.getString("webviewurl");
                    }
                } else {
                    mWebUrl = getActivity().getIntent().getStringExtra("webviewurl");

                    if (TextUtils.isEmpty(mWebUrl) && args != null && args.containsKey("webviewurl")) {
                        mWebUrl = args.getString("webviewurl");
                    }
                }
            }

            if (args != null) {

                if (args.containsKey("isGamesTab")) {
                    try {
                        if (args.getBoolean("isGamesTab", false)) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            // Leaves 60dp at the bottom for the games tab. For example, at density
                            // 2.0 the margin is (int)(2.0 × 60) = 120 px.
                            float scale = getResources().getDisplayMetrics().density;
                            int dpAsPixels = (int) (scale * 60.0f);
                            params.setMargins(0, 0, 0, dpAsPixels);

                            rel_webview_parent.setLayoutParams(params);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (args.containsKey("webviewwideviewport")) {
                    mUseWideViewport = args.getBoolean("webviewwideviewport");
                }

                if (args.containsKey("applyCustomCss")) {
                    shouldApplyCustomCSS = args.getBoolean("applyCustomCss", false);
                }

                if (args.containsKey("addConsentString")) {
                    mAddConsentString = args.getBoolean("addConsentString", false);
                }

            }

            if (mWebView != null && !TextUtils.isEmpty(mWebUrl)) {
                if (mUseWideViewport) {
                    WebSettings webSettings = mWebView.getSettings();
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(true);
                }

                String finalUrl = mWebUrl;

                //If pdf, use Google utilities to Render
                if (finalUrl.endsWith(".pdf")) {
                    finalUrl = "https://docs.google.com/gview?embedded=true&url=" + finalUrl;
                }

                if (finalUrl.equalsIgnoreCase("https://cartoons.example/opinion/political-cartoons/#!/?device=iphone-4")) {
                    mWebView.setTag(true);
                }

                // The offline content address is never loaded as a URL; showError renders the
                // offline HTML instead. Other addresses get the consent string appended first
                // unless that was switched off.
                if (!mWebUrl.equalsIgnoreCase(getString(R.string.urls_offlineContent))) {
                    if (mAddConsentString)
                        finalUrl = OneTrustUtilities.forgeConsentUrl(finalUrl, OneTrustUtilities.getOTConsentString(getContext()));
                    mWebView.loadUrl(finalUrl);
                } else {
                    showError();
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void onButtonClicked(View v) {

        try {
            if (isAdded() && getActivity() != null && v != null) {
                switch (v.getId()) {
                    case R.id.layout_btn_refresh:
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                        break;

                    case R.id.layout_btn_back:
                        if (mWebView != null) {
                            // Back only acts when the current history index is above 2, the same
                            // test setNavigationTint uses to enable the button. For example, at
                            // index 3 goBack moves to index 2, and at index 2 nothing happens.
                            if (mWebView.copyBackForwardList().getCurrentIndex() > 2) {
                                mWebView.goBack();
                            }
                            setNavigationTint();
                        }
                        break;
                    case R.id.layout_btn_forward:
                        if (mWebView != null) {
                            mWebView.goForward();
                            setNavigationTint();
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the link was handled here, so the WebView must not load it itself. Returns
     * false only when the fragment is detached or an exception is caught, which leaves the load to
     * the WebView.
     */
    protected boolean overrideUrl(WebView view, String url) {

        try {
            if (isAdded() && getActivity() != null) {
                //Web links on the opened page's site are loaded in the web view itself; other sites open in the
                //browser, out of reach of this view's LocalStorage and print bridges
                if (url.startsWith("http")) {
                    if (url.contains("RenderPDF.aspx")) {
                        Toast.makeText(mApplication, "This feature is currently unavailable", Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mWebUrl).getHost())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        view.loadUrl(url);
                    }
                    setNavigationTint();
                    return true;
                } else if (url.startsWith("mailto:")) {
                    String[] isEmailArray = url.split("\\?");
                    if (isEmailArray.length > 0) {
                        String email = isEmailArray[0].substring(7);
                        new NativeShareHijacker(getActivity()).setupHijacker(email);
                    }
                    return true;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only opens the dialer with the number filled in. This branch
                    // then falls through to the final return true.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse(url));
                    startActivity(callIntent);
                } else {
                    Intent intent = new Intent();
                    // Other schemes are parsed as intent URIs. Clearing the component and
                    // selector, adding BROWSABLE and masking the URI grant flags limits the link
                    // to activities that accept browsable intents, and it carries no URI
                    // permission grants.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                    //Check if intent can be handled by installed apps
                    List<ResolveInfo> installedApps = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    if (installedApps.size() > 0) {
                        startActivity(intent);
                        return true;
                    } else {
                        String[] urlParts = url.split(";");
                        int packageIndex = -1;
                        for (int i = 0, length = urlParts.length; i < length; ++i) {
                            String urlPart = urlParts[i];
                            if (urlPart.startsWith("package") || urlPart.startsWith("Package")) {
                                packageIndex = i;
                            }
                        }

                        if (packageIndex != -1) {
                            String[] packageParts = urlParts[packageIndex].split("=");
                            if (packageParts.length > 1 && !TextUtils.isEmpty(packageParts[1])) {
                                String packageName = packageParts[1];
                                Intent appIntent = getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                                if (appIntent == null) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                                    }
                                } else {
                                    startActivity(appIntent);
                                }
                                return true;
                            }
                        }
                    }

                    // Reached when an intent URI names no usable package; the link is still
                    // reported as handled.
                    Toast.makeText(getActivity(), getString(R.string.error_unknownLinkType), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), getString(R.string.error_unknownLinkType), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

        return false;
    }


    private void injectCSS(WebView webView) {
        try {
            if (shouldApplyCustomCSS) {
                InputStream inputStream = getActivity().getAssets().open("style.css");
                // Reads the whole asset in one go using available() as the size. Base64 encoding
                // keeps quotes and newlines in the CSS from breaking the JavaScript string, and
                // window.atob decodes it in the page before it is appended to head as a style
                // element.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
                webView.loadUrl("javascript:(function() {" +
                        "var parent = document.getElementsByTagName('head').item(0);" +
                        "var style = document.createElement('style');" +
                        "style.type = 'text/css';" +
                        "style.innerHTML = window.atob('" + encoded + "');" +
                        "parent.appendChild(style)})()");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows active or not active state for web view navigation
     */
    public void setNavigationTint() {
        try {
            if (isAdded() && getActivity() != null && mWebView != null) {
                if (mPageBack != null) {
                    // Back uses the same index above 2 threshold as onButtonClicked. Forward is
                    // only tinted from canGoForward and never disabled, so a tap is still passed
                    // to goForward.
                    if (mWebView.copyBackForwardList().getCurrentIndex() > 2) {
                        mPageBack.setEnabled(true);
                        mPageBack.setColorFilter(Color.WHITE);
                    } else {
                        mPageBack.setEnabled(false);
                        mPageBack.setColorFilter(getResources().getColor(R.color.blue_unuseable));
                    }
                }

                if (mPageForward != null) {
                    if (mWebView.canGoForward()) {
                        mPageForward.setColorFilter(Color.WHITE);
                    } else {
                        mPageForward.setColorFilter(getResources().getColor(R.color.blue_unuseable));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exposed to the page as window.JSInterface. Its annotated method runs on a WebView background
     * thread, not the main thread.
     */
    class JSInterface {

        @JavascriptInterface
        public void printPage() {
            // Reached through the window.print override that onPageStarted injects into each page.
            createWebPrintJob();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mWebView != null) {
                // Passes the fragment's resume and pause on to the WebView so its page processing
                // follows the fragment's lifecycle.
                mWebView.onResume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            if (mWebView != null) {
                mWebView.onPause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {

        try {
            if (mWebView != null) {
                ((ViewGroup) mWebView.getParent()).removeAllViews();

                mWebView.clearHistory();
                mWebView.clearCache(false);
                mWebView.loadUrl("about:blank");
                mWebView.onPause();
                mWebView.removeAllViews();
                mWebView.destroyDrawingCache();
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    private void createWebPrintJob() {
        try {
            if (isAdded() && getActivity() != null) {
                PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
                // Posted to the WebView because this is called from the JavaScript bridge thread,
                // and the print adapter must be created on the view's thread. The job is named
                // "Puzzle print" and uses default attributes.
                mWebView.post(() -> printManager.print("Puzzle print", mWebView.createPrintDocumentAdapter("Puzzle print"), new PrintAttributes.Builder().build()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
