/*
 * Keeps the current user's id, access level and per-user settings in static fields, and enforces a
 * monthly free-article meter. The user id lives in the app-wide preferences file. Ratings, text
 * size and reader flags live in a per-user preferences file whose name is looked up, or created,
 * in a user-to-filename map persisted through SavedObjectsIO. retrieveUserId and saveLoginData
 * fill the static fields from those files, and the save and set methods update a field and its
 * stored value together. The meter list and its period start are loaded by
 * initializeFreeCreditSystem, read by checkFreeCreditRepository and grown by
 * updateFreeCreditRepository. Most methods catch their own exceptions and fall back to null, false
 * or a default.
 */
package com.sollario.peltato;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sollario.peltato.components.SavedObjectsIO;
import com.sollario.peltato.components.helpers.Helper_Exception;
import com.sollario.peltato.models.NativoModel;
import com.sollario.peltato.models.StubModel;
import com.sollario.peltato.utilities.PeltatoEnums;
import com.sollario.peltato.utilities.ParserConsts;
import com.urbanairship.UAirship;
import com.urbanairship.channel.AttributeEditor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class User
{

    private static final String TAG = User.class.getSimpleName();

    /**
     * Cached id of the current user, empty until saveLoginData runs. retrieveUserId returns it
     * directly when it holds a real id, skipping the preferences read.
     */
    private static String USERID = "";

    public static boolean UserInformedOfOffline = false;

    public static boolean FREECREDITLOGIN;

    /**
     * Stays null until saveLoginData sets it. For "UNKNOWN_USER" it becomes PARTIALACCESS only
     * when the application's mFreeCreditLoginCheck flag is set; otherwise the earlier value is
     * kept.
     */
    public static PeltatoEnums.UserAccessLevel USERACCESSLEVEL;

    /**
     * Number of entries in mFreeCreditRepository, re-derived from its size after each load, add or
     * reset. Remaining free articles are FREECREDIT_MAXIMUM minus this, for example 15 - 4 = 11.
     */
    public static int mFreeCreditCnt;
    public static int FREECREDIT_MAXIMUM = 15;

    /**
     * Content ids of metered items recorded this period, persisted to
     * "freeCreditRepository.bodge". checkFreeCreditRepository grants FULL for any id already
     * listed.
     */
    public static ArrayList<String> mFreeCreditRepository = new ArrayList<String>();

    //Figure out which custom action to load
    public static String getActionName(boolean first)
    {
        // Returns one of two fixed action names, chosen by the flag.
        return first ? "soft meter 1":"hard meter 7";
    }

    /**
     * Makes userid the current user and sets the access level. It then loads that user's rating,
     * text-size and reader flags from the user's own preferences file into the static fields,
     * which the later save and set methods keep in step with the file.
     */
    public static void saveLoginData(Context c, String userid)
    {
        try {
            USERID = userid;

            // A null userid throws here; the exception goes to Helper_Exception and none of the
            // fields below are loaded.
            if (!userid.equals("UNKNOWN_USER")) {
                USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.FULLACCESS;
            } else {//UNKNOWN_USER
                if (MyApplication.getInstance().mFreeCreditLoginCheck)
                    USERACCESSLEVEL = PeltatoEnums.UserAccessLevel.PARTIALACCESS;
            }

                //Save rest of login data
            SharedPreferences prefs = c.getSharedPreferences(getUserPreferenceFilenameForUserId(c, userid), Context.MODE_PRIVATE);

            //First time here
            if (!prefs.contains("rating_fresh")) {
                // The "rating_fresh" marker is absent only the first time a user's file is read
                // here. The marker is written and the rating keys are cleared, so the reads below
                // fall back to their defaults.
                SharedPreferences.Editor edit = prefs.edit();

                edit.putBoolean("rating_fresh", true);
                edit.remove("rating_article_count");
                edit.remove("rating_secondtime");
                edit.remove("rating_dontshow");

                edit.apply();
            }

            // Missing keys give 0 or false, so a fresh user starts with a zero article count and
            // both rating flags false.
            RATING_ARTICLECOUNT = prefs.getInt("rating_article_count", 0);
            RATING_SECONDDIALOG = prefs.getBoolean("rating_secondtime", false);
            RATING_DONTSHOW = prefs.getBoolean("rating_dontshow", false);
            TEXTRESIZE_VALUE = prefs.getInt("textSizeValue", 0);
            TEXTRESIZE_SLIDERVALUE = prefs.getInt("textSizeSliderValue", 0);

            //First time here
            if (!prefs.contains("readerarticlefirstime")) {
                // Same once-only pattern as above, keyed on "readerarticlefirstime", clearing only
                // the options-banner flag.
                SharedPreferences.Editor edit = prefs.edit();

                edit.putBoolean("readerarticlefirstime", true);
                edit.remove("reader_returnoptionbanner");

                edit.apply();
            }

            // Defaults to true when missing, matching the field's initial value; the other two
            // reader flags default to false.
            RETURN_ARTICLECHANGE = prefs.getBoolean("reader_articlereturn_change", true);
            RETURN_OPTIONSBANNER = prefs.getBoolean("reader_returnoptionbanner", false);
            ARTICLE_WELCOMEBANNER = prefs.getBoolean("reader_articlewelcome_change", false);
        }catch(Exception e){
            Helper_Exception.handleException(e, true);
        }
    }

    /**
     * Reads the stored id from the app-wide preferences file, not the per-user one. Returns
     * "UNKNOWN_USER" when none is stored and null if the read throws.
     */
    private static String getUserId(Context c)
    {
       try {
           //Check shared prefs
           SharedPreferences prefs = c.getSharedPreferences(c.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);

           return prefs.getString("userid", "UNKNOWN_USER");
       }catch(Exception e){
           e.printStackTrace();
       }

       return null;
    }

    /**
     * Returns the cached id when it is real. Otherwise it reads the stored id, and for a real one
     * calls saveLoginData, which caches it and loads that user's settings. Example: cache empty,
     * stored "u42" gives "u42" with fields loaded; nothing stored or a failed read gives
     * "UNKNOWN_USER" and leaves the static state untouched. Returns null only if something here
     * throws.
     */
    public static String retrieveUserId(Context c)
    {
       try {
           if (!TextUtils.isEmpty(USERID) && !USERID.equals("UNKNOWN_USER"))
               return USERID;

           String userid = getUserId(c);

           if (!TextUtils.isEmpty(userid) && !userid.equals("UNKNOWN_USER"))
               saveLoginData(c, userid);
           else {//Could not find user in shared prefs
               userid = "UNKNOWN_USER";

           }

           return userid;
       }catch(Exception e){
           e.printStackTrace();
       }

       return null;
    }

    /**
     * Writes only the stored id; USERID and USERACCESSLEVEL are not changed. retrieveUserId picks
     * the new id up only while its cache is empty or "UNKNOWN_USER".
     */
    public static void setUserId(Context c, String userid){
        try {
            SharedPreferences prefs = c.getSharedPreferences(c.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("userid", userid);
            edit.apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the User data.
     * @param c
     * @param key The key associated with the data.
     * @return The data if available.
     */
    public static String getUserData(Context c, String key)
    {
       // Reads from the app-wide preferences file. A missing key yields an empty string, and a
       // failure such as a null key (key.equals throws) yields null.
       try {
           //Check shared prefs
           SharedPreferences prefs = c.getSharedPreferences(c.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);

           if (key.equals("zipCode")) {
               String zipCode = prefs.getString(key, "");
               if (!TextUtils.isEmpty(zipCode) && zipCode.equals("null") != false) {
               }

               return zipCode;
           } else {
               return prefs.getString(key, "");
           }
       }catch(Exception e){
           e.printStackTrace();
       }

       return null;
    }

    /**
     * A null level, before any login data is saved, counts as not logged in.
     */
    public static boolean isLoggedIn(){
        return (USERACCESSLEVEL == PeltatoEnums.UserAccessLevel.FULLACCESS);
    }

    public static String getPPID(Context c)
    {
        // Read from the "ppid" key of the app-wide file; an empty string when absent.
        return getUserData(c, "ppid");
    }

    /**
     * Pushes the current user to Airship. The named user is set to the real id or cleared for an
     * unknown user, and the channel gets an access-level attribute plus either the remaining meter
     * count or the email. Exceptions are printed and nothing further is sent.
     */
    public static void updateAirshipUser(Context c, UAirship airship)
    {
        try {
            String userid = retrieveUserId(c);

            if (!TextUtils.isEmpty(userid) && !userid.equals("UNKNOWN_USER"))
                airship.getNamedUser().setId(userid);
            else
                airship.getNamedUser().setId(null);

            //Set email tag
            String email = User.getUserData(c, "emailAddress");

            String accessLevel = "not logged in";

            // Any non-empty stored "accessLevel" value, whatever its content, maps to "print"; an
            // absent one keeps "not logged in".
            if (!TextUtils.isEmpty(getUserData(c, "accessLevel")))
                accessLevel = "print";

            AttributeEditor tags = airship.getChannel().editAttributes();
            tags.setAttribute("useraccesslevel", accessLevel);
            // Users without a stored access level get the remaining-credit count, for example 15 -
            // 4 = 11; the others get their email instead.
            if (accessLevel.equals("not logged in"))
                tags.setAttribute("articlemeter", FREECREDIT_MAXIMUM - mFreeCreditCnt);
            else
                tags.setAttribute("email", email);

            // The attribute edits are sent together only on apply.
            tags.apply();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static int TEXTRESIZE_VALUE;
    public static int TEXTRESIZE_SLIDERVALUE;

    /**
     * The slider flag picks which field and key are written: true updates TEXTRESIZE_SLIDERVALUE
     * under "textSizeSliderValue", false updates TEXTRESIZE_VALUE under "textSizeValue".
     */
    public static void saveTextResizeValues(Context c, boolean slider, int value)
    {
       try {
           //update in memory
           String key;
           if (slider) {
               key = "textSizeSliderValue";
               TEXTRESIZE_SLIDERVALUE = value;
           } else {
               key = "textSizeValue";
               TEXTRESIZE_VALUE = value;
           }

           // The per-user file name is resolved again on each save through retrieveUserId, so the
           // value lands in the file of whichever user is current at that moment.
           SharedPreferences prefs = c.getSharedPreferences(getUserPreferenceFilename(c), Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = prefs.edit();
           editor.putInt(key, value);
           editor.apply();
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    public static int RATING_ARTICLECOUNT;
    public static boolean RATING_SECONDDIALOG;
    public static boolean RATING_DONTSHOW;

    /**
     * Updates the in-memory count and the "rating_article_count" entry in the current user's file;
     * saveLoginData reads it back on the next login.
     */
    public static void saveRatingArticleCount(Context c, int count)
    {
       try {
           RATING_ARTICLECOUNT = count;

           SharedPreferences prefs = c.getSharedPreferences(getUserPreferenceFilename(c), Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = prefs.edit();
           editor.putInt("rating_article_count", count);
           editor.apply();
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    public static boolean RETURN_ARTICLECHANGE = true;
    public static boolean RETURN_OPTIONSBANNER;
    public static boolean ARTICLE_WELCOMEBANNER;

    /**
     * first = true records the second-dialog flag under "rating_secondtime"; false records the
     * don't-show flag under "rating_dontshow". Both go through saveUserBoolean to the per-user
     * file.
     */
    public static void saveRatingBooleans(Context c, boolean first, boolean bool)
    {
       try {
           String key;
           if (first) {
               key = "rating_secondtime";
               RATING_SECONDDIALOG = bool;
           } else {
               key = "rating_dontshow";
               RATING_DONTSHOW = bool;
           }

           saveUserBoolean(c, key, bool);
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Set the value of setting for closed captioning for videos.
     * @param context
     * @param enabled The new value for settings if closed captioning is enabled.
     */
    public static void setVideoCCStatus(Context context, boolean enabled) {
        // A null context makes this a no-op. The setting lives in the app-wide file, so it is
        // shared by every user id on the device.
        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("videoccenabled", enabled);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get the value for the setting for closed captioning for videos.
     * @param context
     * @return True if closed captioning is enabled; false, otherwise.
     */
    public static boolean getVideoCCStatus(Context context) {
        // Stays false when the context is null, the key was never saved or the read throws.
        boolean videoccenabled = false;

        if (context != null) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);

                if (prefs.contains("videoccenabled"))
                    videoccenabled = prefs.getBoolean("videoccenabled", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoccenabled;
    }

    /**
     * Unlike the neighbouring setters this has no try block of its own; saveUserBoolean catches
     * its own errors.
     */
    public static void setReaderArticleWelcomeBanner(Context c, boolean cc){
        ARTICLE_WELCOMEBANNER = cc;

        saveUserBoolean(c, "reader_articlewelcome_change", cc);
    }

    public static void saveReaderArticleReturnChange(Context c, boolean cc){
       try {
           // Field first, then the per-user file under "reader_articlereturn_change";
           // saveLoginData restores it with a default of true.
           RETURN_ARTICLECHANGE = cc;

           saveUserBoolean(c, "reader_articlereturn_change", cc);
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    public static void saveReaderReturnOptionBanner(Context c, boolean cc){
       try {
           // Stored under "reader_returnoptionbanner", the key saveLoginData clears the first time
           // a user's file is seen.
           RETURN_OPTIONSBANNER = cc;

           saveUserBoolean(c, "reader_returnoptionbanner", cc);
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Shared writer for the per-user boolean flags. The file name comes from
     * getUserPreferenceFilename, so an unknown user writes to the file mapped for "UNKNOWN_USER".
     */
    private static void saveUserBoolean(Context c, String key, boolean bool)
    {
       try {
           SharedPreferences prefs = c.getSharedPreferences(getUserPreferenceFilename(c), Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = prefs.edit();
           editor.putBoolean(key, bool);
           editor.apply();
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Loads the metered-id list and the period timestamp from storage, and starts a new period
     * when the calendar month has changed. Any failure is printed and leaves whatever state was
     * already set.
     */
    public static void initializeFreeCreditSystem(Context c)
    {
       try {
           Object o = SavedObjectsIO.loadFile(c, "freeCreditRepository.bodge");

           // A missing or unreadable file gives a non-list result, which starts an empty list.
           if (o instanceof ArrayList)
               mFreeCreditRepository = (ArrayList) o;
           else
               mFreeCreditRepository = new ArrayList<String>();

           mFreeCreditCnt = mFreeCreditRepository.size();

           o = SavedObjectsIO.loadFile(c, "freeCreditMonth.bodge");

           // -999 marks that no timestamp was stored; on first run the current time is saved as
           // the period start.
           long bull = -999l;
           if (o instanceof Long)
               bull = (long) o;

           if (bull == -999l) {
               bull = System.currentTimeMillis();

               SavedObjectsIO.saveToFile(c, bull, "freeCreditMonth.bodge");
           }

           Calendar today = Calendar.getInstance();
           Calendar lasttime = Calendar.getInstance();

           today.setTimeInMillis(System.currentTimeMillis());
           lasttime.setTimeInMillis(bull);

           //Different month from the last reset
           if (today.get(Calendar.MONTH) != lasttime.get(Calendar.MONTH)) {
               //needs update
               mFreeCreditRepository = new ArrayList<String>();
               mFreeCreditCnt = 0;

               SavedObjectsIO.saveToFile(c, mFreeCreditRepository, "freeCreditRepository.bodge");
               SavedObjectsIO.saveToFile(c, System.currentTimeMillis(), "freeCreditMonth.bodge");
           }
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Same as the two-argument form with the repository lookup enabled.
     */
    public static PeltatoEnums.ContentAccessLevel checkFreeCreditRepository(StubModel s)
    {
        return checkFreeCreditRepository(s, true);
    }

    /**
     * Decides access in this order. A FULLACCESS user gets FULL; otherwise the item's access
     * string "full", "restricted" or "preview" (any case) maps to its level; otherwise the item is
     * metered. The result starts as LIMITED_DENIED and stays so when s is null, the list is null
     * or anything throws.
     */
    public static PeltatoEnums.ContentAccessLevel checkFreeCreditRepository(StubModel s, boolean triggerMeter)
    {
       PeltatoEnums.ContentAccessLevel accessLevel = PeltatoEnums.ContentAccessLevel.LIMITED_DENIED;

       try {
           //Is user logged in?
           if (USERACCESSLEVEL.equals(PeltatoEnums.UserAccessLevel.FULLACCESS))
               accessLevel = PeltatoEnums.ContentAccessLevel.FULL;
           else if (s != null && !TextUtils.isEmpty(s.access) && s.access.equalsIgnoreCase("full")) {
               //Full
               accessLevel = PeltatoEnums.ContentAccessLevel.FULL;
           } else if (s != null && !TextUtils.isEmpty(s.access) && s.access.equalsIgnoreCase("restricted")) {
               //RESTRICTED
               accessLevel = PeltatoEnums.ContentAccessLevel.RESTRICTED;
           } else if (s != null && !TextUtils.isEmpty(s.access) && s.access.equalsIgnoreCase("preview")) {
               //preview
               accessLevel = PeltatoEnums.ContentAccessLevel.PREVIEW;
           } else if (s != null && mFreeCreditRepository != null) {
               // With triggerMeter false the repository lookup is skipped, so an id already in the
               // list is not recognised and the item must pass the checks below.
               if (triggerMeter) {
                   //Check repository
                   String contentid = s.id;
                   // The lookup key is the omniture content id when present, else s.id.
                   // updateFreeCreditRepository records the same key, so the two must stay in
                   // step.
                   if (s.omniture != null)
                       contentid = s.omniture.contentid;

                   //Check id against
                   for (String i : mFreeCreditRepository) {
                       if (i.equals(contentid)) {
                           accessLevel = PeltatoEnums.ContentAccessLevel.FULL;
                           break;
                       }
                   }
               }
               if (accessLevel == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED) {
                   // Videos, 360 videos, web links, polls, quizzes, web views and NativoModel
                   // items are never metered. The NativoModel test is reached only when
                   // contentType is non-null.
                   if (s.contentType != null && (s.contentType.equals(ParserConsts.PeltatoContentType.VIDEO) ||
                           s.contentType.equals(ParserConsts.PeltatoContentType.VIDEO360) ||
                           s.contentType.equals(ParserConsts.PeltatoContentType.WEBLINK) ||
                           s.contentType.equals(ParserConsts.PeltatoContentType.POLL) ||
                           s.contentType.equals(ParserConsts.PeltatoContentType.QUIZ) ||
                           s instanceof NativoModel ||
                           s.contentType.equals(ParserConsts.PeltatoContentType.WEBVIEW))) {
                       accessLevel = PeltatoEnums.ContentAccessLevel.FULL;
                   } else if (!TextUtils.isEmpty(s.access) && s.access.equals("full")) {
                       accessLevel = PeltatoEnums.ContentAccessLevel.FULL;
                   }
               }

               // Free credit remains while the count is below the maximum: with 14 recorded ids
               // the result is LIMITED_GRANTED, with 15 it stays LIMITED_DENIED. This check
               // records nothing.
               if (accessLevel == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED && mFreeCreditCnt < FREECREDIT_MAXIMUM)
                   accessLevel = PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED;
           }
       }catch(Exception e){
           e.printStackTrace();
       }

       return accessLevel;
    }

    /**
     * Records the item's id in the metered list and persists it; does nothing when any argument or
     * the list is null.
     */
    public static void updateFreeCreditRepository(Activity a, StubModel s)
    {
       try {
           if (a == null || s == null || mFreeCreditRepository == null)
               return;

           if (mFreeCreditCnt > FREECREDIT_MAXIMUM)
               return;

           String id = s.id;

           if (s.omniture != null)
               id = s.omniture.contentid;

           // There is no check for an id already present, so each call adds an entry and raises
           // the count by one.
           mFreeCreditRepository.add(id);

           SavedObjectsIO.saveToFile(a, mFreeCreditRepository, "freeCreditRepository.bodge");

           // Recomputed from the list size after saving, keeping the count equal to the list
           // length.
           mFreeCreditCnt = mFreeCreditRepository.size();
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Builds the remaining-credit message. With no credits left it returns the no_more_credit
     * string; otherwise it replaces "{FREEARTICLES}" in credit_text with the number and a
     * space-prefixed word, singular for exactly 1. Example: a count of 4 gives "11" followed by
     * the plural word. Returns null on a resource failure.
     */
    public static String creditArticleText(Context c)
    {
       try {
           String articleCredit = c.getResources().getString(R.string.credit_text);

           int check = FREECREDIT_MAXIMUM - mFreeCreditCnt;

           if (check == 0)
               return c.getResources().getString(R.string.no_more_credit);

           //Set Articles
           String articles = " " + c.getResources().getString(R.string.Articles);
           if (check == 1)
               articles = " " + c.getResources().getString(R.string.Article);

           articleCredit = articleCredit.replace("{FREEARTICLES}", (FREECREDIT_MAXIMUM - mFreeCreditCnt) + articles);

           return articleCredit;
       }catch(Exception e){
           e.printStackTrace();
       }

       return null;
    }

    public static void blankFreeCreditData(Activity a)
    {
       try {
           // Clears the list and count and stamps the current time as the new period start, so
           // initializeFreeCreditSystem will not reset again until the month changes.
           mFreeCreditRepository = new ArrayList<String>();
           mFreeCreditCnt = 0;

           SavedObjectsIO.saveToFile(a, mFreeCreditRepository, "freeCreditRepository.bodge");
           SavedObjectsIO.saveToFile(a, System.currentTimeMillis(), "freeCreditMonth.bodge");
       }catch(Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Returns the shared pref filename to use for user's shared preferences
     * @param context
     * @return The filename of the user's shared preferences
     */
    public static String getUserPreferenceFilename(Context context){
        // Resolves the current user through retrieveUserId, which may itself load that user's
        // settings, then looks up or creates the file name.
        return getUserPreferenceFilenameForUserId(context, retrieveUserId(context));
    }

    /**
     * Returns the mapped name when one is stored; otherwise it creates, records and returns a new
     * one. Null means the id was empty or storage failed.
     */
    public static String getUserPreferenceFilenameForUserId(Context context, String userId){
        String sharedPrefFilename = loadUserSharedPrefFilename(context, userId);
        if (!TextUtils.isEmpty(sharedPrefFilename)) {
            return sharedPrefFilename;
        }

        //save new filename
        return saveUserSharedPrefFilename(context, userId);
    }

    /**
     * Prepares the filtered filename to use for shared preferences for the userid passed in.
     * @param userId
     * @return File-system safe Filename.
     */
    private static String prepareFilenameForUserId (String userId){
        // Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
        // bar and underscore. Example: "a_b/c" becomes "abc". Null or empty input gives null.
        if (!TextUtils.isEmpty(userId)) {
            return userId.replaceAll("[\\\\/:*?\"<>|_]", "");
        }

        return null;
    }

    /**
     * Brings in the userFilenameMap into memory.
     * @param context
     * @return The filled HashMap if loaded successfully; otherwise empty HashMap.
     */
    private static HashMap<String, String> loadUserFilenameMap(Context context){
        // A missing file or any non-map content yields an empty map. Exceptions from loading are
        // not caught here but by the caller.
        Object loadedObject = SavedObjectsIO.loadFile(context, "userFilenameMap.bodge");
        if (loadedObject instanceof HashMap) {
            return (HashMap<String, String>)loadedObject;
        }

        return new HashMap();
    }

    /**
     * Brings in the userFilenameMap into memory and returns the filename saved for the user.
     * @param context
     * @param userId
     * @return
     */
    public static String loadUserSharedPrefFilename(Context context, String userId){
        try {
            // Reads the map file on every call rather than caching it. Returns null when the file
            // is missing or holds no entry for userId, and reports exceptions.
            Object loadedObject = SavedObjectsIO.loadFile(context, "userFilenameMap.bodge");
            if (loadedObject instanceof HashMap) {
                HashMap<String, String> savedFilenameMap = (HashMap<String, String>)loadedObject;
                return savedFilenameMap.get(userId);
            }
        } catch(Exception e) {
            Helper_Exception.handleReportException(e);
        }

        return null;
    }

    /**
     * Saves the full userFilenameMap file from the current session of the app and returns the filename saved for the user.
     * @param context
     * @param userId
     * @return
     */
    public static String saveUserSharedPrefFilename(Context context, String userId){
        // Finds or makes a preferences file name for userId, records it in the persisted map and
        // returns it. Returns null for an empty id or on error.
        try {
            HashMap<String, String> savedFilenameMap = loadUserFilenameMap(context);

            if (!TextUtils.isEmpty(userId)) {
                String preparedFilename = prepareFilenameForUserId(userId);

                SharedPreferences preferences = null;

                //Use the unfiltered user id as filename when the system accepts it
                try {
                    // Android rejects names containing a path separator with
                    // IllegalArgumentException. In that case the sanitized name from above is
                    // kept; otherwise the raw id is used as is.
                    preferences = context.getSharedPreferences(userId, Context.MODE_PRIVATE);

                    if (preferences != null) {
                        preparedFilename = userId;
                    }
                }catch(IllegalArgumentException iae){
                    Log.w(TAG, "saveUserSharedPrefFilename: old user file was corrupted");
                    FirebaseCrashlytics.getInstance().log("old user file was corrupted");
                }

                // Runs only for an id not yet in the map whose chosen name already belongs to
                // another id. A name without "_" gets "_1"; a name with a suffix has its number
                // raised by one. Example: "abc" taken gives "abc_1"; if that is taken, the parts
                // are "abc" and "1", the reversed string "1_cba" has its first "1" turned into
                // "2", and reversing back gives "abc_2".
                int filenameExtensionIndex = 1;
                if (!savedFilenameMap.containsKey(userId) && !TextUtils.isEmpty(preparedFilename)) {
                    if (savedFilenameMap.containsValue(preparedFilename)) {
                        while(savedFilenameMap.containsValue(preparedFilename)){
                            //get file name, add 1 to file name
                            String[] filenameParts = preparedFilename.split("_");
                            if (filenameParts.length == 1) {
                                preparedFilename = preparedFilename + "_" + filenameExtensionIndex;
                            } else if (filenameParts.length > 1) {
                                filenameExtensionIndex = Integer.parseInt(filenameParts[1]);
                                // Reversing before replaceFirst makes the replacement hit the last
                                // occurrence of the number, which is the suffix, rather than an
                                // earlier match inside the name.
                                preparedFilename = new StringBuffer(preparedFilename).reverse().toString().replaceFirst(String.valueOf(filenameExtensionIndex), String.valueOf(filenameExtensionIndex + 1));
                                preparedFilename = new StringBuffer(preparedFilename).reverse().toString();
                            }
                        }
                    }
                }

                //add to the map and save
                savedFilenameMap.put(userId, preparedFilename);
                // The whole map is rewritten, and any existing entry for userId is overwritten
                // with the name computed here.
                SavedObjectsIO.saveToFile(context, savedFilenameMap,"userFilenameMap.bodge");

                return preparedFilename;
            }
        } catch(Exception e) {
            Helper_Exception.handleReportException(e);
        }

        return null;
    }
}
