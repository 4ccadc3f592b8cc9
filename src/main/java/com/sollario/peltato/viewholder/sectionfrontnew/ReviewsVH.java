/*
 * Shows a review as a critic star rating plus the article's promo box HTML rendered in a web view.
 * Each bind builds a new WebView, adds it to the container and configures it, then loads the
 * promobox.html asset with the promo box text put in its place. setWebviewLifecycle resumes,
 * pauses or tears down that web view. Recycling always tears it down and hides the stars, so the
 * next bind starts from an empty container.
 */
package com.sollario.peltato.viewholder.sectionfrontnew;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sollario.peltato.R;
import com.sollario.peltato.models.ArticleModel;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.peltato.viewholder.BasePeltatoViewHolder;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class ReviewsVH extends BasePeltatoViewHolder {
    public RelativeLayout webParentV;
    public WebView webView;
    public LinearLayout mStarContainer;

    public ReviewsVH(View itemView, View.OnClickListener mOnClickListener) {
        super(itemView, mOnClickListener);
        try {
            mStarContainer = itemView.findViewById(R.id.reviewbox_star);

            webParentV = (RelativeLayout) itemView.findViewById(R.id.layout_webview_container);
            webParentV.setTag(R.id.tag_metaParent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds only items whose stubModel is an ArticleModel; anything else leaves the row untouched.
     */
    @Override
    public void bindDataToViewHolder(Object item, int position){
        super.bindDataToViewHolder(item, position);
        try {
            if(item instanceof SectionFrontItemModuleNew){
                SectionFrontItemModuleNew model = (SectionFrontItemModuleNew)item;

                if(model.stubModel instanceof ArticleModel){
                    final ArticleModel articleModel = (ArticleModel) model.stubModel;

                    //Stars
                    if(mStarContainer != null){
                        // A rating of zero hides the whole star row; any other value shows the row
                        // and fills its four star images.
                        if(articleModel.criticRating == 0){
                            mStarContainer.setVisibility(View.GONE);
                        }else{
                            mStarContainer.setVisibility(View.VISIBLE);

                            // The returned list is read at indexes 0 to 3, one drawable per star,
                            // so it needs at least four entries; a shorter list throws, the catch
                            // below prints the error, and the web view part of the bind is
                            // skipped.
                            ArrayList<Integer> resources = PeltatoUtils.getCriticStarRating(articleModel.criticRating);

                            int[] imageIds = new int[] {
                                    R.id.reviewbox_star1,
                                    R.id.reviewbox_star2,
                                    R.id.reviewbox_star3,
                                    R.id.reviewbox_star4
                            };

                            for (int index = 0; index < imageIds.length; index++){
                                ImageView imageView = mStarContainer.findViewById(imageIds[index]);
                                // A missing star view is skipped, and that slot keeps its previous
                                // image.
                                if(imageView != null){
                                    imageView.setImageResource(resources.get(index));
                                }
                            }
                        }
                    }


                    if(webParentV != null ){
                        // If a child is left from an earlier bind, lifeCycleEvents is called
                        // before the new web view is added.
                        if(webParentV.getChildCount() > 0){
                            lifeCycleEvents(null);
                        }

                        // A new WebView is made from the application context on every bind, and it
                        // gets the layout_webview id before it is added and configured.
                        webView = new WebView(myApplication.getApplicationContext());
                        webView.setId(R.id.layout_webview);
                        webParentV.addView(webView);

                        setWebSettings(webView);
                    }

                    if(webView != null){
                        String promobox = articleModel.promoBox;

                        // Strips every U+2028 line separator from the promo box text before it
                        // goes into the page; the contains check only skips the replace when the
                        // text has none.
                        if(!TextUtils.isEmpty(promobox) && promobox.contains("\u2028")){
                            promobox = promobox.replace("\u2028", "");
                        }

                        // An empty or null promo box leaves the new web view blank.
                        if (!TextUtils.isEmpty(promobox)) {
                            // promobox is reassigned above, so the lambda can capture only this
                            // effectively final copy.
                            String content = promobox;
                            PeltatoUtils.loadAssetTextAsString(myApplication, "promobox.html", text -> {
                                String stringContents = text;

                                // The asset's {CONTENT} placeholder takes the promo box text; for
                                // example, <div>{CONTENT}</div> with the promo "Great" becomes
                                // <div>Great</div>.
                                stringContents = stringContents.replace("{CONTENT}", content);

                                webView.onResume();
                                // With the asset folder as the base URL, relative references in
                                // the template resolve to files under the app's assets.
                                webView.loadDataWithBaseURL("file:///android_asset/", stringContents, "text/html", "UTF-8", null);
                            });
                        }
                    }

                    // Stores the whole wrapper and the adapter position on the row for whatever
                    // reads these tags after this bind.
                    itemView.setTag(R.id.tag_metaItem, model);
                    itemView.setTag(R.id.tag_metaPosition, position);
                }




            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * JavaScript and DOM storage are on and file access is off. The final cache mode depends on
     * connectivity: the default mode when connected, cache-else-network when offline.
     */
    protected void setWebSettings(WebView view){
        // A null view is ignored; an exception partway through is printed and leaves the later
        // settings unapplied.
        if(view != null){
            try {
                WebSettings settings = view.getSettings();
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // With the wide viewport off, the page lays out at the web view's own width
                // instead of a width set by a viewport meta tag.
                settings.setUseWideViewPort(false);


                settings.setJavaScriptEnabled(true);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);

                settings.setLoadsImagesAutomatically(true);

                if (NetworkUtils.isConnected(itemView.getContext())) {
                    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                } else {
                    settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                settings.setAllowFileAccess(false);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);

                // A plain WebViewClient makes the web view load links it follows by itself,
                // instead of handing them to another app.
                view.setWebChromeClient(new WebChromeClient());

                view.setWebViewClient(new WebViewClient());

                // The web view never takes focus, whether in touch mode or not.
                view.setFocusableInTouchMode(false);
                view.setFocusable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 1 resumes, 2 pauses, any other state tears the web view down
    public void setWebviewLifecycle(int state){
        try {
            // Without a web view every state does nothing, so a second teardown call has no
            // effect.
            if(webView != null){
                switch (state){
                    case 1:
                        webView.onResume();
                        break;
                    case 2:
                        webView.onPause();
                        break;
                    default:
                        if(webParentV != null){
                            // The view is detached from its container before it is destroyed,
                            // which leaves the container empty for the next bind.
                            webParentV.removeAllViews();
                        }
                        // A blank page is loaded and both clients are dropped before destroy, so
                        // the old clients get no further callbacks.
                        webView.loadUrl("about:blank");
                        webView.setWebChromeClient(null);
                        webView.setWebViewClient(null);
                        webView.destroy();
                        // Nulling the field means later lifecycle calls, and the bind's web view
                        // check, find no web view until a new one is built.
                        webView = null;
                        break;
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            // State 0 falls through to the default branch and tears the web view down.
            setWebviewLifecycle(0);

            if(mStarContainer != null){
                // The stars stay hidden until a bind with a non-zero rating shows them again.
                mStarContainer.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}
