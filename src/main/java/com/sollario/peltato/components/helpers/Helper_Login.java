/*
 * Handles sign-in for the app. It posts credentials with Volley, parses the reply, and saves the
 * session to shared preferences. It also decides, each time content is checked, whether the user
 * has full access, needs a background re-login, or should see the Login screen. checkLogin is the
 * entry point: it sets mIsChecking and may call performBackgroundLogin. That method wraps
 * performLogin with a listener that routes the outcome to onBackgroundLoginSuccessful or
 * onBackgroundLoginFailed, and both report through mExternalListener, the listener checkLogin
 * stored. The registration methods send through the same shared request queue with their own tag.
 */
package com.sollario.peltato.components.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.peltato.LocalAlerts;
import com.sollario.peltato.MyApplication;
import com.sollario.peltato.MyTowns;
import com.sollario.peltato.OmnitureTracking;
import com.sollario.peltato.R;
import com.sollario.peltato.User;
import com.sollario.peltato.activities.Activity_Login;
import com.sollario.peltato.components.Listeners;
import com.sollario.peltato.downloads.Parser_Login;
import com.sollario.peltato.downloads.customrequests.LoginRequest;
import com.sollario.peltato.fragments.Fragment_MoreIn;
import com.sollario.peltato.models.CityModel;
import com.sollario.peltato.models.LoginModel;
import com.sollario.peltato.models.OmnitureModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.models.navigation.ModuleModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Helper_Login {

    private final String TAG = "Helper_Login";

    /**
     * Fetched once in the constructor and left null if that lookup throws.
     * onBackgroundLoginSuccessful checks it for null before use; the other uses here do not.
     */
    protected MyApplication mApplication;
    /**
     * Set by checkLogin before it hands off to the Login screen or a background re-login, and read
     * later by the background callbacks to report ReloadContent. It is never cleared in this
     * class, so a later callback reports to whichever listener was stored last.
     */
    public Listeners.LoginListener mExternalListener;

    /**
     * Guards checkLogin so only one check runs at a time. It is set true at the start and reset to
     * false when a check ends with a direct answer or when onLoginDownloaded finishes. The branch
     * that opens the Login screen leaves it true.
     */
    public Boolean mIsChecking = false;

    /**
     * Any failure of getInstance is swallowed, so construction itself never throws.
     */
    public Helper_Login(){
        try{
            mApplication = MyApplication.getInstance();
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Sends one POST with the trimmed credentials and returns at once. The outcome arrives later
     * on Volley's callbacks, which forward to onLoginDownloaded or onDownloadFailed with the same
     * listener. listener may be null, as findOldPeltatoUser passes it, in which case only the
     * saved preferences change. A null email or password throws on trim and is swallowed, so no
     * request is sent and no callback fires.
     */
    public void performLogin(final Context context, String emailAddress, String password, final Listeners.LoginManagerListener listener){
        try{
            // The request, both callbacks and the parser all see the trimmed values, so an entry
            // of " x " is sent and stored as "x".
            final String trimmedEmail = emailAddress.trim();
            final String trimmedPassword = password.trim();
            Response.Listener<String> downloadListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    onLoginDownloaded(context,trimmedEmail,trimmedPassword,response, listener);
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onDownloadFailed(error, listener);
                }
            };


            String url = context.getString(R.string.subs_login_url);

            // The body argument is null; the credentials are attached through setCredentials, so
            // LoginRequest decides how they are encoded.
            LoginRequest request = new LoginRequest(Request.Method.POST, url,
                    null, downloadListener, errorListener);
            // The same tag string can be given to cancelDownloads to drop a pending login.
            String tag = "nv4_login";
            request.setTag(tag);
            request.setCredentials(trimmedEmail,trimmedPassword);

            // No caching, so each login reaches the server instead of replaying a stored reply.
            request.setShouldCache(false);
            // Timeout of 50000 ms with 2 retries. DefaultRetryPolicy grows the timeout by the
            // multiplier after each failure, so with the default multiplier of 1 the three
            // attempts wait 50, 100 and 200 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(50000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance().getRequestQueue().add(request);

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Turns the raw reply into a session. The reply must be a JSON object; anything else skips
     * straight to loginFailed with the generic message. Parser_Login returns either a LoginModel
     * on success or a String holding a message to show the user. Any other result also ends in the
     * generic message.
     */
    protected void onLoginDownloaded(Context context, String enteredEmailAddress, String enteredPassword, String jsonStringData, Listeners.LoginManagerListener listener){
        try{
            // Default failure text, replaced only when the parser returns a String.
            String errorString = context.getResources().getString(R.string.login_other_error);

            // nextValue yields a JSONObject only when the text starts with an object. An array or
            // a bare value leaves jsonObject null.
            Object json = new JSONTokener(jsonStringData).nextValue();
            JSONObject jsonObject = null;
            if (json instanceof JSONObject)
                jsonObject = (JSONObject)json;

            if(jsonObject != null){
                Parser_Login parser = new Parser_Login();
                Object parsedObject = parser.parseLoginData(enteredEmailAddress, enteredPassword, jsonObject);

                if(parsedObject instanceof LoginModel){

                    LoginModel parsedLoginModel = (LoginModel)parsedObject;
                    // Read before anything is written, so it still holds the previously stored id.
                    String oldUserId = User.retrieveUserId(context);
                    String userId = parsedLoginModel.userid;
                    String zipCode = parsedLoginModel.zipcode;
                    String userResponse = parsedLoginModel.response;
                    Long subscriptionId = parsedLoginModel.SubscriptionID;

                    //If this user is already logged in, clear the old session first
                    if(!TextUtils.isEmpty(oldUserId) && oldUserId.equals(userId)){
                        // logoutUser removes the stored session keys before the new values below
                        // are written. Both edits use apply on the same file, so the later
                        // editor's values are the ones that stay.
                        logoutUser(context);
                    }

                    //Our login was success, so lets save the login data
                    SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    editor.putString("accessLevel", parsedLoginModel.accessLevel);
                    editor.putString("userid", userId);
                    editor.putString("zipCode", zipCode);
                    // putLong unboxes SubscriptionID, so a null value throws here. The catch block
                    // then reports the whole reply as a failure.
                    editor.putLong("SubscriptionID", subscriptionId);
                    // The city is stored only when present. A name that MyTowns can match is also
                    // saved as the user's town; an unmatched name is stored but adds no town.
                    if(!TextUtils.isEmpty(parsedLoginModel.city)) {
                        editor.putString("city", parsedLoginModel.city);
                        CityModel matchingCity = MyTowns.findCity(mApplication, parsedLoginModel.city);
                        if(matchingCity != null){
                            MyTowns.saveMyTown(mApplication, matchingCity);
                        }
                    }
                    editor.putString("emailAddress", parsedLoginModel.emailaddress);
                    editor.putString("password", parsedLoginModel.password);
                    // injectUser and lastLoginTime are removed again by logoutUser. lastLoginTime
                    // is the value checkLogin compares against its one-week window.
                    editor.putBoolean("injectUser", true);
                    editor.putLong("lastLoginTime", System.currentTimeMillis());
                    editor.putString("ppid", parsedLoginModel.ppid);
                    // apply writes to disk in the background, but later reads of this
                    // SharedPreferences in the same process see the new values at once.
                    editor.apply();

                    User.saveLoginData(context, userId);
                    LocalAlerts.modifyUserAccessChannel(context);

                    mApplication.mLoginAltered = true;

                    // The logon event carries the new user id and is sent only when mObbeTro
                    // exists.
                    if(mApplication.mObbeTro != null) {
                        HashMap<String, Object> eventAttributes = new HashMap<>();
                        eventAttributes.put("category", "registration");
                        eventAttributes.put("action", "logon");
                        eventAttributes.put("userid", parsedLoginModel.userid);
                        mApplication.mObbeTro.trackEvent(context, eventAttributes);
                    }

                    //Save users locations according to their zip code!!
                    if(!TextUtils.isEmpty(zipCode)){
                        sortUserLocationData(zipCode);
                    }

                    // Ends the check started by checkLogin before the listener runs, so the
                    // listener itself may start a new check.
                    mIsChecking = false;

                    if(listener != null){
                        listener.loginSuccessful(userResponse);
                    }
                    // Returning here skips the failure report below.
                    return;
                }else if(parsedObject instanceof String){//Parser hit a Known Error that can be displayed to User
                    errorString = (String)parsedObject;
                }
            }

            // Reached when the reply is not an object or the parser gave neither a LoginModel nor
            // a String. mIsChecking is left unchanged on this path.
            if(listener != null){
                listener.loginFailed(errorString,null);
            }
        }catch (Exception ex){ex.printStackTrace();
            // Any exception, including unparseable JSON, clears mIsChecking and reports the
            // generic message.
            mIsChecking = false;
            if(listener != null){
                try{
                    listener.loginFailed(context.getResources().getString(R.string.login_other_error),null);
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }



    /**
     * Re-logs in with stored credentials without showing any screen first. When offline it does
     * nothing at all, so no listener call and no change to mIsChecking follow. justChecking
     * decides whether a failure only reloads content or opens the Login screen.
     */
    public void performBackgroundLogin(final Activity activity, String emailAddress, String password,final boolean justChecking){
        try{
            if(NetworkUtils.isConnected(activity)) {
                Listeners.LoginManagerListener listener = new Listeners.LoginManagerListener() {
                    @Override
                    public void loginSuccessful(String userResponse) {
                        onBackgroundLoginSuccessful(activity, userResponse);
                    }

                    @Override
                    public void loginFailed(String errorString, VolleyError volleyError) {
                        onBackgroundLoginFailed(activity, errorString, volleyError, justChecking);
                    }
                };

                performLogin(activity,emailAddress, password, listener);
            }
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Records a successful login with the tracking helper and the mObbeTro event, then asks
     * mExternalListener to reload content. The two steps sit in separate try blocks, so a tracking
     * failure still lets the reload request go out.
     */
    protected void onBackgroundLoginSuccessful(Activity activity, String userResponse){
        //Tracking success
        try{
            OmnitureModel trackingModel = new OmnitureModel(OmnitureTracking.getSavedTrackingModel("Login"));

            HashMap<String, String> eventAttribs = new HashMap<>();
            eventAttribs.put("login", "success");

            OmnitureTracking.trackAction("login", trackingModel, PeltatoEnums.OmnitureSource.App, eventAttribs);

            if(mApplication != null && mApplication.mObbeTro != null) {
                SharedPreferences preferences = activity.getSharedPreferences(activity.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                // Reads the id that onLoginDownloaded has just stored. If it is empty, userid is
                // left out of the event.
                String userId = preferences.getString("userid", "");

                HashMap<String, Object> eventAttributes = new HashMap<>();
                eventAttributes.put("category", "registration");
                eventAttributes.put("action", "logon");

                if (!TextUtils.isEmpty(userId))
                    eventAttributes.put("userid", userId);
                mApplication.mObbeTro.trackEvent(activity, eventAttributes);
            }
        }catch(Exception ex){ex.printStackTrace();}

        //Tell our listener to Reload Content!!!
        try{
            if(mExternalListener != null){
                mExternalListener.loginResult(PeltatoEnums.LoginCheckReaction.ReloadContent);
            }
        } catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * errorString is empty when the request itself failed, because onDownloadFailed passes "". In
     * that case the message is taken from the VolleyError; a parser message or the generic text is
     * used as it is. Example: ("", error) becomes the user message of the BaseError derived from
     * error, while ("bad password", null) is tracked as "bad password".
     */
    protected void onBackgroundLoginFailed(Activity activity, String errorString, VolleyError volleyError, boolean justChecking){
        try{
            //Tracking Error Response
            String errorMessage = errorString;

            if(TextUtils.isEmpty(errorString)){
                BaseError parsedError = DownloadErrorHolder.volleyErrorToDownloadError(volleyError);
                // If no BaseError can be derived, errorMessage stays the empty string and is
                // tracked that way.
                if(parsedError != null){
                    errorMessage = parsedError.getUserMsg(activity);
                }
            }

            OmnitureModel trackingModel = new OmnitureModel(OmnitureTracking.getSavedTrackingModel("Login"));

            HashMap<String, String> eventAttribs = new HashMap<>();
            eventAttribs.put("login", errorMessage);

            OmnitureTracking.trackAction("login", trackingModel, PeltatoEnums.OmnitureSource.App, eventAttribs);

            //This is a renew check.. just tell the previous listener to reload content
            if(justChecking){
                if(mExternalListener != null){
                    mExternalListener.loginResult(PeltatoEnums.LoginCheckReaction.ReloadContent);
                }
            }else {
                //This is a new check. Open the Login dialog
                openLoginDialog(activity);
            }
        }catch(Exception ex){ex.printStackTrace();}
    }



    /**
     * Posts to urlString and hands the raw text reply or the VolleyError to listener. The
     * anonymous request overrides three methods. params feed Volley's default form body, and
     * headers replace the default headers when given. A non-null body replaces the form body
     * entirely, so params are then never read.
     */
    public void performRegister(Context context, String urlString, final HashMap<String,String> params,
                                final HashMap<String,String> headers, final JSONObject body,
                                final Listeners.RegisterListener listener){
        try{

            Response.Listener<String> downloadListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        if(listener != null){
                            listener.onFinished(response);
                        }
                    }catch (Exception ex){ex.printStackTrace();}
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        if(listener != null){
                            listener.onErrored(error);
                        }
                    }catch (Exception ex){ex.printStackTrace();}
                }
            };


            StringRequest request = new StringRequest(Request.Method.POST, urlString, downloadListener,errorListener){

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returned as is. A null or empty map makes Volley's default getBody return no
                    // form body.
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    if(headers != null){
                        return headers;
                    }
                    // Falls back to Volley's default headers, which is an empty map.
                    return super.getHeaders();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    if(body != null){
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        return body.toString().getBytes();
                    }
                    return super.getBody();
                }
            };

            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(50000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            String tag = "nv4_register";
            request.setTag(tag);


            RequestQueueSingleton.getInstance().getRequestQueue().add(request);

        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Posts body as JSON to the account URL. Volley parses the reply into a JSONObject, and it is
     * turned back into a string so listener gets the same String form as from performRegister. A
     * reply that is not a JSON object reaches onErrored as a parse error.
     */
    public void performPSRegister(Context context, JSONObject body, final Listeners.RegisterListener listener){
        try{

            Response.Listener<JSONObject> downloadListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        if(listener != null){
                            listener.onFinished(response.toString());
                        }
                    }catch (Exception ex){ex.printStackTrace();}
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        if(listener != null){
                            listener.onErrored(error);
                        }
                    }catch (Exception ex){ex.printStackTrace();}
                }
            };

            String url = context.getString(R.string.subs_account_url);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, downloadListener, errorListener);

            request.setShouldCache(false);
            // Shares the register tag with performRegister, so one cancelDownloads call with that
            // tag covers both kinds of register request.
            String tag = "nv4_register";
            request.setTag(tag);
            request.setRetryPolicy(new DefaultRetryPolicy(50000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueSingleton.getInstance().getRequestQueue().add(request);

        }catch (Exception ex){ex.printStackTrace();}
    }

    protected void sortUserLocationData(String zip){
    }

    /**
     * Network and HTTP failures report an empty message plus the VolleyError.
     * onBackgroundLoginFailed relies on the empty message to tell these apart from parser
     * messages. mIsChecking is not reset here.
     */
    protected void onDownloadFailed(VolleyError error, Listeners.LoginManagerListener listener){

        //Tell our listener that it failed
        if(listener != null){
            try {
                listener.loginFailed("",error);
            } catch (Exception ex) {ex.printStackTrace();}
        }
    }


    public void cancelDownloads(String tag, String requestId){
        try {
            // The tag must match the one set when the request was queued, such as nv4_login or
            // nv4_register.
            RequestQueueSingleton.getInstance().cancelDownload(tag, requestId);
        }catch (Exception ex){ex.printStackTrace();}
    }

    /********************************************************************************/

    /*
        Checks the subscription manager's permission first, then the saved login data.
        A saved login older than a week is renewed in the background; a user who is not
        logged in gets the free credit system or, unless just checking, the Login dialog.
    */
    public void checkLogin(final Activity activity, boolean justChecking, final Listeners.LoginListener listener){

        //Depending on the type of checks, we will do different things
        try {

            //Only allow one check at a time
            synchronized (mIsChecking) {
                // A second call made while a check is running returns without ever calling its own
                // listener.
                if (mIsChecking) {
                    return;
                }
                mIsChecking = true;
            }

            SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);

            // Without a subscription manager, only the saved-login checks below decide the result.
            if(mApplication.getSubscriptionManager() != null){

                // Only a result of 1 changes anything below. It lets an online check record
                // isSubscriber and lets an offline check trust a stored isSubscriber key.
                int cegAuthenticated = PeltatoUtils.checkIfGoogle();

                //If we have permission to access content, return immediately
                if (mApplication.getSubscriptionManager().requestPermission("00000000-0000-0000-0000-000000000000", "")) {

                    //We have permission for read_full_content. Lets set as active subscriber
                    if(NetworkUtils.isConnected(activity) && !preferences.getBoolean("isSubscriber",false) && cegAuthenticated == 1) {
                        // isSubscriber is written only when online, not already true, and the
                        // check above returned 1. Later offline checks rely on this key existing.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isSubscriber", true);
                        editor.apply();
                    }

                    // Full access is granted whenever permission is given, whether or not
                    // isSubscriber was written just now.
                    User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;
                    mIsChecking = false;

                    if(listener != null){
                        listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                    }
                    return;

                    //We cannot get permission for read_full_Content.
                }else {
                    //Offline
                    //Authenticated with CEG.
                    //Have saved isSubscriber from before.
                    if(cegAuthenticated == 1 && !NetworkUtils.isConnected(activity) && preferences.contains("isSubscriber")){
                        // contains is used rather than the stored value, so a stored false also
                        // grants access here.
                        User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;
                        mIsChecking = false;

                        if(listener != null){
                            listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                        }
                        return;
                    }
                }

            }

            //****************************************************************

            String userid = User.retrieveUserId(activity);
            // A stored email alone counts as logged in, even when userid is UNKNOWN_USER, the
            // value logoutUser writes.
            String emailAddress = User.getUserData(activity, "emailAddress");

            boolean hasNetworkAccess = NetworkUtils.isConnected(activity);

            if(!hasNetworkAccess){//No Network Access. Check if We are logged into a Channel
                // && binds tighter than ||, so this reads as (a real userid) or (a stored email).
                if (!TextUtils.isEmpty(userid) && !userid.equals("UNKNOWN_USER") || !TextUtils.isEmpty(emailAddress)) {
                    User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;

                    mIsChecking = false;

                    if(listener != null){
                        listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                    }
                }else{
                    // Offline with no saved login: partial access, with the free credit system
                    // started.
                    User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;
                    User.initializeFreeCreditSystem(activity);

                    mIsChecking = false;

                    if(listener != null){
                        listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                    }
                }
            }else {//We have Network Access. See if user is Logged in or not

                // Not logged in means there is no real userid and no stored email.
                if ((TextUtils.isEmpty(userid) || userid.equals("UNKNOWN_USER")) && TextUtils.isEmpty(emailAddress)) {
                    //Look for an old Peltato User who was logged in. If so, migrate their saved login
                    if(findOldPeltatoUser(activity)){
                        User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;

                        mIsChecking = false;

                        if(listener != null){
                            listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                        }

                    }else if(User.FREECREDITLOGIN) {
                        User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;
                        User.initializeFreeCreditSystem(activity);

                        mIsChecking = false;


                        if (listener != null) {
                            listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                        }

                        //Just a renew check
                    }else if(justChecking){
                        User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;
                        User.initializeFreeCreditSystem(activity);

                        mIsChecking = false;

                        if (listener != null) {
                            listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                        }

                    }else{//Not logged in and dont look like an old Peltato User. --> Open Login Dialog
                        // Stored so the Login flow's result can reach this listener later.
                        // mIsChecking stays true on this path.
                        mExternalListener = listener;
                        User.initializeFreeCreditSystem(activity);
                        //Upon User Login, release our lock and alert our listener that we are done
                        openLoginDialog(activity);
                    }
                    return;
                }//Logged in. Lets see if a week has elapsed or not
                // 604800000 ms is 7 days (7 × 24 × 3600 × 1000).
                long peltatoTimeBetweenRenewChecks = 604800000L;
                long lastLogin = preferences.getLong("lastLoginTime", -1L);
                long timeSinceLastLogin;
                // Example: a lastLoginTime 8 days ago gives 691200000 ms, which meets the window,
                // so a background login runs. 2 days ago gives 172800000 ms, and the saved session
                // is reused as it is.
                if (lastLogin != -1L) {
                    timeSinceLastLogin = System.currentTimeMillis() - lastLogin;
                } else {
                    // A missing lastLoginTime counts as exactly one week, which meets the >= test
                    // below and forces a renewal.
                    timeSinceLastLogin = peltatoTimeBetweenRenewChecks;
                }

                //Yes, elapsed time is more than a Week so re-login in background
                if (timeSinceLastLogin >= peltatoTimeBetweenRenewChecks) {
                    // The stored password is passed as it is; performLogin trims both values
                    // again.
                    String password = User.getUserData(activity, "password");

                    // A null listener keeps any earlier mExternalListener, which will then receive
                    // this renewal's result.
                    if(listener != null){
                        mExternalListener = listener;
                    }

                    // mIsChecking stays true here until onLoginDownloaded resets it after a
                    // successful reply.
                    performBackgroundLogin(activity, emailAddress, password,justChecking);
                } else {
                    //No it hasnt been more than a week since we last verified. Everythings OK
                    //Save to User Object so Ads have the data they need
                    User.saveLoginData(activity, userid);

                    mIsChecking = false;

                    if (listener != null) {
                        listener.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing);
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();
            activity.getResources().getString(R.string.login_other_error);
        }
    }

    public boolean isUserLoggedIn(){
        return User.isLoggedIn();
    }


    /**
     * Migrates a login kept in the older preferences file into the current one, or finds one
     * already saved in the current file, and returns true when either is found. The first branch
     * copies the old keys across (account_Zipcode becomes zipCode, accountType becomes
     * accessLevel), stamps lastLoginTime with the current time, and clears the old file. It
     * returns false when neither file holds an email or when anything throws.
     */
    public boolean findOldPeltatoUser(Context context){

        try{
            //Look for an old Peltato User who was logged in. If so, migrate their saved login
            SharedPreferences oldPreferences = context.getSharedPreferences(context.getString(R.string.oldSharedPreferences),0);

            //If this isnt empty.. we have an old peltato user so migrate to our preferences
            //clear old sharedpreferences as well
            String oldEmail = oldPreferences.getString("emailAddress",null);
            if(!TextUtils.isEmpty(oldEmail)){
                SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.sharedPreferences),Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                String oldPassword = oldPreferences.getString("password", "");
                String oldZip = oldPreferences.getString("account_Zipcode", null);
                String oldAccountType = oldPreferences.getString("accountType",null);

                editor.putString("emailAddress",oldEmail);
                editor.putString("password",oldPassword);
                editor.putString("zipCode", oldZip);
                editor.putString("accessLevel", oldAccountType);
                editor.putLong("lastLoginTime", System.currentTimeMillis());
                editor.apply();

                //Save users locations according to their zip code if off old SP
                if(oldZip != null){
                    sortUserLocationData(oldZip);
                }else{//No zip saved on old preferences. Lets try and login in background to populate zip
                    // Runs asynchronously with a null listener, so the reply fills the keys
                    // without reporting to anyone, and this method returns true before that reply
                    // arrives.
                    performLogin(context,oldEmail,oldPassword,null);
                }

                oldPreferences.edit().clear().apply();
                return true;
            }else {
                //Lets check to see if a user already has an email saved in our preferences
                SharedPreferences existingPreferences = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                // Read with a null default, so a missing key counts as empty in the test below.
                String oldPublicEmail = existingPreferences.getString("emailAddress", null);

                //We already have public credentials saved
                if (!TextUtils.isEmpty(oldPublicEmail)) {
                    String oldPassword = existingPreferences.getString("password", "");
                    String oldZip = existingPreferences.getString("zipCode", null);
                    String oldAccessLevel = existingPreferences.getString("accessLevel", null);
                    SharedPreferences.Editor editor = existingPreferences.edit();
                    editor.putString("emailAddress", oldPublicEmail);
                    editor.putString("password", oldPassword);
                    editor.putString("zipCode", oldZip);
                    editor.putString("accessLevel", oldAccessLevel);

                    //Make our last renew check fresh
                    editor.putLong("lastLoginTime", System.currentTimeMillis());

                    //Save users location according to their zip code
                    if (oldZip != null) {
                        sortUserLocationData(oldZip);
                    } else {//No zip saved on old preferences. Lets try and login in background to populate zip
                        performLogin(context, oldPublicEmail, oldPassword, null);
                    }

                    oldPreferences.edit().clear().apply();
                    return true;
                }
            }
        }catch(Exception ex){ex.printStackTrace();}

        return false;
    }

    /**** UI STUFF        ******************************************************************/
    public void openLoginDialog(Activity activity){
        // Opens the Home page when no page is named.
        openLoginDialog(activity, PeltatoEnums.LoginPageSelected.Home);
    }

    public void openLoginDialog(Activity activity, Enum selectedPage){
        openLoginDialog(activity,selectedPage, null);
    }

    /**
     * Builds the Login activity intent with mApplication as its Context. It asks for dialog form
     * only on extra-large tablets, then starts the activity for a result. LoginReader gets its own
     * request code and a fixed dialogHeight; every other page shares the other code. selectedPage
     * must not be null, because equals is called on it.
     */
    public void openLoginDialog(Activity activity, Enum selectedPage, Bundle extras){
        Intent intent = new Intent(mApplication, Activity_Login.class);
        intent.putExtra("loadThisFragment",Fragment_MoreIn.class.getName());
        if(DeviceUtils.isXLargeTablet(mApplication)){
            intent.putExtra("isDialog",true);
        }
        intent.putExtra("rotatelockphone", true);

        intent.putExtra("OpeningPage",selectedPage);

        // Caller extras are merged in last, so on a name clash they overwrite the fixed extras set
        // above.
        if(extras != null) {
            intent.putExtras(extras);
        }

        //Use the ForResult version of starting the Activity so when the dialog closes, it will send our particular Action
        if(selectedPage.equals(PeltatoEnums.LoginPageSelected.LoginReader)){
            intent.putExtra("dialogHeight",700);
            activity.startActivityForResult(intent,1921);
        }else{
            activity.startActivityForResult(intent,1920);
        }
    }

    public void openLoginRestrictedDialog(Activity activity, StubModel selectedStub, int viewPosition, String parentSection, String tombstoneId, MyApplication.StubOrigin stubOrigin){
        // Uses the free-credit repository's answer for this stub as the access level, and passes
        // no module.
        openLoginRestrictedDialog(activity, selectedStub, viewPosition, parentSection, tombstoneId, stubOrigin, null, User.checkFreeCreditRepository(selectedStub));
    }

    /**
     * Packs the stub's position, section, id, origin and tombstone id into extras for the
     * LoginRestricted page. selectedStub and stubOrigin must be non-null; otherwise the exception
     * is caught and no screen opens.
     */
    public void openLoginRestrictedDialog(Activity activity, StubModel selectedStub, int viewPosition, String parentSection, String tombstoneId, MyApplication.StubOrigin stubOrigin, ModuleModel selectedModule, PeltatoEnums.ContentAccessLevel contentAccessLevel){
        try {
            Bundle extras = new Bundle();
            extras.putInt("stubposition",viewPosition);
            extras.putString("parentsection",parentSection);
            extras.putString("articleId",selectedStub.id);
            extras.putString("stuborigin",stubOrigin.name());
            extras.putString("dbid_article",tombstoneId);
            if(selectedModule != null){
                extras.putString("moduleId", selectedModule.guid);
            }
            extras.putSerializable("accessLevel",contentAccessLevel);

            openLoginDialog(activity, PeltatoEnums.LoginPageSelected.LoginRestricted, extras);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /********************************************************************************/

    public void logoutUser(Context context){
        try{
            // userid is set to UNKNOWN_USER rather than removed, because checkLogin treats that
            // value as not logged in. The email is removed too, so the email test there also fails
            // and the next online check goes to the not-logged-in branch.
            User.saveLoginData(context, "UNKNOWN_USER");

            User.USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;

            SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userid", "UNKNOWN_USER");
            editor.remove("accessLevel");
            editor.remove("zipCode");
            editor.remove("emailAddress");
            editor.remove("password");
            editor.remove("lastLoginTime");
            editor.remove("injectUser");
            editor.remove("SubscriptionID");
            editor.apply();

            //Move the user to the metered alert channel
            LocalAlerts.modifyUserAccessChannel(context, "Metered");
        }catch (Exception ex){ex.printStackTrace();}
    }
}
