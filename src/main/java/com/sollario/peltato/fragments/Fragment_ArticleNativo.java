/*
 * Shows a sponsored article, whose link comes from a NativoModel, in a WebView on top of the
 * shared article fragment. setupViews configures the WebView once. populateArticle posts the link
 * load to the handler, or blanks and hides the view when there is no link. A view tag records
 * whether the page has finished loading: it is reset on each page start and set one second after a
 * page finishes. handleOverridenUrls uses it to decide whether a web link opens in a separate
 * in-app activity or loads in place. The fragment passes resume and pause on to the WebView and
 * tears it down in onDestroyView.
 */
package com.sollario.peltato.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class Fragment_ArticleNativo extends Fragment_ArticleBase {
    /**
     * Becomes null after onDestroyView; the posted runnables check for this before touching it.
     */
    protected WebView mContent;
    protected ViewFlipper mViewFlipper;

    @Override
    protected void setupViews(View layout, Bundle savedInstanceState) {
        // The base class runs first so its views, such as the caption and breaking-news label, are
        // set up before this fragment's own.
        super.setupViews(layout, savedInstanceState);
        try{
            mViewFlipper = (ViewFlipper)layout.findViewById(R.id.layout_viewflipper);
            mContent = (WebView)layout.findViewById(R.id.layout_content);
            if(mContent != null){
                setWebSettings(mContent);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void populateArticle() {
        super.populateArticle();
        try{
            if(mStubModel != null){
                // The stub model must be a NativoModel here; any other type throws, and the
                // exception is caught below.
                final String finUrl = ((NativoModel)mStubModel).link;
                if(!TextUtils.isEmpty(finUrl)){
                    if(mHandler != null){
                        // The load is posted to the handler and may run later, so the runnable
                        // checks again that the fragment is attached and the view still exists.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if (isAdded() && getActivity() != null && mContent != null) {

                                        mContent.setVisibility(View.VISIBLE);
                                        mContent.loadUrl(finUrl);
                                    }
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }

                } else{
                    // With no link the view is cleared and made INVISIBLE, so it still takes up
                    // its layout space.
                    mContent.loadUrl("");
                    mContent.setVisibility(View.INVISIBLE);
                }
                // The breaking-news label from the base class is always hidden for this article
                // type.
                if(mBreakingTV != null){
                    mBreakingTV.setVisibility(View.GONE);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected ArrayList<Integer> createCollapsingList() {
        try{
            ArrayList<Integer> collapsingViews = new ArrayList<>();
            collapsingViews.add(mViewFlipper.getId());
            collapsingViews.add(mCaptionTV.getId());
            return collapsingViews;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    protected void setWebSettings(final WebView view){
        try{
            if(isAdded() && getActivity() != null) {

                final WebSettings webSettings = view.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setDatabaseEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                webSettings.setDomStorageEnabled(true);

                // Text zoom is fixed at 100% so the system font size does not rescale the page.
                webSettings.setTextZoom(100);
                webSettings.setAllowFileAccess(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

                // When offline, cached copies are used even if stale, and the network is tried
                // only when nothing is cached.
                if(NetworkUtils.isConnected(getActivity())) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else{
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                // While this flag is false, web links are loaded inside this view instead of
                // opening a new screen. This keeps redirects during the first load in place.
                view.setTag(R.id.article_webview_loaded,false);

                view.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        try{
                            // The flag is reset on every page start, so a new load or redirect is
                            // again treated as part of the page.
                            view.setTag(R.id.article_webview_loaded,false);
                            super.onPageStarted(view, url, favicon);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try{
                            Uri uri = Uri.parse(url);
                            // This older overload and the request-based one below both pass the
                            // URL to handleOverridenUrls; the default behaviour is used only if
                            // that throws.
                            return handleOverridenUrls(view, uri);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        try{
                            Uri url = request.getUrl();
                            return handleOverridenUrls(view, url);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @Override
                    public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        try {
                            super.onPageFinished(view, url);
                            //Let everything load for a sec and then mark the page as loaded.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The check is needed because the delayed runnable may run
                                    // after the view has been destroyed.
                                    if (isAdded() && getActivity() != null && mContent != null) {
                                        mContent.setTag(R.id.article_webview_loaded,true);
                                    }
                                }
                            },1000);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                view.setWebChromeClient(new WebChromeClient(){
                });
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the URL was handled here. It returns false only for a non-web scheme in the
     * last branch, which the view then handles. An exception also leaves it true.
     */
    protected boolean handleOverridenUrls(WebView view, Uri uri){
        boolean didOverride = true;
        String url = uri.toString();
        try {
            if(url.startsWith("file:///android_asset/")){
                url = url.replace("file:///android_asset/", "https://");
            }
            boolean contentLoaded = false;
            // A missing tag counts as not loaded.
            if(view != null && view.getTag(R.id.article_webview_loaded) != null){
                contentLoaded = (boolean)view.getTag(R.id.article_webview_loaded);
            }
            if ((url.startsWith("http://") || url.startsWith("https://")) && contentLoaded) {

                // Links to these two ad domains go to an external app through ACTION_VIEW. All
                // other links open Fragment_Webview in Activity_WebviewHolder and are tracked.
                if ((!url.contains("doubleclick.net")) && (!url.contains("googleadservices.com"))) {
                    Intent intent = new Intent(getActivity(), Activity_WebviewHolder.class);
                    intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                    intent.putExtra("webviewurl", url);
                    getActivity().startActivity(intent);
                    //Omniture tracking for the opened link
                    OmnitureTracking.trackWebLink(url, mStubModel.omniture, PeltatoEnums.OmnitureSource.App, null);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                }

            }else if(url.startsWith("mailto:")){
                String[] urlArray = url.split("\\?");
                if(urlArray.length > 0){
                    String emailAddy = urlArray[0].substring(7);
                    new NativeShareHijacker(getActivity()).setupHijacker(emailAddy);
                }
            }else if(url.startsWith("tel:")){
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                // Web links tapped before the page counts as loaded are loaded in this same view.
                if(url.startsWith("http://") || url.startsWith("https://")){
                    view.loadUrl(url);
                } else {
                    // Any other scheme is left to the WebView.
                    didOverride = false;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return didOverride;
    }


    @Override
    public void onResume() {
        super.onResume();
        try{
            if(mContent != null){
                // The WebView is resumed and paused together with the fragment.
                mContent.onResume();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_articlenativo;
    }

    @Override
    public void onPause() {
        try{
            if(mContent != null){
                mContent.onPause();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try{
            // Teardown first removes the parent's children and blanks the page, then pauses and
            // destroys the WebView. Setting the field to null last makes the pending handler
            // runnables skip their work.
            if(mContent != null){
                ((ViewGroup)mContent.getParent()).removeAllViews();
                mContent.clearHistory();
                mContent.clearCache(false);
                mContent.loadUrl("about:blank");
                mContent.onPause();
                mContent.removeAllViews();
                mContent.destroyDrawingCache();
                mContent.destroy();
                mContent = null;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // super is called only after the WebView is destroyed, so the base class tears down after
        // the view is gone.
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
}
