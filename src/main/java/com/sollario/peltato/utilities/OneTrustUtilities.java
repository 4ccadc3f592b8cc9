/*
 * Builds a OneTrust consent string for five fixed consent groups and attaches it to a URL.
 * getOTConsentString asks the headless SDK for each group's status and joins the results as
 * id:value pairs. forgeConsentUrl appends that string to a base URL. Both methods print and
 * swallow any exception and return an empty string in that case.
 */
package com.sollario.peltato.utilities;

import android.content.Context;
import android.net.Uri;

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import java.util.ArrayList;

public class OneTrustUtilities {

    public static String forgeConsentUrl(String baseURL, String otConsentString) {
        String finalURL = "";
        try {
            Uri.Builder builder = Uri.parse(baseURL).buildUpon();
            builder.appendQueryParameter("otConsentString", "");

            // The parameter is added empty and the consent string is concatenated afterwards, so
            // the string lands unencoded right after otConsentString=, with its colons and commas
            // exactly as given.
            finalURL = builder.build().toString() + otConsentString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalURL;
    }

    public static String getOTConsentString(Context c) {
        String otConsentString = "";
        try {
            OTPublishersHeadlessSDK publishersSDK = new OTPublishersHeadlessSDK(c);

            ArrayList<String> consentDataList = new ArrayList<>();

            String[] consentIds = {"C0001", "C0002", "C0003", "C0004", "C0005"};
            for (String catId : consentIds) {
                consentDataList.add(catId + ":" + getConsentValue(publishersSDK, catId));
            }

            int i = 0;
            // For example, if only the first group has consent the result is
            // C0001:1,C0002:0,C0003:0,C0004:0,C0005:0; an exception before this loop leaves it
            // empty.
            for (String consentElement : consentDataList) {
                if (i == 0) {
                    otConsentString = consentElement;
                } else {
                    otConsentString = otConsentString + "," + consentElement;
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return otConsentString;
    }

    private static Integer getConsentValue(OTPublishersHeadlessSDK publishersSDK, String catString) {
        // A status of 1 means consent was given; anything else counts as not given
        return publishersSDK.getConsentStatusForGroupId(catString) != 1 ? 0 : 1;
    }
}
