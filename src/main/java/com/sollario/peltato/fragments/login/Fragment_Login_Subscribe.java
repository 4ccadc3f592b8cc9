/*
 * Builds the subscription page. The monthly and annual buttons are tagged with a product id, a
 * guid and a price from the subscription manager's list, and on Google devices their labels show
 * the store's localized price. A click reads those tags, sends analytics and starts a purchase. On
 * success the user gets full access, the access channel is recorded, the activity result is set
 * and the registration dialog opens. setupViews must run before any click, because subsButtonClick
 * relies on the tags that setupSubscribeButtons writes. The terms and privacy spans route through
 * onButtonClicked like the buttons do, so subclasses can override it to handle more view ids.
 */
package com.sollario.peltato.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.sollario.peltato.LocalAlerts;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_Login;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.fragments.Fragment_Basic;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.utilities.ConstsMather;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.peltato.widgets.InternalURLSpan;
import com.sollario.subscriptionsdk.PS_Misc;
import com.sollario.subscriptionsdk.models.PS_PurchaseReceipt;
import com.sollario.subscriptionsdk.models.PS_SubscriptionProduct;
import com.sollario.utilities.DeviceUtils;

import java.util.HashMap;

public class Fragment_Login_Subscribe extends Fragment_Basic
{

    //============================================
    // Public Objects
    //============================================
    public PeltatoEnums.LoginPageSelected mPageSelected;
    /**
     * Not read in this class; subclasses such as the restricted page use it to switch login pages.
     */
    public Listeners.OnLoginPageListener mLoginPageListener;

    //============================================
    // Protected Objects
    //============================================
    protected Button mMonthlyBtn;
    protected Button mAnnualBtn;
    protected TextView mSubsDetailsTV;

    //============================================
    // Methods
    //============================================
    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected int getLayout()
    {
        return R.layout.fragment_login_subscribe;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState)
    {
        super.setupViews(view, savedInstanceState);

        try
        {
            // One listener serves both buttons, and onButtonClicked tells them apart by view id.
            // The -99 is only a paramType, which the id switch ignores.
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onButtonClicked(view, -99);
                }
            };

            mMonthlyBtn = (Button) view.findViewById(R.id.monthly_sub_btn);
            if (mMonthlyBtn != null)
            {
                mMonthlyBtn.setOnClickListener(listener);
            }
            mAnnualBtn = (Button) view.findViewById(R.id.annual_sub_btn);
            if (mAnnualBtn != null)
            {
                mAnnualBtn.setOnClickListener(listener);
            }
            // Finds the same buttons again and attaches the listener. It also stores the product
            // tags and price labels that a later click needs.
            setupSubscribeButtons(view, listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns the first occurrence of termsStr and of privacyStr inside totalStr into clickable
     * spans. These call onButtonClicked with paramType 11 and 22 respectively. If either substring
     * is absent, indexOf returns -1 and setSpan throws. The exception is printed and tv keeps its
     * previous text.
     */
    protected void spannableTOSandPrivacyText(TextView tv, String totalStr, String termsStr, String privacyStr)
    {
        try
        {
            SpannableStringBuilder sb = new SpannableStringBuilder(totalStr);
            View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onButtonClicked(view, 11);
                }
            };
            int indexTOS = totalStr.indexOf(termsStr);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the span
            // is not included in it.
            sb.setSpan(new InternalURLSpan(listener), indexTOS, indexTOS + termsStr.length(), 33);

            listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    onButtonClicked(view, 22);
                }
            };
            int indexPrivacy = totalStr.indexOf(privacyStr);
            sb.setSpan(new InternalURLSpan(listener), indexPrivacy, indexPrivacy + privacyStr.length(), 33);

            tv.setText(sb);
            // LinkMovementMethod is required for the TextView to pass taps on to the clickable
            // spans.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the two subscription button ids and ignores paramType. Other ids, a null view
     * or a detached fragment do nothing unless a subclass overrides this. Exceptions from
     * subsButtonClick other than Resources.NotFoundException are caught and printed here.
     */
    protected void onButtonClicked(View view, int paramType)
    {
        try
        {
            if (isAdded() && getActivity() != null)
            {
                if (view != null)
                {
                    switch (view.getId())
                    {
                        case R.id.monthly_sub_btn:
                            subsButtonClick(view);
                            return;
                        case R.id.annual_sub_btn:
                            subsButtonClick(view);
                            return;
                        default:
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void subsButtonClick(View view)
    {
        try
        {
            // setupSubscribeButtons writes these tags. A button whose product was not matched in
            // the subscription list has no tags, so all three values are null.
            final String product_id = (String) view.getTag(R.id.productSku);
            final String guid = (String) view.getTag(R.id.guid);
            final String product_cost = (String) view.getTag(R.id.tag_metaItem);

            //Let's send off an omniture message
            omnitureTrack("subscription start", "deviceSubStart", null);
            //Let's send off a mather message
            matherTrack(ConstsMather.SubOptions.PaymentSelected, product_id);

            // The outcome is reported through the listener callbacks below rather than returned
            // from this call.
            mApplication.getSubscriptionManager().requestSubscriptionPurchase(getActivity(), product_id, guid, new PS_Misc.PurchaseListener()
            {
                @Override
                public void onPurchaseSuccess(PS_PurchaseReceipt purchaseReceipt)
                {
                    try
                    {
                        // USERACCESSLEVEL is static, so any code that reads it afterwards sees
                        // full access.
                        User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;
                        displayToast("Purchase Successful", false);
                        // When checkIfGoogle returns 1 the channel is recorded as Kindle; any
                        // other value records GooglePlay.
                        String type = PeltatoUtils.checkIfGoogle() == 1 ? "Kindle" : "GooglePlay"; //modify the user access channel
                        LocalAlerts.modifyUserAccessChannel(getActivity(), type);

                        //Let's send off an omniture message
                        omnitureTrack("subscription end", "deviceSubEnd", product_cost);
                        //Let's send off a mather message
                        matherTrack(ConstsMather.SubOptions.PaymentCompleted, product_id);

                        if (getActivity() instanceof Activity_Login)
                        {
                            Intent intent = null;
                            // The fragment's original arguments go back to the caller only when
                            // the page was opened as SubscribeRestricted. Otherwise RESULT_OK is
                            // set with a null intent.
                            if (mPageSelected == PeltatoEnums.LoginPageSelected.SubscribeRestricted)
                            {
                                Bundle bundle = getArguments();
                                if (bundle != null)
                                {
                                    intent = new Intent();
                                    intent.putExtras(bundle);
                                }
                            }
                            // The result is set before the registration dialog opens, and both
                            // steps run only inside Activity_Login.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            ((Activity_Login) getActivity()).openRegistrationDialog();
                        }
                        //Flag that the login state has changed
                        mApplication.mLoginAltered = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onPurchaseFail()
                {
                    try
                    {
                        // The failure path leaves the access level, the activity result and
                        // mLoginAltered unchanged.
                        displayToast("Purchase failed", false);
                        matherTrack(ConstsMather.SubOptions.PaymentFailed, product_id);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    private void setupSubscribeButtons(View view, View.OnClickListener listener)
    {
        try
        {
            // These lookups are not null-checked. A missing button throws NullPointerException,
            // the outer catch prints it, and both buttons stay untagged.
            Button monthly = (Button)view.findViewById(R.id.monthly_sub_btn);
            monthly.setOnClickListener(listener);
            Button annual = (Button)view.findViewById(R.id.annual_sub_btn);
            annual.setOnClickListener(listener);

            //Lets get the monthly/annual ids
            String monthly_id; String annual_id;
            // Google builds and other stores use different product ids, so the ids to match are
            // chosen per platform.
            if (DeviceUtils.isGoogle())
            {
                annual_id = "annual_subscription_revision";
                monthly_id = "monthly_subscription_revision";
            }
            else
            {
                annual_id = "com.sollario.peltato.subscription.annually";
                monthly_id = "com.sollario.peltato.subscription.monthly";
            }
            //Lets get the sub info
            for (PS_SubscriptionProduct product: mApplication.getSubscriptionManager().getSubscriptionList())
            {
                // A product matches only when its monthly flag is set and its id equals
                // monthly_id, ignoring case. If several products match, the last one in the list
                // sets the tags and the label.
                if (product.monthly && product.product_id.equalsIgnoreCase(monthly_id))
                {
                    // display_price is also stored as the cost that is later sent with the
                    // completion analytics event.
                    monthly.setTag(R.id.productSku, product.product_id);
                    monthly.setTag(R.id.guid, product.Guid);
                    monthly.setTag(R.id.tag_metaItem, product.display_price);
                    try
                    {
                        //Update the pricing to the google localized price
                        if (DeviceUtils.isGoogle())
                        {
                            ProductDetails sku = mApplication.getSubscriptionManager().getBillingManager().getGooglePurchaseHelper().getSkuDetails(product.product_id);
                            if (sku != null)
                            {
                                // Uses the first offer's first pricing phase. For example, a
                                // formatted price of "$4.99" is shown as "$4.99/month".
                                monthly.setText(sku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/month");
                            }
                            else
                            {
                                monthly.setText(product.display_price);
                            }
                        }
                        else
                        {
                            monthly.setText(product.display_price);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure while reading the localized price, such as an empty offer or
                        // phase list, falls back to display_price.
                        monthly.setText(product.display_price);
                        e.printStackTrace();
                    }
                }
                else if (product.annually && product.product_id.equalsIgnoreCase(annual_id))
                {
                    annual.setTag(R.id.productSku, product.product_id);
                    annual.setTag(R.id.guid, product.Guid);
                    annual.setTag(R.id.tag_metaItem, product.display_price);
                    try
                    {
                        if (DeviceUtils.isGoogle())
                        {
                            ProductDetails sku = mApplication.getSubscriptionManager().getBillingManager().getGooglePurchaseHelper().getSkuDetails(product.product_id);
                            if (sku != null)
                            {
                                // Works the same as the monthly branch but with a "/year" suffix.
                                annual.setText(sku.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "/year");
                            }
                            else
                            {
                                annual.setText(product.display_price);
                            }
                        }
                        else
                        {
                            annual.setText(product.display_price);
                        }
                    }
                    catch (Exception e)
                    {
                        annual.setText(product.display_price);
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends one analytics state. For the title "subscription start" the page name becomes
     * "subscription start - peltato:services". The data maps the action to "googleplay", or to
     * "kindleappstore" when the manufacturer is "amazon" in any letter case.
     */
    protected void omnitureTrack(String title, String action, String cost)
    {
        try
        {
            //Let's send off an omniture message
            OmnitureModel model = new OmnitureModel();
            model.title = title;
            model.hier = "peltato:services";
            model.pageName = model.title + " - " + model.hier;
            model.contenttype = "subscription";

            String platform = "googleplay";
            if (Build.MANUFACTURER.equalsIgnoreCase("amazon"))
            {
                platform = "kindleappstore";
            }

            HashMap<String, String> data = new HashMap<>();
            data.put(action, platform);
            // Start events pass a null cost, so only the completion event carries subCost.
            if (!TextUtils.isEmpty(cost))
            {
                data.put("subCost", cost);
            }

            OmnitureTracking.trackState(model.pageName, model, PeltatoEnums.OmnitureSource.App, data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a payment event only while the fragment is attached and the tracker exists; otherwise
     * nothing is sent.
     */
    protected void matherTrack(ConstsMather.SubOptions opt, String product_id)
    {
        try
        {
            if (isAdded() &&  getActivity() != null && mApplication != null && mApplication.mObbeTro != null)
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("category", "payment");
                switch (opt)
                {
                    case PaymentSelected:
                        map.put("action", "subscription_selected");
                        // isAnnual is 1 only when product_id equals "annual_subscription_revision"
                        // ignoring case, and 0 otherwise. A null product_id throws here, and the
                        // event is not sent.
                        int isAnnual = product_id.equalsIgnoreCase("annual_subscription_revision") ? 1 : 0;
                        map.put("offerSingle", mApplication.mObbeTro.getOffer(getActivity(), isAnnual));
                        break;
                    case PaymentScreen:
                        map.put("action", "payment_information");
                        break;
                    case PaymentFailed:
                        map.put("action", "failed");
                        break;
                    // PaymentCompleted and any option not listed above are both reported as
                    // "completed".
                    case PaymentCompleted:
                    default:
                        map.put("action", "completed");
                        break;
                }
                mApplication.mObbeTro.trackEvent(getActivity(), map);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
