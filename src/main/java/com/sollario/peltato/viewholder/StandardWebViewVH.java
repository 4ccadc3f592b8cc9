/*
 * Shows a section-front module as an embedded web page inside a box of fixed height. The
 * constructor sets up the WebView once: it enables JavaScript, DOM and database storage, wide
 * viewport and overview mode, and installs AppWebViewClients, which handles every link the page
 * tries to follow. bindDataToViewHolder sizes the parent box from the module's height, clears the
 * WebView's leftover state, and then loads the module URL or a blank page, or shows a
 * no-connection message. recycleViewHolder loads the blank page, so a reused holder no longer
 * shows the previous module.
 */
package com.sollario.peltato.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.activities.Activity_WebviewHolder;
import com.sollario.peltato.fragments.Fragment_Webview;
import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.utilities.modules.SectionFrontItemModuleNew;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.ArrayList;

public class StandardWebViewVH extends BasePeltatoViewHolder {

    WebView layout_content;
    LinearLayout parent_webview;
    /**
     * When true, binding adds a basedimen bottom margin under the box. The constructor resets it
     * to false, so a caller must set it after construction and before binding.
     */
    public boolean hasLayoutMargin = false;
    TextView noConnectivityText;

    public StandardWebViewVH(View itemView, View.OnClickListener clickListener) {
        super(itemView, clickListener);
        hasLayoutMargin = false;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        noConnectivityText = (TextView) itemView.findViewById(R.id.no_internet_text);
        parent_webview = (LinearLayout) itemView.findViewById(R.id.parent_webview);
        layout_content = (WebView) itemView.findViewById(R.id.layout_content);
        layout_content.getSettings().setJavaScriptEnabled(true);
        layout_content.getSettings().setLoadWithOverviewMode(true);
        layout_content.getSettings().setUseWideViewPort(true);
        layout_content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        layout_content.getSettings().setDatabaseEnabled(true);
        layout_content.getSettings().setDomStorageEnabled(true);
        layout_content.getSettings().setLoadsImagesAutomatically(true);

        // A plain WebChromeClient is installed alongside the custom client; all link handling
        // lives in AppWebViewClients.
        layout_content.setWebChromeClient(new WebChromeClient());
        layout_content.setWebViewClient(new AppWebViewClients());
    }

    @Override
    public void bindDataToViewHolder(Object model, int position) {
        super.bindDataToViewHolder(model, position);

        // For any other model type, or when the WebView is missing, the row is left as the base
        // bind made it.
        if (layout_content != null && model instanceof SectionFrontItemModuleNew) {


            SectionFrontItemModuleNew sectionFrontItemModuleNew = (SectionFrontItemModuleNew) model;
            String loadUrl = sectionFrontItemModuleNew.moduleModel.url;
            String widthPortrait = sectionFrontItemModuleNew.moduleModel.portraitWidth;
            String widthLandscape = sectionFrontItemModuleNew.moduleModel.landscapeWidth;
            String height = sectionFrontItemModuleNew.moduleModel.height;
            // 280 is the height used when the module gives none or its value cannot be parsed.
            int calculatedHeight = 280;
            String widthSet = "100%";
            // Only extra-large tablets take the module's width for the current orientation; other
            // devices keep "100%".
            if (DeviceUtils.isXLargeTablet(layout_content.getContext())) {
                int orientation = layout_content.getContext().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    widthSet = widthLandscape;
                } else {
                    //is portrait mode
                    widthSet = widthPortrait;
                }
            } else {
                widthSet = "100%";
            }

            int displayWidth = layout_content.getContext().getResources().getDisplayMetrics().widthPixels;

            //get #px and convert to deviceHeight
            if (!TextUtils.isEmpty(height)) {
                // "280px" is read as 280. Any other suffix, such as "280dp", throws
                // NumberFormatException, and the default height is kept.
                try {
                    // The text before the last "px" is parsed; a bare number such as "300" is
                    // parsed as it is.
                    if (height.lastIndexOf("px") != -1) {
                        calculatedHeight = Integer.parseInt(height.substring(0, height.lastIndexOf("px")));
                    } else {
                        calculatedHeight = Integer.parseInt(height);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // the width is only parsed; the web view always fills its parent
            if (!TextUtils.isEmpty(widthSet) && DeviceUtils.isXLargeTablet(layout_content.getContext())) {
                if (widthSet.lastIndexOf("%") != -1) {
                    int percent = Integer.parseInt(widthSet.substring(0, widthSet.lastIndexOf("%")));
                }
            }

            // height is given in dp; scale it to pixels
            calculatedHeight = convertPixelsToDp(calculatedHeight, parent_webview.getContext());

            // The parent box gets the scaled height. For example, 280 at density 2.0 becomes 560
            // pixels, and the WebView fills the box.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    calculatedHeight);
            if (hasLayoutMargin)
                layoutParams.setMargins(0, 0, 0, parent_webview.getContext().getResources().getDimensionPixelSize(R.dimen.basedimen));
            parent_webview.setLayoutParams(layoutParams);
            parent_webview.setBackgroundColor(
                    parent_webview.getContext().getResources().getColor(R.color.white)
            );

            LinearLayout.LayoutParams layoutParamsReal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout_content.setLayoutParams(layoutParamsReal);
            layout_content.setHorizontalScrollBarEnabled(true);

            // Cache, form data and history are cleared on every bind, so nothing from the page
            // this holder showed before carries into the new one. The WebView is also made
            // unfocusable and loses focus.
            layout_content.clearCache(true);
            layout_content.clearFormData();
            layout_content.clearHistory();
            layout_content.clearFocus();
            layout_content.setFocusable(false);
            layout_content.setVerticalScrollBarEnabled(false);
            // Connectivity is checked only at bind time. With no connection, no load is attempted:
            // the WebView is hidden, the message is shown and the box turns light gray.
            if (NetworkUtils.isConnected(layout_content.getContext())) {
                if (!TextUtils.isEmpty(loadUrl)) {
                    layout_content.loadUrl(loadUrl);
                } else {
                    // An empty URL loads the blank page instead, and the WebView stays visible.
                    setEmptyData();
                }
                layout_content.setVisibility(View.VISIBLE);
                noConnectivityText.setVisibility(View.GONE);
            } else {
                noConnectivityText.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
                parent_webview.setBackgroundColor(
                        parent_webview.getContext().getResources().getColor(R.color.light_gray)
                );
            }
        }
    }

    /**
     * Loads a near-empty HTML document as UTF-8 text; any exception is printed and ignored.
     */
    private void setEmptyData() {
        try {
            String summary = "<html><body> </body> </html>";
            layout_content.loadData(summary, "text/html", "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies the value by the display density and adds 0.5 before truncating, so the result
     * rounds to the nearest pixel. For example, 100 at density 2.625 gives 262.5 + 0.5 = 263.0,
     * which becomes 263.
     */
    private int convertPixelsToDp(float px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        int dpAsInt = (int) (px * scale + 0.5f);
        return dpAsInt;
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        // After the base recycle, the blank page replaces whatever module was loaded.
        setEmptyData();
    }

    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true for every URL means the WebView never follows a link itself, and
            // links that match neither pattern are dropped. A "todayspaperinapp" link takes the
            // first edition cover stored in MyDataHolder under that key, parses its page string as
            // the start page, looks up its edition id and loads the paper into the hosting
            // Activity. If the lookup returns null, an edition-not-found toast is shown instead. A
            // missing or empty list does nothing.
            if (url.contains("todayspaperinapp")) {
                Object object = MyDataHolder.getInstance().getData("nv4_editioncoverlist.bodge");
                if (object instanceof ArrayList<?>) {
                    ArrayList<EditionCoverModel> arrayList = (ArrayList<EditionCoverModel>) object;
                    if (arrayList.size() > 0) {
                        if (arrayList.get(0) instanceof EditionCoverModel) {
                            EditionCoverModel editionCoverModel = arrayList.get(0);
                            int page = Integer.parseInt(editionCoverModel.mPage);
                            ReaderEdition readerEdition = myApplication.getEditionFromList(editionCoverModel.mEditionGuid);

                            if (readerEdition != null) {
                                myApplication.loadPaper((Activity) view.getContext(), readerEdition, page);
                            } else {
                                String msg = view.getContext().getResources().getString(R.string.readererr_editionnotfound);
                                Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else if (url.contains("/sfsafari")) {
                // Every "/sfsafari" in the URL is removed, so "a/b/sfsafari" becomes "a/b". The
                // result opens in a new Activity_WebviewHolder that hosts Fragment_Webview.
                String formattedUrl = url.replace("/sfsafari", "");
                Intent intent = new Intent(view.getContext(), Activity_WebviewHolder.class);
                intent.putExtra("loadThisFragment", Fragment_Webview.class.getName());
                intent.putExtra("webviewurl", formattedUrl);
                view.getContext().startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
