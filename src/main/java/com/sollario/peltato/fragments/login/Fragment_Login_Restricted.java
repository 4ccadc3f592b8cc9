/*
 * Shows the restricted-content login page. It fills the header, the paywall text and the button
 * colors from a PaywallModel stored in MyDataHolder under "dbid_paywalldata", and it picks preview
 * or full paywall wording from the "accessLevel" argument. setupViews must run before setupContent
 * so that the text views exist. A subscribe-button click goes to the login page listener, and
 * every other click goes to the parent's handler.
 */
package com.sollario.peltato.fragments.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollario.peltato.MyDataHolder;
import com.sollario.peltato.R;
import com.sollario.peltato.models.PaywallModel;
import com.sollario.peltato.utilities.PeltatoEnums;

public class Fragment_Login_Restricted extends Fragment_Login_Login
{

    //============================================
    // Private Objects
    //============================================
    private TextView mHeader;
    private TextView mPaywallText;
    private TextView mLoginText;

    //============================================
    // Methods
    //============================================
    @Override
    protected int getLayout()
    {
        return R.layout.fragment_login_restricted;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState)
    {
        // The parent sets up its views first, including the inherited login and subscribe buttons
        // that setupContent themes.
        super.setupViews(view, savedInstanceState);
        this.mHeader = (TextView)view.findViewById(R.id.login_restricted_header);
        this.mPaywallText = (TextView)view.findViewById(R.id.login_restricted_paywall);
    }

    @Override
    protected void setupContent(Bundle savedInstanceState)
    {
        super.setupContent(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is themed, so the layout's default text and colors stay.
        if (bundle != null)
        {
            //Get paywall info
            int titleColor; int btnColor; int loginColor;
            String subsText;    String title; String buttonText;

            MyDataHolder holder = MyDataHolder.getInstance();
            Object paywallObj = holder.getData("dbid_paywalldata");
            // The instanceof check also rejects a null entry, so the page keeps its layout text
            // when no paywall data was stored.
            if (paywallObj instanceof PaywallModel)
            {
                PaywallModel model = (PaywallModel)paywallObj;
                PeltatoEnums.ContentAccessLevel access = (PeltatoEnums.ContentAccessLevel)bundle.getSerializable("accessLevel");
                // Only PREVIEW selects the preview header, text and button color. Any other value
                // selects the full paywall set, and so does a missing argument that yields null.
                if (access == PeltatoEnums.ContentAccessLevel.PREVIEW)
                {
                    title = model.getPreviewHeader();
                    subsText = model.getPreviewText();
                    // Color.parseColor accepts strings such as "#FF0000" or "#80FF0000" and throws
                    // IllegalArgumentException for anything else.
                    btnColor = Color.parseColor(model.getPreviewBtnColor());
                }
                else
                {
                    title = model.getHeader();
                    subsText = model.getPaywallText();
                    btnColor = Color.parseColor(model.getPaywallBtnColor());
                }
                // Both access levels share the button label and the login color.
                buttonText = model.getButtonText();
                loginColor = Color.parseColor(model.getLoginBtnColor());

                if (this.mHeader != null)
                {
                    this.mHeader.setText(title);
                }
                if (this.mPaywallText != null)
                {
                    this.mPaywallText.setText(subsText);
                }
                // mLoginBtn and mSubscribeBtn are inherited fields, so each one is null-checked
                // before use.
                if (this.mLoginBtn != null)
                {
                    this.mLoginBtn.setBackgroundColor(loginColor);
                }
                if (this.mSubscribeBtn != null)
                {
                    this.mSubscribeBtn.setText(buttonText);
                    this.mSubscribeBtn.setBackgroundColor(btnColor);
                }
            }
        }
    }

    @Override
    protected void onButtonClicked(View view, int paramType)
    {
        try
        {
            // A click that arrives while the fragment is detached is not handled here, but it
            // still reaches the parent handler below.
            if (isAdded() && getActivity() != null)
            {
                if (view != null)
                {
                    switch (view.getId())
                    {
                        case R.id.layout_btn_subscribe:
                            if (this.mLoginPageListener != null)
                            {
                                this.mLoginPageListener.onPageSelected(PeltatoEnums.LoginPageSelected.SubscribeRestricted);
                            }
                            // Returning here keeps the subscribe click from also reaching the
                            // parent handler.
                            return;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This is reached for every other view id, a null view, a detached fragment, or after a
        // caught exception.
        super.onButtonClicked(view, paramType);
    }
}
