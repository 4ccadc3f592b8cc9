/*
 * Hosts a crossword page in a WebView with back, forward and share buttons. configureWebView turns
 * on JavaScript and DOM storage, picks the cache mode from connectivity, and installs two clients:
 * the WebViewClient lets the WebView load URLs that URLUtil accepts, sends the rest to
 * onLoadingPackage as intents, and syncs button states when a page finishes, while the
 * WebChromeClient drives the spinner from load progress. Nothing here assigns mWebView, the
 * buttons, mSpinnerContainer or mWebUrl, since setupViews is empty, so a subclass sets them and
 * calls configureWebView.
 */
package com.sollario.peltato.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sollario.peltato.R;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.utilities.NetworkUtils;

import java.util.List;

public class Fragment_Crossword extends Fragment_Basic {
    //Views
    protected ImageView mShareBtn;
    protected ImageView mBackBtn;
    protected ImageView mForwardBtn;
    /**
     * checkButtonStates, webViewGoBack, webViewGoForward and onLoadingPackage do nothing while
     * this is null.
     */
    protected WebView mWebView;
    protected ProgressBar mProgressBar;

    //Throbber
    protected View mSpinnerContainer;

    //Non-Views
    protected String mWebUrl;
    protected String mTitle;

    //Placeholder for the buttons
    protected View mButtonContainer;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /******************************************************************************
     * Protected Methods
     ******************************************************************************/

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView webView)
    {
        try
        {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);

            // Online pages load normally; offline, LOAD_CACHE_ELSE_NETWORK serves cached copies
            // even when expired, so a crossword seen before can still open.
            if (NetworkUtils.isConnected(getContext()))
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            else
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            webSettings.setAllowFileAccess(true);

            //Device specific
            if (mApplication != null) {
                TextUtils.isEmpty(mApplication.getCacheDir().getAbsolutePath());
            }

            //Provides databases storage for Webview on devices below KitKat
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                //Uses a depreciated call
                String databasePath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";

                webSettings.setDatabasePath(databasePath);
            }

            //Enables built-in zoom
            webSettings.setBuiltInZoomControls(true);

            //Sets up WebView client
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Any page start at a URL other than mWebUrl, a redirect included, enables
                    // back at once; onPageFinished later resets both buttons from the real history
                    // through checkButtonStates.
                    super.onPageStarted(view, url, favicon);

                    if (isAdded() && getActivity() != null)
                    {
                        //Tracks url changes - once away from the original url the back button is enabled
                        if (!url.equals(mWebUrl))
                            mBackBtn.setEnabled(true);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning false lets the WebView load the URL itself. A URL that URLUtil
                    // rejects, such as a tel: link, is stopped and passed to onLoadingPackage;
                    // every other path, a detached fragment included, returns true so the WebView
                    // does not load it.
                    if (isAdded() && getActivity() != null)
                    {
                        if (URLUtil.isValidUrl(url))
                            return false;
                        else
                        {
                            try
                            {
                                view.stopLoading();

                                onLoadingPackage(url);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();

                                //No apps - display appropriate message
                                String noAppsMessage = getString(R.string.no_apps_installed_to_handle_action);
                                //Feature failed dialog
                                displayToast(noAppsMessage, false);
                            }
                        }
                    }

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    //Toggles button progressbar and sets any states
                    if (isAdded() && getActivity() != null)
                    {
                        //Sets current button states
                        checkButtonStates();

                        // The spinner is hidden only if still visible, and the application's
                        // background download helper has its onResume called after each finished
                        // page.
                        if (mSpinnerContainer != null && mSpinnerContainer.getVisibility() == View.VISIBLE)
                            hideShowView(mSpinnerContainer, false);

                        if (mApplication != null && mApplication.mBackgroundDownloadHelper != null)
                            mApplication.mBackgroundDownloadHelper.onResume();
                    }
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // Any progress below 100 shows the spinner and 100 hides it; for example 40
                    // shows it and 100 hides it.
                    if (mSpinnerContainer != null) {
                        if (newProgress != 100)
                            hideShowView(mSpinnerContainer, true);
                        else
                            hideShowView(mSpinnerContainer, false);
                    }
                }
            });


            //Webview resume
            webView.onResume();
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Turns a non-web link into an Intent using the intent: URI scheme rules, opens it only if
     * some activity matches, and otherwise, or on any parse error, shows the no-apps toast.
     */
    protected void onLoadingPackage(String uri)
    {
        try
        {
            if (isAdded() && getActivity() != null && mWebView != null) {
                Intent intent = new Intent();

                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                // BROWSABLE with a null component and selector means only activities whose filters
                // accept browsable links can match, and clearing the grant flags stops the link
                // from passing URI read, write, persistable or prefix permissions.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                // With zero matches the toast is shown instead of calling startActivity, which
                // would otherwise throw ActivityNotFoundException.
                List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(intent, 0);

                if(activities.size() > 0){
                    startActivity(intent);
                }
                else{
                    //No apps - display appropriate message
                    String noAppsMessage = getString(R.string.no_apps_installed_to_handle_action);
                    //Feature failed dialog
                    displayToast(noAppsMessage, false);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            //No apps - display appropriate message
            String noAppsMessage = getString(R.string.no_apps_installed_to_handle_action);
            //Feature failed dialog
            displayToast(noAppsMessage, false);
        }
    }

    /**
     * Enabled state mirrors the WebView's own history, so it is only current once navigation has
     * committed; onPageFinished calls it again for that reason.
     */
    protected void checkButtonStates()
    {
        try
        {
            if (isAdded() && getActivity() != null && mWebView != null)
            {
                if (mBackBtn != null)
                    mBackBtn.setEnabled(mWebView.canGoBack());

                if (mForwardBtn != null)
                    mForwardBtn.setEnabled(mWebView.canGoForward());
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when history allowed a step back; otherwise it returns false with nothing
     * changed.
     */
    protected boolean webViewGoBack()
    {
        boolean success = false;

        try
        {
            if (mWebView != null && mWebView.canGoBack())
            {
                mWebView.stopLoading();

                mWebView.goBack();

                //Sets current button states
                checkButtonStates();

                success = true;
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Works like webViewGoBack but reports nothing; with no forward history it does nothing.
     */
    protected void webViewGoForward()
    {
        if (mWebView != null && mWebView.canGoForward())
        {
            mWebView.stopLoading();

            mWebView.goForward();

            //Sets current button states
            checkButtonStates();
        }
    }

    protected void buttonHasBeenClicked(View view)
    {
        try
        {
            if (isAdded() && getActivity() != null && view != null)
            {
                int id = view.getId();

                switch (id)
                {
                    case R.id.layout_btn_back:
                        // The back button defers to the activity's onBackPressed rather than
                        // calling webViewGoBack here.
                        getActivity().onBackPressed(); //Calls the activities onBackButton
                        break;
                    case R.id.layout_btn_forward:
                        webViewGoForward();
                        break;
                    case R.id.layout_btn_share:
                        //Configures into class and setups up hijacker
                        NativeShareHijacker shareHijacker = new NativeShareHijacker(getActivity());
                        // Shares mWebUrl, the starting address, not the page the WebView currently
                        // shows, under the Crossword title.
                        shareHijacker.setupHijacker(getResources().getString(R.string.Crossword), mWebUrl);
                        break;
                }
            }
        }
        catch (Exception e)
        {
            //TODO: log me
            e.printStackTrace();
        }
    }

    /******************************************************************************
     * Overrides & Public Methods
     ******************************************************************************/
    @Override
    public boolean canGoBack() {
        // Returns the base value, which is true.
        return super.canGoBack();
    }

    @Override
    protected int getLayout() {
        return com.sollario.peltato.R.layout.fragment_crossword;
    }

    //Basic view setup
    @Override
    protected void setupViews(View view, Bundle savedInstanceState)
    {

    }
}
