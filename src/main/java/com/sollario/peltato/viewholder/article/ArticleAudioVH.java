/*
 * Shows an article's audio embed in a freshly made WebView, with the caption as title text. Each
 * bind first clears an old WebView through lifeCycleEvents(null) if the parent has children. It
 * then adds a new WebView to mWebParentV and passes the promobox.html asset and the embed markup
 * to loadWebViewData. The item, module, origin and position are stored as view tags, so that
 * lifeCycleEvents can rebind and handleOverridenUrls can add tracking data. Link taps are routed
 * by scheme: ad hosts to an external viewer, other web links to the in-app web activity, mailto to
 * a share helper, tel to the dialler, and the rest load in place.
 */
package com.sollario.peltato.viewholder.article;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sollario.peltato.MyApplication;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.ArticleBodyModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.utilities.modules.ArticleItemModule;

public class ArticleAudioVH extends ArticleWebContentVH {

    public ArticleAudioVH(View view, View.OnClickListener onArticleClickListener) {
        super(view, onArticleClickListener);

        try {
            if (mWebParentV != null) {
                // Sets tag_metaParent to true on the container itself; on itemView the same key
                // later holds the ArticleItemModule.
                mWebParentV.setTag(R.id.tag_metaParent, true);
            }

            if (mTitleText != null) {
                setUserTextSize(mTitleText, myApplication.getResources().getInteger(R.integer.article_textsize_deck));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int position, MyApplication.StubOrigin stubModuleOrigin) {
        try {
            if (data instanceof ArticleItemModule) {
                ArticleItemModule articleItem = (ArticleItemModule) data;
                final ArticleBodyModel articleBodyModel = articleItem.articleBodyModel;

                if (mTitleText != null) {
                    // The caption, not the title, fills this text view; a null or empty caption
                    // hides it.
                    String captionText = articleBodyModel.caption;
                    int visibility = (!TextUtils.isEmpty(captionText)) ? View.VISIBLE : View.GONE;

                    mTitleText.setText(captionText);
                    mTitleText.setVisibility(visibility);
                }

                if (mWebParentV != null) {
                    // Ensure there are no other views trying to load content
                    if (mWebParentV.getChildCount() > 0)
                        lifeCycleEvents(null);

                    // Built on the application context rather than the item view's context.
                    // mWebView and setWebSettings are inherited.
                    mWebView = new WebView(myApplication.getApplicationContext());

                    // Add to holding spot
                    mWebParentV.addView(mWebView);

                    // Setup settings
                    setWebSettings(mWebView);
                }

                if (mWebView != null) {
                    // Marks this new WebView as not yet loaded, under the article_webview_loaded
                    // tag.
                    mWebView.setTag(R.id.article_webview_loaded, false);

                    if (!TextUtils.isEmpty(articleBodyModel.soundcloudEmbed)) {
                        // Nothing is loaded when soundcloudEmbed is empty, so the new WebView
                        // stays blank.
                        PeltatoUtils.loadAssetTextAsString(myApplication, "promobox.html", new Listeners.Listener_DiskAccess() {

                            @Override
                            public void onSuccess(String resultString) {
                                // Only the exact text height='450' is replaced by a space, which
                                // drops that fixed height from the embed; other ways of writing
                                // the height stay as they are.
                                String newHeightString = articleBodyModel.soundcloudEmbed.replace("height='450'", " ");
                                loadWebViewData(resultString, mWebView, newHeightString);
                            }
                        });
                    }
                }

                // These tags feed lifeCycleEvents and handleOverridenUrls; recycleViewHolder here
                // and in ArticleBaseVH clears them again.
                itemView.setTag(R.id.tag_metaItem, articleBodyModel);
                itemView.setTag(R.id.tag_metaParent, articleItem);
                itemView.setTag(R.id.tag_metaOrigin, stubModuleOrigin);
                itemView.setTag(R.id.tag_metaPosition, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean handleOverridenUrls(WebView view, Uri url) {
        // Stays true for every handed-off link and when an exception is caught; only the in-place
        // load sets it to false.
        boolean value = true;
        String newUrl = url.toString();

        try {
            if (newUrl.startsWith("file:///android_asset/")) {
                newUrl = newUrl.replace("file:///android_asset/", "https://");
            }

            // Handle weblinks
            if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {

                // ************** Computing some things before we go to new activity
                PeltatoEnums.OmnitureSource omnitureSource = PeltatoEnums.OmnitureSource.App;
                // App source with no tracking model is the fallback when the module or origin tag
                // is missing, as after recycling.
                OmnitureModel omnitureModel = null;
                Object metaParent = itemView.getTag(R.id.tag_metaParent);
                Object metaMetaSource = itemView.getTag(R.id.tag_metaOrigin);

                if (metaParent instanceof ArticleItemModule && metaMetaSource instanceof MyApplication.StubOrigin) {
                    ArticleItemModule articleItem = (ArticleItemModule) metaParent;

                    // get omnitureModel for the article
                    if (articleItem.stubModel != null)
                        omnitureModel = articleItem.stubModel.omniture;

                    // ** Confirm what sort of an article we're trying to open
                    omnitureSource = getOmnitureSource((MyApplication.StubOrigin) metaMetaSource);
                }

                // ************** Handling the url that the user clicked on
                if (newUrl.contains("doubleclick.net") || newUrl.contains("googleadservices.com")) {
                    // Open ad links externally
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the WebView's context is the
                    // application context it was built with.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);

                } else {

                    // Webviewholder
                    Intent intent = new Intent(itemView.getContext(), Activity_WebviewHolder.class);
                    // The target fragment's class name and the URL go as extras to the web holder
                    // activity, which is started from the item view's context.
                    intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                    intent.putExtra("webviewurl", newUrl);
                    itemView.getContext().startActivity(intent);

                }

                // Time to send omniture tracking
                OmnitureTracking.trackWebLink(newUrl, omnitureModel, omnitureSource, null);

            }
            // Handle email addresses
            else if (newUrl.startsWith("mailto:")) {

                // Example: mailto:name?subject=x splits on the ? into "mailto:name" and
                // "subject=x", and substring(7) strips the seven-character mailto: prefix to leave
                // "name". Query parameters are dropped.
                String[] arr = newUrl.split("\\?");
                if (arr.length > 0) {
                    String emails = arr[0].substring(7);
                    NativeShareHijacker shareHijacker = new NativeShareHijacker(view.getContext());
                    shareHijacker.setupHijacker(emails);
                }

            }
            // Handle phone numbers
            else if (newUrl.startsWith("tel:")) {
                // ACTION_DIAL opens the dialler with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(newUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            }
            // Load any other link in place
            else {
                // Any other scheme loads in this same WebView.
                view.loadUrl(newUrl);
                value = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public void lifeCycleEvents(Boolean visible) {

        try {
            if (mWebView != null) {

                // visible has three states. Null destroys the view, false resumes it, and true
                // destroys it and then rebinds from the stored tags.
                if (visible == null) {

                    // Clear webview content
                    destroyWebView();

                } else if (!visible) {

                    // Resume webview
                    mWebView.onResume();

                } else {

                    // Reload webview
                    destroyWebView();

                    Object metaItem = itemView.getTag(R.id.tag_metaParent);
                    Object metaOrigin = itemView.getTag(R.id.tag_metaOrigin);
                    // Without both tags the view stays destroyed. Unboxing a null position tag
                    // would throw, and the catch below logs it.
                    if (metaItem instanceof ArticleItemModule && metaOrigin instanceof MyApplication.StubOrigin) {
                        bindDataToViewHolder(metaItem, (int) itemView.getTag(R.id.tag_metaPosition), (MyApplication.StubOrigin) metaOrigin);
                    }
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
            // Clears the module and origin tags so a recycled holder cannot rebind or track stale
            // data; the base class clears the item and position tags.
            itemView.setTag(R.id.tag_metaParent, null);
            itemView.setTag(R.id.tag_metaOrigin, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
