/*
 * Builds the custom landing page that the Nativo SDK shows for a sponsored item, by implementing
 * NtvLandingPageInterface. The SDK inflates the layout from getLayout, calls bindViews with the
 * result, and then reads the bound views back through the getters, so every getter returns null
 * until bindViews has run. bindViews and the click handlers share one NativoModel, read from
 * MyDataHolder under "dbid_nativoitem", and one activity, read from MyApplication.nativoActivity.
 * The toolbar's back and share buttons act on that activity; if it is not set, the buttons do
 * nothing.
 */
package com.sollario.peltato.components.nativo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.components.NativeShareHijacker;
import com.sollario.peltato.models.NativoModel;

import java.util.Date;

import net.nativo.sdk.ntvadtype.landing.NtvLandingPageInterface;

public class NativeLandingPage implements NtvLandingPageInterface {

    private TextView titleLabel;
    private TextView summaryLabel;
    private TextView authorNameLabel;
    private ImageView imageView;
    private WebView webView;
    private View adContainerView;
    protected AppBarLayout mAppBarLayout;
    protected Toolbar mToolbar;
    private MyApplication myApplication;

    /**
     * Both arguments are ignored: the share button builds its share from the stored model's
     * shareLink and omniture, not from these URLs.
     */
    @Override
    public void setShareAndTrackingUrl(String shareUrl, String trackingUrl) {
    }

    @Override
    public int getLayout(Context context) {
        return R.layout.activity_sponsored_content;
    }

    @Override
    public WebView getContentWebView() {
        return webView;
    }
    @Override
    public boolean contentWebViewShouldScroll() {
        // Always true, so the content web view scrolls.
        return true;
    }
    @Override
    public void contentWebViewOnPageFinished() {
    }
    @Override
    public void contentWebViewOnReceivedError(String str) {
    }
    @Override
    public TextView getTitleLabel() {
        return titleLabel;
    }
    /**
     * No date view is supplied to the SDK, so formatDate has no label to fill.
     */
    @Override
    public TextView getDateLabel() {
        return null;
    }
    @Override
    public TextView getAuthorNameLabel() {
        return authorNameLabel;
    }
    /**
     * No author image view is supplied; only the title, author name, preview image and preview
     * text views come from the layout.
     */
    @Override
    public ImageView getAuthorImageView() {
        return null;
    }
    @Override
    public ImageView getPreviewImageView() {
        return imageView;
    }
    @Override
    public TextView getPreviewTextLabel() {
        return summaryLabel;
    }
    @Override
    public void bindViews(View view) {
        // Any exception is printed and the binding stops there, so views after the failing step
        // stay null and their getters return null.
        try {
            // Must be set before sortActionBar runs, because the toolbar setup and both button
            // handlers read nativoActivity through this field.
            myApplication = MyApplication.getInstance();

            adContainerView = view;

            //Action bar
            sortActionBar(view);

            //Sort Nativo Custom Page UI
            titleLabel = view.findViewById(R.id.layout_textview_title);
            summaryLabel = view.findViewById(R.id.layout_textview_caption);
            authorNameLabel = view.findViewById(R.id.layout_textview_author);
            imageView = view.findViewById(R.id.layout_imageview);
            sectionNameLabel = view.findViewById(R.id.layout_textview_sectionname);
            webView = view.findViewById(R.id.layout_content);

            //Load NativoModel (where click originated from...)
            Object data = MyDataHolder.getInstance().getData("dbid_nativoitem");
            // When no NativoModel is stored (null or another type), the section label is left
            // exactly as the layout inflated it.
            if (data instanceof NativoModel) {
                NativoModel selectedNativoModel = (NativoModel) data;

                // Example: a sectionName of "Sports" shows "Sports"; a null or empty name sets the
                // text to "" and hides the label with GONE, so it takes no space.
                if (sectionNameLabel != null) {
                    int visibility = View.GONE;
                    String name = "";
                    if (!TextUtils.isEmpty(selectedNativoModel.sectionName)) {
                        name = selectedNativoModel.sectionName;
                        visibility = View.VISIBLE;
                    }
                    sectionNameLabel.setText(name);
                    sectionNameLabel.setVisibility(visibility);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public View getAdContainerView() {
        return adContainerView;
    }

    /**
     * Bound in bindViews; the SDK does not see this view, since no getter in the interface returns
     * it.
     */
    private TextView sectionNameLabel;

    @Override
    public String formatDate(Date date) {
        //Hook for custom formatting of the published date field
        return null;
    }

    //region Toolbar Methods
    protected View mBackButton;
    protected ImageView mShareBtn;

    /**
     * Each view is looked up only when its parent was found: the toolbar inside the app bar, the
     * buttons inside the toolbar. A missing parent quietly skips everything beneath it.
     */
    protected void sortActionBar(View view) {
        try {
            //AppBarLayout
            mAppBarLayout = view.findViewById(R.id.layout_appbar);
            if (mAppBarLayout != null) {
                //Toolbar
                mToolbar = view.findViewById(R.id.layout_toolbar);
                if (mToolbar != null) {
                    AppCompatActivity activity = myApplication.nativoActivity;
                    // Without an activity the toolbar is not installed as the support action bar,
                    // but the back and share listeners below are still attached.
                    if (activity != null) {
                        activity.setSupportActionBar(mToolbar);
                    }

                    //Back button
                    mBackButton = mToolbar.findViewById(R.id.layout_toolbar_back);
                    if (mBackButton != null) {
                        mBackButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                    }

                    //ShareBtn
                    mShareBtn = mToolbar.findViewById(R.id.layout_btn_share);
                    if (mShareBtn != null) {
                        mShareBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onShareBtnClicked(view);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the back action to the Nativo host activity; when that activity is not set, the tap
     * does nothing.
     */
    private void onBackPressed() {
        try {
            AppCompatActivity activity = myApplication.nativoActivity;
            if (activity != null) {
                activity.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareBtnClicked(View view) {
        try {
            AppCompatActivity activity = myApplication.nativoActivity;
            if (activity != null && view != null) {
                // The model is read again at tap time rather than kept from bindViews, so the
                // share uses whatever item MyDataHolder holds when the button is pressed.
                Object data = MyDataHolder.getInstance().getData("dbid_nativoitem");
                if (data instanceof NativoModel) {
                    NativoModel selectedNativoModel = (NativoModel) data;
                    // The share helper is built on the host activity and passed the item's title,
                    // share link and omniture value; nothing is shared when the stored data is not
                    // a NativoModel.
                    NativeShareHijacker shareHijacker = new NativeShareHijacker(activity);
                    shareHijacker.setupHijacker(selectedNativoModel.title, selectedNativoModel.shareLink, selectedNativoModel.omniture);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion
}
