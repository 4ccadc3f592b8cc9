/*
 * Collects analytics data and forwards it to one MListener per activity. init must run first: it
 * reads the customer and market IDs and creates the listener map, and without it tracking calls do
 * nothing or throw into their catch blocks. The lifecycle methods create a listener in onStart,
 * relay onResume, onPause and onStop to it, and remove it in onDestroy, all keyed by
 * getActivityKey. setArticleData, setReaderData and setOffers build maps and offer lists whose
 * keys and types match what trackPageView and trackEvent read. Those two methods turn the maps
 * into built events and pass them to the listener for the calling context.
 */
package com.sollario.peltato;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obbetro.listener.tracker.MListener;
import com.obbetro.listener.tracker.MLogger;
import com.obbetro.listener.tracker.MUtil;
import com.obbetro.listener.tracker.events.MActionEvent;
import com.obbetro.listener.tracker.events.MPageView;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.ReaderArticleModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ObbeTro
{

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected static ObbeTro myObbeTro;

    public static ObbeTro getInstance()
    {
        if(myObbeTro == null)
            myObbeTro = new ObbeTro();

        return myObbeTro;
    }

    protected boolean mIsInitialised;
    protected String mCustId;
    protected String mMarkId;
    /**
     * Maps activity keys from getActivityKey to their listener. It stays null until init runs.
     */
    protected HashMap<String, MListener> mListenerList;
    /**
     * Cast from the Application given to init. If the app is not a MyApplication, init throws into
     * its catch and leaves the IDs and listener map unset.
     */
    protected MyApplication myApplication;
    /**
     * Must be called before onStart, because onStart puts into mListenerList and needs both IDs to
     * be non-empty to create a listener.
     */
    public void init(Application theApp)
    {
        try
        {
            myApplication=(MyApplication)theApp;

            mCustId = theApp.getResources().getString(R.string.mather_customerid);
            mMarkId = theApp.getResources().getString(R.string.mather_marketid);
            mListenerList = new HashMap<String, MListener>();
            mIsInitialised = true;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one action event from theData, whose keys are matched ignoring case; unknown keys and
     * values of the wrong type are skipped. The event is dropped without error if init has not run
     * or no listener was started for this context.
     */
    public void trackEvent(Context theContext, HashMap<String, Object> theData)
    {
        try
        {
            if(theContext!=null)
            {
                // With no listener map, because init has not yet run, the call returns quietly
                // without logging.
                if(mListenerList!=null)
                {
                    if(theData!=null)
                    {

                        // build is called once, after all keys are applied. An empty map gives an
                        // event with only the builder's defaults.
                        MActionEvent event = null;
                        MActionEvent.Builder builder = new MActionEvent.Builder();

                        Object obj;
                        for(String key : theData.keySet())
                        {
                            obj = theData.get(key);
                            if(key.equalsIgnoreCase("action"))
                            {
                                if(obj instanceof String)
                                    builder.action((String)obj);
                            }
                            else if(key.equalsIgnoreCase("category"))
                                builder.category(obj);
                            else if(key.equalsIgnoreCase("offersMultiple"))
                            {
                                // offersMultiple expects a list such as setOffers returns, and
                                // offerSingle expects one map from getOffer.
                                if(obj instanceof ArrayList)
                                    builder.offers((ArrayList) obj);
                            }
                            else if(key.equalsIgnoreCase("offerSingle"))
                            {
                                if(obj instanceof MUtil.MapDef)
                                    builder.addOffer((MUtil.MapDef) obj);
                            }
                            else if(key.equalsIgnoreCase("type"))
                            {
                                if(obj instanceof String)
                                    builder.type((String)obj);
                            }
                            else if(key.equalsIgnoreCase("userid"))
                                builder.userId(obj);

                        }

                        event = builder.build();



                        // Looks the listener up by the same hash-code key that onStart used, so a
                        // context other than the started activity finds none.
                        String actvId = getActivityKey(theContext);
                        MListener listener = mListenerList.get(actvId);
                        if(listener!=null)
                            listener.track(event);



                    }
                    else
                        Log.e(TAG, "TrackEvent-Data was Empty!");
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same flow as trackEvent but builds a page view. The key names are the ones that
     * setArticleData and setReaderData produce.
     */
    public void trackPageView(Context theContext, HashMap<String, Object> theData)
    {
        try
        {
            if(theContext!=null)
            {
                if(mListenerList!=null)
                {
                    if(theData!=null)
                    {
                        MPageView event = null;
                        MPageView.Builder builder = new MPageView.Builder();

                        // articlePublishTime strings are read with this pattern and zone. It is
                        // the same pattern that setArticleData and setReaderData convert pubdate
                        // into.
                        String tmpFormat = "yyyy-MM-dd'T'HH:mm:ss";
                        String tmpTimeZone = "America/New_York";
                        Object obj;
                        for(String key : theData.keySet())
                        {
                            // Only some keys are type-checked. articlePublishTime is cast to
                            // String directly, so any other type throws, and the catch below drops
                            // the whole event.
                            obj = theData.get(key);
                            if(key.equalsIgnoreCase("appName"))
                                builder.appName(obj);
                            else if (key.equalsIgnoreCase("articleId"))
                                builder.articleId(obj);
                            else if (key.equalsIgnoreCase("articlePublishTime"))
                                builder.articlePublishTime((String) obj, tmpTimeZone, tmpFormat);
                            else if (key.equalsIgnoreCase("articleSource"))
                                builder.articleSource(obj);
                            else if (key.equalsIgnoreCase("articleType"))
                                builder.articleType(obj);
                            else if (key.equalsIgnoreCase("author"))
                            {
                                if(obj instanceof String)
                                    builder.author((String)obj);
                            }
                            else if (key.equalsIgnoreCase("categories"))
                            {
                                if(obj instanceof ArrayList)
                                    builder.categories((ArrayList)obj);
                            }
                            else if (key.equalsIgnoreCase("email"))
                            {
                                if(obj instanceof String)
                                    builder.email((String)obj);
                            }
                            else if (key.equalsIgnoreCase("hierarchy"))
                            {
                                if(obj instanceof ArrayList)
                                    builder.hierarchy((ArrayList<String>)obj);
                            }
                            else if (key.equalsIgnoreCase("metered"))
                                builder.metered(obj);
                            else if (key.equalsIgnoreCase("pageTitle"))
                                builder.pageTitle(obj);
                            else if (key.equalsIgnoreCase("pageType"))
                                builder.pageType(obj);
                            else if (key.equalsIgnoreCase("pageUrl"))
                                builder.pageUrl(obj);
                            else if (key.equalsIgnoreCase("publicationName"))
                                builder.publication(obj);
                            else if (key.equalsIgnoreCase("referrer"))
                                builder.referrer(obj);
                            else if (key.equalsIgnoreCase("section"))
                                builder.section(obj);
                            else if (key.equalsIgnoreCase("userid"))
                                builder.userId(obj);

                        }

                        event = (MPageView) builder.build();

                        String actvId = getActivityKey(theContext);
                        MListener listener = mListenerList.get(actvId);
                        if(listener!=null)
                            listener.track(event);



                    }
                    else
                        Log.e(TAG, "TrackPageView-Data was Empty!");
                }
            }
        }

        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A null context or index -1 yields null. Index 1 gives the offer2 ID and name from resources,
     * and any other index, such as 0 or 5, falls back to offer1. If reading a resource throws, the
     * map is still returned, either empty or with only offerId set.
     */
    public MUtil.MapDef getOffer(Context theCntxt, int theIndx)
    {
        MUtil.MapDef rtnVlue = null;
        if(theCntxt!=null)
        {
            if(theIndx!=-1)
            {
                try
                {
                    rtnVlue = new MUtil.MapDef();

                    if(theIndx==1)
                    {
                        rtnVlue.put("offerId", theCntxt.getResources().getString(R.string.mather_offer2_id));
                        rtnVlue.put("offerName", theCntxt.getResources().getString(R.string.mather_offer2_name));
                    }
                    else
                    {
                        rtnVlue.put("offerId", theCntxt.getResources().getString(R.string.mather_offer1_id));
                        rtnVlue.put("offerName", theCntxt.getResources().getString(R.string.mather_offer1_name));
                    }

                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return rtnVlue;
    }

    /**
     * Returns a two-item list, offer1 then offer2, since getOffer never returns null for index 0
     * or 1 with a non-null context. A null context gives null.
     */
    public ArrayList<MUtil.MapDef> setOffers(Context theCntxt)
    {
        ArrayList<MUtil.MapDef> rtnData = null;
        if(theCntxt!=null)
        {
            try
            {
                MUtil.MapDef map1 = getOffer(theCntxt, 0);
                MUtil.MapDef map2 = getOffer(theCntxt, 1);
                rtnData = new ArrayList<MUtil.MapDef>();
                rtnData.add(map1);
                rtnData.add(map2);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return rtnData;
    }

    /**
     * Builds the page-view map for an article stub. Fields from the stub's model are added only
     * when non-empty; then the page URL, user email and ID, a fixed referrer and a metered value
     * are added. Returns null for a null stub, or if anything throws, including when init has not
     * set myApplication.
     */
    public HashMap<String, Object> setArticleData(StubModel theStub)
    {
        HashMap<String, Object> rtnVlue = null;
        if(theStub!=null)
        {
            try
            {
                OmnitureModel omn = theStub.omniture;

                HashMap<String, Object> theData = new HashMap<String, Object>();

                String appName = this.myApplication.getString(R.string.mather_appName);

                // Reader articles report the eedition app name instead of the default one.
                if(theStub instanceof ReaderArticleModel)
                    appName = this.myApplication.getString(R.string.mather_appName_eedition);

                theData.put("appName", appName);


                if(omn!=null)
                {
                    if(!TextUtils.isEmpty(omn.pubdate))
                    {
                        // pubdate is expected in yyyy-MM-dd form and is reformatted to the pattern
                        // that trackPageView parses.
                        String tmpPubDate = PeltatoUtils.convertDate(omn.pubdate, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss");
                        theData.put("articlePublishTime", tmpPubDate);
                    }
                    if(!TextUtils.isEmpty(omn.source))
                        theData.put("articleSource", omn.source);
                    if(!TextUtils.isEmpty(omn.author))
                        theData.put("author", omn.author);
                    if(!TextUtils.isEmpty(omn.categories))
                    {
                        // Splits on commas without trimming, so "news, local" gives "news" and "
                        // local" with its leading space.
                        String[] catAry = omn.categories.split(",");
                        ArrayList<String> catVlue = new ArrayList<String>();
                        for(String cat : catAry)
                            catVlue.add(cat);

                        theData.put("categories", catVlue);
                    }
                    if(!TextUtils.isEmpty(omn.hier))
                    {
                        // Hierarchy levels are colon-separated, so "news:local:sports" becomes
                        // three entries. split drops trailing empty parts, so "news:" gives one
                        // entry.
                        String[] hieAry = omn.hier.split(":");
                        ArrayList<String> hieVlue = new ArrayList<String>();
                        for(String hie : hieAry)
                            hieVlue.add(hie);

                        theData.put("hierarchy", hieVlue);
                    }
                    if(!TextUtils.isEmpty(omn.title))
                        theData.put("pageTitle", omn.title);
                    if(!TextUtils.isEmpty(omn.contenttype))
                        theData.put("pageType", omn.contenttype);
                    if(!TextUtils.isEmpty(omn.server))
                        theData.put("publicationName", omn.server);
                    if(!TextUtils.isEmpty(omn.section))
                        theData.put("section", omn.section);

                }

                if(!TextUtils.isEmpty(theStub.link))
                    theData.put("pageUrl", theStub.link);


                // Email and user ID are read on each call rather than cached, so the map reflects
                // the current user data.
                String userEmil = User.getUserData(this.myApplication, "emailAddress");
                String userId = User.retrieveUserId(this.myApplication);
                if(!TextUtils.isEmpty(userEmil))
                    theData.put("email", userEmil);
                if(!TextUtils.isEmpty(userId))
                {
                    // A placeholder ID of UNKNOWN_USER is not sent, so such users get no userid
                    // key.
                    if(!userId.equals("UNKNOWN_USER"))
                        theData.put("userid", userId);
                }


                // The referrer is a fixed value, the same for every article.
                theData.put("referrer", "https://www.publisher.example/");

                // Metered defaults to "1". It changes only for partial-access users whose content
                // the free-credit check does not rate FULL. Then it becomes mFreeCreditCnt and
                // FREECREDIT_MAXIMUM joined by a bar, so 3 and 10 give "3|10".
                String tmpMetered = "1";
                if(User.USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.PARTIALACCESS))
                {
                    if(User.checkFreeCreditRepository(theStub, false)!= PeltatoEnums.ContentAccessLevel.FULL)
                        tmpMetered = User.mFreeCreditCnt+"|"+User.FREECREDIT_MAXIMUM;
                }

                theData.put("metered", tmpMetered);


                // The map is handed back only after every step succeeds; an exception midway
                // returns null rather than a partial map.
                rtnVlue = theData;

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return rtnVlue;
    }

    /**
     * Works like setArticleData but starts from the caller's string entries and has no stub, so
     * pageUrl and metered appear only if theData supplies them. Keys computed here are put after
     * the copy and overwrite caller values with the same name, such as appName. Returns null when
     * theOmniture is null or an exception occurs.
     */
    public HashMap<String, Object> setReaderData(OmnitureModel theOmniture, HashMap<String, String> theData)
    {
        HashMap<String, Object> rtnVlue = null;
        if(theOmniture!=null)
        {
            try
            {
                HashMap<String, Object> rtnMap = new HashMap<String, Object>();
                // theData may be null, in which case only the computed keys are present.
                if(theData!=null)
                    rtnMap.putAll(theData);

                // Always uses the default app name here, never the eedition one.
                rtnMap.put("appName", this.myApplication.getString(R.string.mather_appName));

                if(theOmniture!=null)
                {
                    if(!TextUtils.isEmpty(theOmniture.pubdate))
                    {
                        String tmpPubDate = PeltatoUtils.convertDate(theOmniture.pubdate, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss");
                        rtnMap.put("articlePublishTime", tmpPubDate);
                    }
                    if(!TextUtils.isEmpty(theOmniture.source))
                        rtnMap.put("articleSource", theOmniture.source);
                    if(!TextUtils.isEmpty(theOmniture.author))
                        rtnMap.put("author", theOmniture.author);
                    if(!TextUtils.isEmpty(theOmniture.categories))
                    {
                        String[] catAry = theOmniture.categories.split(",");
                        ArrayList<String> catVlue = new ArrayList<String>();
                        for(String cat : catAry)
                            catVlue.add(cat);

                        rtnMap.put("categories", catVlue);
                    }
                    if(!TextUtils.isEmpty(theOmniture.hier))
                    {
                        String[] hieAry = theOmniture.hier.split(":");
                        ArrayList<String> hieVlue = new ArrayList<String>();
                        for(String hie : hieAry)
                            hieVlue.add(hie);

                        rtnMap.put("hierarchy", hieVlue);
                    }
                    if(!TextUtils.isEmpty(theOmniture.title))
                        rtnMap.put("pageTitle", theOmniture.title);
                    if(!TextUtils.isEmpty(theOmniture.contenttype))
                        rtnMap.put("pageType", theOmniture.contenttype);
                    if(!TextUtils.isEmpty(theOmniture.server))
                        rtnMap.put("publicationName", theOmniture.server);
                    if(!TextUtils.isEmpty(theOmniture.section))
                        rtnMap.put("section", theOmniture.section);

                }



                String userEmil = User.getUserData(this.myApplication, "emailAddress");
                String userId = User.retrieveUserId(this.myApplication);
                if(!TextUtils.isEmpty(userEmil))
                    rtnMap.put("email", userEmil);
                if(!TextUtils.isEmpty(userId))
                {
                    if(!userId.equals("UNKNOWN_USER"))
                        rtnMap.put("userid", userId);
                }


                rtnMap.put("referrer", "https://www.publisher.example/");




                rtnVlue = rtnMap;

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return rtnVlue;
    }

    /**
     * Creates a new listener for this activity only when both IDs from init are non-empty. If
     * either is missing, no listener exists and tracking for this activity is skipped without
     * notice.
     */
    public void onStart(Activity theCntxt)
    {
        try
        {
            if(!TextUtils.isEmpty(mCustId))
            {
                if(!TextUtils.isEmpty(mMarkId))
                {
                    // The listener is bound to this activity and to the IDs read in init.
                    MListener listener = new MListener.Builder(theCntxt, mCustId, mMarkId)
                            .logLevel(MLogger.LogLevel.DEBUG)
                            .requestSecurity(true)
                            .enableActivityTracking(true)
                            .build();

                    String actvId = getActivityKey(theCntxt);
                    // Any listener already under this key is replaced by the new one.
                    if(mListenerList.containsKey(actvId))
                    {
                        mListenerList.remove(actvId);
                    }
                    mListenerList.put(actvId, listener);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the listener by activity key and does nothing if onStart did not create one. Before
     * init, the null map throws into the catch.
     */
    public void onResume(Activity theCntxt)
    {
        try
        {
            String actvId = getActivityKey(theCntxt);
            MListener listener = mListenerList.get(actvId);
            if(listener!=null)
                listener.onResume();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onPause(Activity theCntxt)
    {
        try
        {
            String actvId = getActivityKey(theCntxt);
            MListener listener = mListenerList.get(actvId);
            if(listener!=null)
                listener.onPause();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void onStop(Activity theCntxt)
    {
        try
        {
            String actvId = getActivityKey(theCntxt);
            MListener listener = mListenerList.get(actvId);
            if(listener!=null)
                listener.onStop();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the listener before notifying it, so later calls for this activity find nothing
     * until onStart runs again.
     */
    public void onDestroy(Activity theCntxt)
    {
        try
        {
            String actvId = getActivityKey(theCntxt);
            MListener listener = mListenerList.remove(actvId);
            if(listener!=null)
                listener.onDestroy();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Listeners are stored per activity, keyed by the context's hash code
    protected String getActivityKey(Context theContext)
    {
        // A null context yields the empty string rather than throwing. Any other context gives its
        // decimal hash code, so a hash of 12345 becomes "12345".
        String rtnVlue = "";
        if(theContext!=null)
        {
            try
            {
                int hash = theContext.hashCode();
                rtnVlue = Integer.toString(hash);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return rtnVlue;
    }
}
