/*
 * Runs a login screen inside a fragment. setupViews reads a shared screen model, applies its text
 * and colours to the layout, and wires every click to onButtonClicked. setupContent then starts
 * loading edition covers and decides whether the subscribe options show. A login button press
 * reads the two fields and calls the login helper; its callbacks either finish the activity with
 * RESULT_OK or show and track an error. Link taps in the terms text are routed through
 * onUrlClickIntercepted to mLoginPageListener. Cover loading first converts each edition id
 * asynchronously, then loads the cover image with the converted id and today's date in its URL.
 */
package com.sollario.peltato.fragments.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.images.ImageHandler;
import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.models.EditionCoverModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.screens.LoginScreenModel;
import com.sollario.peltato.models.screens.ScreensModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.widgets.UrlHandleClickableSpan;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Fragment_Login_Login extends Fragment_Basic
{
    /**
     * Filled by setupViews from the layout; any of them stays null if the layout lacks that id,
     * and the later steps check for null before use.
     */
    protected EditText mEmailETV, mPassWordETV;
    protected Button mLoginBtn, mSubscribeBtn;
    protected TextView mLoginTermsTV, mForgotPasswordTV, mNeedAssistanceTV;
    protected View mEditionContainer, mSubscribeOptionsV;
    protected ImageView mEditionCoverLeft, mEditionCoverRight, mShowHidePW;
    /**
     * The login screen model read from the shared data holder; when it is null, every styling step
     * keeps the layout's own text and colours.
     */
    protected LoginScreenModel mScreenModel;

    /**
     * Optional receiver for page changes; when null, subscribe presses and term link taps have no
     * effect.
     */
    public Listeners.OnLoginPageListener mLoginPageListener;
    /**
     * Must be set before setupViews runs, because equals is called on it there; if it is null, the
     * exception is caught and every step after the cover setup is skipped.
     */
    public PeltatoEnums.LoginPageSelected mPageSelected;

    @Override
    protected void setupViews(View vwView, Bundle savedInstanceState)
    {
        super.setupViews(vwView, savedInstanceState);

        // One catch covers the whole setup. A malformed colour string other than the background's
        // makes Color.parseColor throw, and every step after it is skipped for this view.
        try
        {
            //Get Screen Model
            Object screensModelObj = MyDataHolder.getInstance().getData("dbid_screensUI");
            // Any other stored type, or nothing stored, leaves mScreenModel null.
            if(screensModelObj instanceof ScreensModel)
            {
                mScreenModel = ((ScreensModel)screensModelObj).getLoginScreenModel();
            }

            //On Button Clicked Listener
            View.OnClickListener onButtonClickedListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The position argument is -1 for every click wired here.
                    onButtonClicked(v, -1);
                }
            };

            if(mScreenModel != null) {
                View vFoundation = vwView.findViewById(R.id.layout_foundation);
                if(vFoundation != null && !TextUtils.isEmpty(mScreenModel.getBackgroundColour()))
                {
                    // This colour has its own try, so a malformed background colour skips only the
                    // background and not the remaining setup.
                    try{
                        vFoundation.setBackgroundColor(Color.parseColor(mScreenModel.getBackgroundColour()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                View editTextContainer = vwView.findViewById(R.id.layout_edittext_container); /*Get EditText Container*/
                if(editTextContainer != null && !TextUtils.isEmpty(mScreenModel.getPasswordBackgroundColour())){
                    editTextContainer.setBackgroundColor(Color.parseColor(mScreenModel.getPasswordBackgroundColour()));
                }

                //Set Title from ScreenModel
                TextView titleTV = (TextView) vwView.findViewById(R.id.layout_textview_title);
                if (titleTV != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getBannerHeadline())) {
                        titleTV.setText(Html.fromHtml(mScreenModel.getBannerHeadline()));
                    }
                    // Called after setText so the colour applies whether or not the model supplied
                    // text.
                    setViewColours(titleTV);
                }

                TextView notSubscriberTV = (TextView) vwView.findViewById(R.id.layout_notsubscriber);
                if (notSubscriberTV != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getSubscribeWallText())) {
                        notSubscriberTV.setText(Html.fromHtml(mScreenModel.getSubscribeWallText()));
                    }
                    setViewColours(notSubscriberTV);
                }
            }else{
                // Without a model, the only change is making the not-subscriber text bold; every
                // other view keeps its layout defaults.
                TextView notSubscriberTV = (TextView) vwView.findViewById(R.id.layout_notsubscriber);
                if (notSubscriberTV != null) {
                    notSubscriberTV.setTypeface(null, Typeface.BOLD);
                }
            }

            //Get Button
            mLoginBtn = (Button) vwView.findViewById(R.id.layout_btn_login);
            if (mLoginBtn != null) {
                mLoginBtn.setOnClickListener(onButtonClickedListener);

                if(mScreenModel != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getLoginButtonText())) {
                        mLoginBtn.setText(mScreenModel.getLoginButtonText());
                    }
                    setViewColours(mLoginBtn);
                }
            }

            mSubscribeOptionsV = vwView.findViewById(R.id.layout_container_bottom);

            //Get Button
            mSubscribeBtn = (Button) vwView.findViewById(R.id.layout_btn_subscribe);
            if (mSubscribeBtn != null) {
                mSubscribeBtn.setOnClickListener(onButtonClickedListener);

                if(mScreenModel != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getSubscribeButtonText())) {
                        mSubscribeBtn.setText(mScreenModel.getSubscribeButtonText());
                    }
                    setViewColours(mSubscribeBtn);
                }

            }

            //Get EditTexts
            mEmailETV = (EditText) vwView.findViewById(R.id.layout_edittext);
            if (mEmailETV != null) {
                if(mScreenModel != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getLoginText())) {
                        mEmailETV.setHint(mScreenModel.getLoginText());
                    }
                    setViewColours(mEmailETV);
                }
            }
            mPassWordETV = (EditText) vwView.findViewById(R.id.layout_edittext_password);
            if (mPassWordETV != null) {
                if(mScreenModel != null) {
                    if (!TextUtils.isEmpty(mScreenModel.getPasswordText())) {
                        mPassWordETV.setHint(mScreenModel.getPasswordText());
                    }
                    setViewColours(mPassWordETV);
                }
            }

            //Get Terms
            mLoginTermsTV = (TextView) vwView.findViewById(R.id.login_termstext);
            if(mLoginTermsTV != null)
            {
                mLoginTermsTV.setClickable(true);
                mLoginTermsTV.setMovementMethod(LinkMovementMethod.getInstance());

                //Default Terms Text & Colour
                String terms = getString(R.string.login_terms);
                // Black is the link colour unless the model's text colour parses, and it is passed
                // into each replaced span below.
                int colour = Color.BLACK;
                if(mScreenModel != null){
                    if(!TextUtils.isEmpty(mScreenModel.getTermsText())) {
                        terms = mScreenModel.getTermsText();
                    }
                    if(!TextUtils.isEmpty(mScreenModel.getTextColour())) {
                        colour = Color.parseColor(mScreenModel.getTextColour());
                    }
                    setViewColours(mLoginTermsTV);
                }

                //Add URL Listener & Set Text
                UrlHandleClickableSpan.Listener_ClickableSpan listener = new UrlHandleClickableSpan.Listener_ClickableSpan() {
                    @Override
                    public void onSpanClicked(View widget, String url) {
                        onUrlClickIntercepted(widget, url);
                    }
                };
                // Html.fromHtml returns a spannable builder, so the cast holds and spans can be
                // swapped in place.
                Spannable span = (Spannable) Html.fromHtml(terms);
                // getSpans returns an array copy, so adding and removing spans inside the loop
                // does not change which spans the loop visits.
                URLSpan[] currentSpans = span.getSpans(0, span.length(), URLSpan.class);
                for (URLSpan clickableSpan : currentSpans) {
                    int start = span.getSpanStart(clickableSpan);
                    int end = span.getSpanEnd(clickableSpan);
                    // Each plain URL span is replaced by a clickable span over the same start and
                    // end, so the tap reaches onUrlClickIntercepted instead of opening the URL
                    // directly.
                    span.setSpan(new UrlHandleClickableSpan(clickableSpan.getURL(), colour, listener), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    span.removeSpan(clickableSpan);
                }
                mLoginTermsTV.setText(span);
            }

            //Get Edition Container & Cover
            mEditionContainer = vwView.findViewById(R.id.login_edition_container);
            // Only the LoginReader page shows the covers, and the right cover is only looked up on
            // extra-large tablets. On other devices mEditionCoverRight stays null, so
            // loadEditionCovers fills only the left one.
            if(mPageSelected.equals(PeltatoEnums.LoginPageSelected.LoginReader)){
                mEditionContainer.setVisibility(View.VISIBLE);
                mEditionCoverLeft = (ImageView) vwView.findViewById(R.id.edition_cover_left);
                if(DeviceUtils.isXLargeTablet(getContext())){
                    mEditionCoverRight = (ImageView) vwView.findViewById(R.id.edition_cover_right);
                }
            }

            //Get Forgot Password Button
            mForgotPasswordTV = (TextView) vwView.findViewById(R.id.login_password_forgotbtn);
            if(mForgotPasswordTV != null)
            {
                mForgotPasswordTV.setOnClickListener(onButtonClickedListener);

                if(mScreenModel != null) {
                    if(!TextUtils.isEmpty(mScreenModel.getForgetPasswordText())) {
                        mForgotPasswordTV.setText(Html.fromHtml(mScreenModel.getForgetPasswordText()));
                    }
                    if(!TextUtils.isEmpty(mScreenModel.getForgetPasswordColour())) {
                        int colour = Color.parseColor(mScreenModel.getForgetPasswordColour());
                        mForgotPasswordTV.setTextColor(colour);
                    }
                }
            }

            //Get Need Assistance
            mNeedAssistanceTV = (TextView) vwView.findViewById(R.id.login_needassistance);
            if(mNeedAssistanceTV != null)
            {
                mNeedAssistanceTV.setClickable(true);
                mNeedAssistanceTV.setMovementMethod(LinkMovementMethod.getInstance());

                //Default Help Text & Colour
                String helpText= "";
                int colour = Color.BLACK;
                if(mScreenModel != null){
                    if(!TextUtils.isEmpty(mScreenModel.getHelpText())){
                        helpText = mScreenModel.getHelpText();
                        if(!TextUtils.isEmpty(mScreenModel.getTextColour())) {
                            colour = Color.parseColor(mScreenModel.getTextColour());
                        }
                        setViewColours(mNeedAssistanceTV);
                    }else{
                        // A model without help text hides the view, but the lines below still set
                        // empty text and a black link colour.
                        mNeedAssistanceTV.setVisibility(View.GONE);
                    }
                }

                //Set Text
                mNeedAssistanceTV.setLinkTextColor(colour);
                mNeedAssistanceTV.setText(Html.fromHtml(helpText));

            }

            //Get Show/Hide Password
            mShowHidePW = (ImageView) vwView.findViewById(R.id.layout_edittext_password_showhidebtn);
            if(mShowHidePW != null){
                // The tag holds the show/hide state, starting false (masked); onButtonClicked
                // flips it on each tap.
                mShowHidePW.setTag(R.id.tag_metaItem, false);
                mShowHidePW.setOnClickListener(onButtonClickedListener);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Button is tested before EditText, and EditText before TextView. Both are TextView
     * subclasses, so any other order would give them only the plain text colour. Each parseColor
     * can throw; the catch then skips the remaining colours for that view only.
     */
    protected void setViewColours(View vwView){
        try
        {
            if(mScreenModel != null) {

                if(vwView != null) {
                    if (vwView instanceof Button) {

                        //Cast to Button
                        Button button = (Button) vwView;

                        //Set Text Colour
                        if (!TextUtils.isEmpty(mScreenModel.getButtonTextColour())) {
                            button.setTextColor(Color.parseColor(mScreenModel.getButtonTextColour()));
                        }

                        //Set Button Background Colour
                        if (!TextUtils.isEmpty(mScreenModel.getButtonColour())) {
                            int colour = Color.parseColor(mScreenModel.getButtonColour());
                            // The rounded drawable is recoloured and set as the background, so a
                            // model button colour also brings the rounded shape.
                            GradientDrawable resourceDrawable = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.rounded_blue_nd);
                            resourceDrawable.setColor(colour);
                            button.setBackground(resourceDrawable);
                        }

                    }else if (vwView instanceof EditText)
                    {
                        //Cast to EditText
                        EditText editText = (EditText) vwView;

                        //Set Background Colour
                        if (!TextUtils.isEmpty(mScreenModel.getPasswordBackgroundColour())) {
                            editText.setBackgroundColor(Color.parseColor(mScreenModel.getPasswordBackgroundColour()));
                        }

                        //Text
                        if (!TextUtils.isEmpty(mScreenModel.getPasswordBackgroundTextColour())) {
                            editText.setHintTextColor(Color.parseColor(mScreenModel.getPasswordBackgroundTextColour()));
                        }
                        if (!TextUtils.isEmpty(mScreenModel.getTextColour())) {
                            editText.setTextColor(Color.parseColor(mScreenModel.getTextColour()));
                        }

                    } else if (vwView instanceof TextView) {

                        //Cast to TextView
                        TextView textView = (TextView) vwView;

                        //Set Colour
                        if (!TextUtils.isEmpty(mScreenModel.getTextColour())) {
                            textView.setTextColor(Color.parseColor(mScreenModel.getTextColour()));
                        }

                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState)
    {
        super.setupContent(savedInstanceState);

        try
        {

            Bundle bundle = getArguments();
            if(bundle != null && bundle.containsKey("edigion")){
                bundle.get("edigion");
            }
            // The empty suffix reads the default cover list key. This runs after setupViews, whose
            // cover image fields it needs; covers still null load nothing.
            loadEditionCovers("");

            SharedPreferences sharedPreferences =  getActivity().getSharedPreferences(getActivity().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            int availableLogins = PeltatoUtils.checkIfGoogle();
            // Is false when there is no subscription manager.
            boolean hasMetering = mApplication.getSubscriptionManager() != null && mApplication.getSubscriptionManager().requestPermission("00000000-0000-0000-0000-000000000000", "");
            //Hide the subscribe options when the user doesn't need them
            int visibility = (hasMetering ? availableLogins != 1 : (availableLogins == 1 && sharedPreferences.contains("isSubscriber"))) ? View.GONE : View.VISIBLE;
            // The visibility is set only when it differs from the current value.
            if(mSubscribeOptionsV != null && mSubscribeOptionsV.getVisibility() != visibility){
                mSubscribeOptionsV.setVisibility(visibility);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts cover loading for the first two editions in the cached list. A list with a single
     * entry loads only the left cover.
     */
    protected void loadEditionCovers(String orderBy)
    {
        try {
            // The orderBy argument is appended to the fixed key, so each ordering is cached under
            // its own key.
            String keyName = "nv4_editioncoverlist.bodge" + orderBy;
            Object editionListObj = MyDataHolder.getInstance().getData(keyName);
            if(editionListObj instanceof ArrayList) {
                ArrayList<EditionCoverModel> mEditionCoverList = (ArrayList<EditionCoverModel>) editionListObj;
                // An empty list makes get(0) throw; the catch absorbs it and no cover loads.
                EditionCoverModel mFirstEdition = mEditionCoverList.get(0);
                EditionCoverModel mSecondEdition = mEditionCoverList.size() > 1 ? mEditionCoverList.get(1) : null;

                if(mEditionCoverLeft != null){
                    if(mFirstEdition != null) {
                        // An edition with an empty GUID, or with the fixed constant GUID, hides
                        // its cover slot instead of downloading.
                        if (!TextUtils.isEmpty(mFirstEdition.mEditionGuid) && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(mFirstEdition.mEditionGuid)) {
                            String coverUrl = mFirstEdition.mCover;
                            downloadThumbnail(mFirstEdition.mEditionGuid, mFirstEdition, coverUrl, mEditionCoverLeft);
                        } else {
                            mEditionCoverLeft.setVisibility(View.GONE);
                        }
                    }
                }

                if(mEditionCoverRight != null){
                    if(mSecondEdition != null) {
                        if (!TextUtils.isEmpty(mSecondEdition.mEditionGuid) && !"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(mSecondEdition.mEditionGuid)) {
                            String coverUrl = mSecondEdition.mCover;
                            downloadThumbnail(mSecondEdition.mEditionGuid, mSecondEdition, coverUrl, mEditionCoverRight);
                        } else {
                            mEditionCoverRight.setVisibility(View.GONE);
                        }
                    }
                }
            }


        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Asks the downloads helper to convert the edition id and only loads the cover once conversion
     * succeeds; a failure shows an edition-not-found toast instead.
     */
    private void downloadThumbnail(String originalEditionId, EditionCoverModel currentEdition, String coverUrl, ImageView imageView)
    {
        final Listeners.Listener_CoreDownload listener = new Listeners.Listener_CoreDownload()
        {
            @Override
            public void downloadSuccessful() {

                try {

                    //Get converted Edition from caching controller
                    Object convertedEditionObj = MyDataHolder.getInstance().getData("editionConversion_" + originalEditionId);
                    // If no String is stored, the original id is replaced with an empty string.
                    // For example, a URL with /ABC/cover becomes //cover.
                    String convertedEditionId = "";
                    if(convertedEditionObj instanceof String){
                        convertedEditionId = (String) convertedEditionObj;
                    }

                    //Modify Cover Url
                    String modifiedCoverUrl = coverUrl.replace(originalEditionId, convertedEditionId);

                    //Show Cover
                    showEditionPreview(imageView, modifiedCoverUrl);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadFailed(String url, BaseError error) {
                try {
                    //Prepare Message
                    String message = mApplication.getResources().getString(R.string.readererr_editionnotfound);

                    //Display Error
                    mApplication.displayToast(message, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void downloadUrl(String url) {

            }

        };


        //Request Edition Download
        mApplication.mCoreDownloadsHelper.convertDesktopEditionToAppEdition(getActivity(), originalEditionId, listener, true);
    }

    /**
     * ==============================================================================================================================================
     * BUTTON LISTENERS
     * ==============================================================================================================================================
     */

    protected void onButtonClicked(View view, int pos)
    {
        try
        {
            // Each handler checks this because callbacks can arrive after the fragment is
            // detached, when getActivity would be null.
            if(isAdded() && getActivity() != null)
            {
                //Make sure button exists
                if (view != null) {

                    //Identify button pressed
                    switch (view.getId()) {

                        case R.id.layout_btn_login: {
                            performLogin();
                            break;
                        }
                        case R.id.layout_btn_subscribe:{
                            if(mLoginPageListener != null){
                                mLoginPageListener.onPageSelected(PeltatoEnums.LoginPageSelected.Subscribe);
                            }
                            break;
                        }
                        case R.id.login_password_forgotbtn:{
                            forgotPassword();
                            break;
                        }
                        case R.id.layout_edittext_password_showhidebtn:{
                            ImageView showHideBtn = (ImageView) view;
                            Object metaTagObj = view.getTag(R.id.tag_metaItem);
                            // A missing or non-Boolean tag counts as masked, so the first tap
                            // always reveals the text.
                            boolean isShowing = ((metaTagObj instanceof Boolean) ? (boolean) metaTagObj : false);
                            if(isShowing){

                                // Returning to the password method masks the characters again;
                                // HideReturnsTransformationMethod on the other branch leaves them
                                // readable.
                                mPassWordETV.setTransformationMethod(new PasswordTransformationMethod());
                                showHideBtn.setImageResource(R.drawable.ic_password_hide);

                            }else{

                                mPassWordETV.setTransformationMethod(new HideReturnsTransformationMethod());
                                showHideBtn.setImageResource(R.drawable.ic_password_view);
                            }

                            //Update State
                            view.setTag(R.id.tag_metaItem, !isShowing);
                            break;
                        }

                    }
                }
            }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * ==============================================================================================================================================
     * TERMS INTERCEPTION
     * ==============================================================================================================================================
     */

    protected void onUrlClickIntercepted(View vwView, String url)
    {
        try
        {
            if(isAdded() && getActivity() != null)
            {
                if(vwView != null && !TextUtils.isEmpty(url))
                {
                    if(mLoginPageListener != null){
                        // Terms is tested first, so a URL containing both a terms pattern and a
                        // privacy pattern opens Terms. A URL matching neither does nothing.
                        if(url.contains("terms-of-service") || url.contains("device/tos")){
                            mLoginPageListener.onPageSelected(PeltatoEnums.LoginPageSelected.Terms, url);
                        }else if(url.contains("peltato-llc-privacy-policy") || url.contains("privacy_inapp")){
                            mLoginPageListener.onPageSelected(PeltatoEnums.LoginPageSelected.Privacy, url);
                        }

                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void performLogin()
    {
        try
        {
            if(isAdded() && getActivity() != null) {

                // Both values are trimmed, so input of only spaces counts as empty and shows the
                // no-details toast.
                String username = mEmailETV.getText().toString().trim();
                String password = mPassWordETV.getText().toString().trim();

                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

                    //Display loading
                    displayLoadingDialog(getResources().getString(R.string.logging_in), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });

                    mApplication.mLoginHelper.performLogin(getContext(), username, password, new Listeners.LoginManagerListener()
                    {
                        @Override
                        public void loginSuccessful(String userId) {
                            // The keyboard is dismissed on both outcomes before the result is
                            // handled, using the password field's window token.
                            dismissKeyboard(mPassWordETV);
                            onSuccessfulLogin();
                        }

                        @Override
                        public void loginFailed(String errorCode, VolleyError error) {
                            dismissKeyboard(mPassWordETV);
                            onLoginFailed(errorCode, error);
                        }
                    });

                } else {
                    displayToast(getString(R.string.login_nodetailsprovided), true);
                }

            }

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void forgotPassword()
    {
        try
        {
            //Make sure device is online
            if (NetworkUtils.isConnected(getContext()))
            {
                //Default URL
                String defaultForgotURL = getString(R.string.login_forgotpassword_url);

                //Prepare URL
                String url = ((mScreenModel != null && !TextUtils.isEmpty(mScreenModel.getForgetPasswordLink())) ? mScreenModel.getForgetPasswordLink() : defaultForgotURL );

                //Open Forgot Password
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Tags the browser intent with this app's package, so a browser can reuse one
                // window for links from this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getPackageName());
                startActivity(intent);

            } else {
                // The offline check happens before any URL is built, so no browser intent starts
                // without a connection.
                showErrorDialog(getString(R.string.offline_forgot_pass));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void showErrorDialog(String message)
    {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The title is always the no-internet string, whatever message is passed. Because the
            // dialog is not cancelable, only the OK button closes it.
            builder.setTitle(R.string.No_Internet_Connection).setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            try {
                                dialog.dismiss();
                            }catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }).setCancelable(false);
            builder.show();

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * ==============================================================================================================================================
     * EDITION IMAGE LOADING
     * ==============================================================================================================================================
     */

    private void showEditionPreview(final ImageView imageView, String coverUrl)
    {
        try {

            if(isAdded() && getActivity() != null) {

                //Insert today's date into the cover url
                Date date = Calendar.getInstance().getTime();

                String datePattern = "ddMMyyyy";
                // Locale.US keeps the digits ASCII whatever the device locale. The pattern gives
                // eight digits, two-digit day then two-digit month then four-digit year, padded
                // with zeros.
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
                String thisDay = sdf.format(date);
                // Every {DATE_STAMP} placeholder is replaced; a URL without one is used unchanged.
                String modifiedCoverUrl = coverUrl.replace("{DATE_STAMP}", thisDay);

                //Tag the view with its url
                imageView.setTag(modifiedCoverUrl);

                //Load Image
                ImageHandler imageLoader = ImageHandler.getInstance();
                imageLoader.loadImage(imageView, modifiedCoverUrl);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ==============================================================================================================================================
     * LOGIN RESPONSE HANDLING
     * ==============================================================================================================================================
     */

    private void onSuccessfulLogin()
    {
        try
        {
            if(isAdded() && getActivity() != null)
            {
                //Display Successful
                displayToast("Login successful", false);

                //Omniture
                omnitureTrack("login", null);

                //Hide loading View
                hideLoadingDialog();

                //Return result to the calling activity
                if(getArguments() != null){
                    Intent intent = new Intent();
                    intent.putExtras(getArguments());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }else{
                    getActivity().setResult(Activity.RESULT_OK);
                }

                //Close Activity
                getActivity().finish();


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onLoginFailed(String errorMessage, VolleyError error)
    {
        try
        {
            if(isAdded() && getActivity() != null)
            {

                //Attempt to generate error message
                if(TextUtils.isEmpty(errorMessage))
                {
                    BaseError baseError = DownloadErrorHolder.volleyErrorToDownloadError(error);
                    if(baseError != null){
                        errorMessage = baseError.getUserMsg(getActivity());
                    }
                    if(TextUtils.isEmpty(errorMessage)){
                        errorMessage = getString(R.string.login_other_error);
                    }
                }

                //Display toast message
                displayToast(errorMessage, false);

                //Omniture
                omnitureTrack("login", errorMessage);

                //Hide loading View
                hideLoadingDialog();


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ==============================================================================================================================================
     * OMNITURE TRACKING
     * ==============================================================================================================================================
     */

    protected void omnitureTrack(String omnitureEvent, String errorMessage)
    {
        try
        {
            //Prepare Tracking Details
            OmnitureModel omnitureModel = new OmnitureModel(OmnitureTracking.getSavedTrackingModel("Login"));
            HashMap<String,String> mPageCustomVariables = new HashMap<>();

            // The login variable holds the error text on failure and success when there is none,
            // so both outcomes use the same key.
            if(!TextUtils.isEmpty(errorMessage)){
                mPageCustomVariables.put("login", errorMessage);
            }else{
                mPageCustomVariables.put("login", "success");
            }

            OmnitureTracking.trackAction(omnitureEvent, omnitureModel, PeltatoEnums.OmnitureSource.App, mPageCustomVariables);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * ==============================================================================================================================================
     * UTILITIES
     * ==============================================================================================================================================
     */

    private void dismissKeyboard(EditText view) {
        // Uses the application context's input service, so it works after the fragment detaches,
        // but the token still comes from the given field.
        InputMethodManager imm = (InputMethodManager) mApplication.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_login;
    }
}
