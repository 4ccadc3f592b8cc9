/*
 * Builds a login landing screen whose texts and colours come from a cover-screen model read from
 * the shared data holder, keeping the layout's own defaults wherever that model or a value in it
 * is absent. setupViews fetches the model into mScreenModel, fills the background, title,
 * description, three buttons and a free-articles notice, and styles each through setViewColours,
 * which reads the same field. All three buttons share one listener that forwards to
 * onButtonClicked. Login and subscribe report a page choice to mLoginPageListener, while continue
 * grants partial access, tells an external login listener and finishes the activity.
 */
package com.sollario.peltato.fragments.login;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.models.screens.CoverScreenModel;
import com.sollario.peltato.models.screens.ScreensModel;
import com.sollario.peltato.utilities.PeltatoEnums;

public class Fragment_Login_Home extends Fragment_Basic {

    protected TextView mFreeArticlesTV;
    protected Button mLoginBtn;
    protected Button mSubscribeBtn;
    protected Button mContinueBtn;
    /**
     * Assigned by outside code; while it is null, login and subscribe clicks do nothing.
     */
    public Listeners.OnLoginPageListener mLoginPageListener;
    /**
     * Stays null unless the holder returns a ScreensModel; while null, every custom text and
     * colour step is skipped.
     */
    protected CoverScreenModel mScreenModel;

    @Override
    protected void setupViews(View v, Bundle savedInstanceState) {
        super.setupViews(v, savedInstanceState);

        // Any exception in these steps skips every later step,
        // including attaching the click listeners.
        try{
            Object screenUiObject = MyDataHolder.getInstance().getData("dbid_screensUI");
            // Only a ScreensModel stored under this key supplies the cover model; any other object
            // leaves the field unchanged.
            if(screenUiObject != null && screenUiObject instanceof ScreensModel){
                this.mScreenModel = ((ScreensModel)screenUiObject).getCoverScreenModel();
            }

            // A single listener serves all three buttons; onButtonClicked tells them apart by view
            // id.
            final View.OnClickListener buttonListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(v);
                }
            };

            if(mScreenModel != null){

                //Foundation Background colour;
                View bgView = v.findViewById(R.id.layout_foundation);
                if(bgView != null){
                    if(!TextUtils.isEmpty(mScreenModel.getBackgroundColour())){
                        // Inner try so that a colour string Color.parseColor cannot parse only
                        // skips the background, not the rest of the setup.
                        try{
                            bgView.setBackgroundColor(Color.parseColor(mScreenModel.getBackgroundColour()));
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                //Banner Title
                TextView titleTV = (TextView)v.findViewById(R.id.layout_textview_title);
                if(titleTV != null){
                    if(!TextUtils.isEmpty(mScreenModel.getBannerHeadline())){
                        titleTV.setText(mScreenModel.getBannerHeadline());
                    }

                    // Styled even when the headline is empty, so the model's text colour also
                    // applies to the layout's default title.
                    setViewColours(titleTV);
                }

                //Banner Description
                TextView descTV = (TextView)v.findViewById(R.id.layout_textview_description);
                if(descTV != null){
                    if(!TextUtils.isEmpty(mScreenModel.getBannerText())){
                        descTV.setText(mScreenModel.getBannerText());
                    }

                    setViewColours(descTV);
                }


            }


            mLoginBtn = (Button) v.findViewById(R.id.layout_btn_login);
            if(mLoginBtn != null) {
                if(mScreenModel != null){
                    if(!TextUtils.isEmpty(mScreenModel.getLogInButtonText())){
                        mLoginBtn.setText(mScreenModel.getLogInButtonText());
                    }

                    setViewColours(mLoginBtn);
                }
                // Clearing the transformation method stops the button's default all-caps
                // rendering, so the text shows exactly as the model gives it.
                mLoginBtn.setTransformationMethod(null);
                mLoginBtn.setOnClickListener(buttonListener);
            }

            mSubscribeBtn = (Button) v.findViewById(R.id.layout_btn_subscribe);
            if(mSubscribeBtn != null) {
                if(mScreenModel != null){
                    if(!TextUtils.isEmpty(mScreenModel.getSubscribeButtonText())){
                        mSubscribeBtn.setText(mScreenModel.getSubscribeButtonText());
                    }

                    setViewColours(mSubscribeBtn);
                }
                mSubscribeBtn.setTransformationMethod(null);
                mSubscribeBtn.setOnClickListener(buttonListener);
            }

            mContinueBtn = (Button) v.findViewById(R.id.layout_btn_continue);
            if(mContinueBtn != null) {
                if(mScreenModel != null){
                    if(!TextUtils.isEmpty(mScreenModel.getContinueButtonText())){
                        mContinueBtn.setText(mScreenModel.getContinueButtonText());
                    }

                    setViewColours(mContinueBtn);
                }
                mContinueBtn.setTransformationMethod(null);
                mContinueBtn.setOnClickListener(buttonListener);
            }

            mFreeArticlesTV = (TextView) v.findViewById(R.id.login_freearticles);
            if(mFreeArticlesTV != null) {
                if(mScreenModel != null){
                    // Paywall text is rendered as HTML; when it is empty, the layout's own text is
                    // kept but still recoloured.
                    if(!TextUtils.isEmpty(mScreenModel.getPaywallText())){
                        String articlesTV = mScreenModel.getPaywallText();
                        mFreeArticlesTV.setText(Html.fromHtml(articlesTV));
                    }

                    setViewColours(mFreeArticlesTV);
                }else{
                    // Fallback used only when there is no model: the string resource's {COUNT}
                    // placeholder is replaced with User.FREECREDIT_MAXIMUM, so with a maximum of
                    // 5, "Read {COUNT} free articles" becomes "Read 5 free articles" before being
                    // rendered as HTML.
                    String articlesTV = getActivity().getResources().getString(R.string.login_free_articles);
                    articlesTV = articlesTV.replace("{COUNT}", "" + User.FREECREDIT_MAXIMUM);
                    mFreeArticlesTV.setText(Html.fromHtml(articlesTV));
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Button is tested before TextView because Button is a subclass of TextView. Buttons get their
     * text colour and a rounded background tinted with the button colour, and plain text views get
     * the text colour. A parse failure on one value skips the remaining styling for that view
     * only. For example, a bad button text colour also skips its background.
     */
    protected void setViewColours(View v){
        try{
            if(mScreenModel != null && v != null) {
                if (v instanceof Button) {
                    Button btn = (Button)v;
                    if(!TextUtils.isEmpty(mScreenModel.getButtonTextColour())){
                        btn.setTextColor(Color.parseColor(mScreenModel.getButtonTextColour()));
                    }

                    if(!TextUtils.isEmpty(mScreenModel.getButtonColour())){
                        int color1 = Color.parseColor(mScreenModel.getButtonColour());

                        // The cast requires the rounded_white resource to be a shape drawable;
                        // anything else throws and is caught below, leaving the button's
                        // background unchanged.
                        GradientDrawable btnBgDrawable = (GradientDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.rounded_white);
                        btnBgDrawable.setColor(color1);
                        btn.setBackground(btnBgDrawable);
                    }
                }else if(v instanceof TextView){
                    TextView tv = (TextView)v;
                    if(!TextUtils.isEmpty(mScreenModel.getTextColour())){
                        tv.setTextColor(Color.parseColor(mScreenModel.getTextColour()));
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
    }

    protected void onButtonClicked(View v){
        try{
            // Clicks are ignored once the fragment is detached, because the continue path finishes
            // the activity.
            if(isAdded() && getActivity() != null && v != null){
                PeltatoEnums.LoginPageSelected selectedPage = null;
                switch(v.getId()){
                    case R.id.layout_btn_login:{
                        selectedPage = PeltatoEnums.LoginPageSelected.Login;
                        break;
                    }
                    case R.id.layout_btn_subscribe:{
                        selectedPage = PeltatoEnums.LoginPageSelected.Subscribe;
                        break;
                    }
                    case R.id.layout_btn_continue:{
                        // A null selection marks the continue path handled in the else branch
                        // below.
                        selectedPage = null;
                        break;
                    }
                }

                if(selectedPage != null){
                    if(mLoginPageListener != null)
                        mLoginPageListener.onPageSelected(selectedPage);
                }else{
                    // The static access level is set before the external listener is told the user
                    // is free, so the listener already sees partial access; finishing the activity
                    // then leaves the login flow.
                    User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;
                    if(mApplication.mLoginHelper != null && mApplication.mLoginHelper.mExternalListener != null){
                        mApplication.mLoginHelper.mExternalListener.loginResult(PeltatoEnums.LoginCheckReaction.isFreeUser);
                    }
                    getActivity().finish();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayout() {
        // The layout is expected to hold the ids looked up in setupViews; any that are missing are
        // skipped by the null checks there.
        return R.layout.fragment_login_home;
    }
}
