/*
 * Models one reader action as a name, an origin string and a map of typed parameters, plus a
 * force-notify flag and two waiting flags. ActionName ties each action to an optional config name
 * and tracking key, and constants without a config name count as system actions. ActionParam
 * values key the parameter map, and some carry a tracking token. An Action can be built directly,
 * from a PSConfigAction by matching its name against config names, or from a Parcel. It writes
 * name, origin, params and force-notify to a Parcel, and the Parcel constructor reads them back in
 * that same order.
 */
package com.sollario.reader_sdk.component.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;

import java.util.HashMap;
import java.util.Iterator;

/**
 * An action
 * 包含名称、参数、来源信息
 */
public class Action implements Parcelable
{

    //region Fields
    private ActionName mName;
    /**
     * Free-form label for where the action came from; this class only stores it, prints it and
     * parcels it.
     */
    private String mOrigin;
    /**
     * Created lazily by addParam or the config constructor; it stays null for an action built
     * without params, and getParam then returns null.
     */
    private HashMap<ActionParam, Object> mParams;
    /**
     * Set through setForceNotify, or when a config arg named FORCE_NOTIFY is present; it is the
     * only flag written to a Parcel.
     */
    private boolean mForceNotify = false;
    /**
     * These two flags only have getters and setters here and are not parceled, so an Action
     * rebuilt from a Parcel has both false.
     */
    private boolean mAllowWaiting = false;
    private boolean isWaiting = false;
    //endregion

    //region Enums
    public enum ActionName
    {
        TOGGLE_FIT_TO_WIDTH("toggleFitToWidth"),
        CLOSE_READER("closeReader"),
        OPEN_FIRST_PAGE("openFirstPage"),
        OPEN_PREVIOUS_PAGE("openPreviousPage"),
        OPEN_PAGE_NUMBER_SPINNER("openPageNumberSpinner"),
        OPEN_NEXT_PAGE("openNextPage"),
        OPEN_FINAL_PAGE("openFinalPage"),
        TOGGLE_MENU("toggleMenu"),

        HEADER("header"),
        /**
         * A second string is the tracking key, e.g. GOTOPAGE has config name gotopage and tracking
         * key edition.ribbonMenu.selectSubsection.
         */
        GOTOPAGE("gotopage","edition.ribbonMenu.selectSubsection"),
        GOTOINDEX("gotoindex"),
        OPEN_ARCHIVE("openArchive"),
        OPEN_SEARCH("openSearch"),
        OPEN_DOWNLOADS("openDownloads"),

        //Various
        EDITION_OPENED("editionOpened"),
        EDITION_CLOSED("editionClosed"),
        /** When the action does not exist or is not supported */
        NOT_SUPPORTED(""),

        //Navigation
        NAVBAR_TOGGLE("toggleNavBar"),
        TOGGLE_PAGE_MODE("togglePageMode"),

        //Content
        OPEN_URI("openUri"),
        OPEN_EMAIL("openEmail"),
        OPEN_POPUP("openArticle"),
        OPEN_MEDIA_OBJ("openMediaObject"),
        OPEN_OVIDEO("openOVideo"),
        OPEN_GALLERY("openGallery"),
        OPEN_VIDEO("openVideo"),
        OPEN_SAVED_POPUPS("openSavedPopups"),
        LONG_PRESS_BOOKMARK("longPressBookmark"),

        CANCEL_ACTION_MODE("cancelActionMode"),
        ACT_ON_SELECTION("actOnSelection"),
        DOWNLOAD_EDITION("downloadEdition"),
        DELETE_EDITION("deleteEdition"),
        DOWNLOAD_PAGE("downloadPage"),
        DELETE_PAGE("deletePage"),
        ADD_BOOKMARK("addBookmark"),
        REMOVE_BOOKMARK("removeBookmark"),
        REMOVE_ALL_BOOKMARKS_FOR_EDITION("removeAllBookmarksForEdition"),
        REMOVE_ALL_BOOKMARKS("removeAllBookmarks"),
        OPEN_BOOKMARKS("openBookmarks"),
        SHARE_EDITION("shareEdition"),
        SHARE_PAGE("sharePage"),
        PRINT_PAGE("printPage"),
        CLOSE_VIEW("closeView","screen.Reader.ReaderPage.Back"),
        FONT_RESIZE("fontResize"),
        FONT_ADJUSTER("fontAdjuster"),
        TTS_SPEAK("ttsSpeak"),
        TTS_STOP("ttsStop"),
        TTS_ICONCHANGE("ttsIconChange"),
        TOGGLE_TTS_DIALOG("toggleTTSDialog"),
        DO_SEARCH("doSearch"),
        FOCUS_SEARCH("focusSearch"),
        OPEN_BOOKMARK("openBookmark","article.navigation.contentRibbon"),
        OPEN_SAVED_PAGE("openSavedPage"),
        OPEN_SEARCH_RESULT("openSearchResult"),
        OPEN_ARCHIVED_EDITION("openArchivedEdition"),
        OPEN_PAGEBROWSER("open_pageBrowser"),
        OPEN_PAGEBROWSER2("open_pageBrowser2"),

        TOGGLE_PAGEBROWSER("togglePageBrowser"),
        CLOSE_MENU("closeMenu"),
        OPEN_CUSTOM_VIEW("openCustomView"),

        //Notifications
        TOOLBAR_CHANGED("toolbarChanged"),
        ARTICLE_SELECTED("articleSelected"),
        UPDATE_SETTING("updateSetting"),

        OPEN_CUSTOM_MENU("openCustomMenu"),
        SHOWN_VIEW("shownView"),
        ACCESS_CHECK_USER("accessCheckUser"),
        REGISTER_ACCOUNT("registerAccount"),
        CUSTOM_ACTION("customAction"),

        //System actions
        PAGE_CHANGED,
        ORIENTATION_CHANGED,
        DOWNLOAD_EDITION_STARTED,
        DOWNLOAD_EDITION_FINISHED,
        DOWNLOAD_EDITION_FAILED,
        DELETED_EDITION,
        GET_EDITION_POPUPS,
        SET_EDITION_POPUPS,
        THROWN_ERROR,
        BOOKMARK_ADDED,
        BOOKMARK_REMOVED,
        PAGE_SAVED,
        PAGE_DELETED,
        TEXT_SIZE_CHANGED,
        /**
         * A null config name with a tracking key: a system action that still has a tracking key.
         */
        PAGEBROWSER_VISBILITY_CHANGED(null, "reader.Navigation.PageBrowser.open"),
        BLOCK_READER_TOUCH,
        UPDATED_FIT_TO_WIDTH,
        EDITION_LOADED,
        PDF_TAPPED,
        SECTION_SELECTED(null, "edition.ribbonMenu.viewSection"),
        PDF_PINCH_TO_ZOOM,
        RELOAD,
        RESTART,

        //TTS Actions
        TTS_SAVED,
        TTS_REMOVED,
        TTS_DIALOG_VISIBILITY_CHANGED,
        TTS_TOGGLE_VISIBILITY,
        TTS_PLAY_COMPLETES,
        TTS_SEEKBAR_CHANGED,
        TTS_TOGGLE_PLAY,
        FONT_ADJUSTER_VISIBILITY_CHANGED,
        TOGGLE_NAVBAR_VISIBILITY,
        BLOCK_FURTHER_ACTIONS,

        PAGE_LOAD_FAILED,
        PAGE_LOADED,
        PAGE_VIEWED,

        ACCESS_CHECK_CONTENT_FAILED,
        ACCESS_CHECK_USER_SUCCESS,
        ACCESS_CHECK_USER_FAILED,
        LOGIN_SUCCESS(null, "loginSuccess"),
        LOGIN_FAILED(null,"loginFail"),
        LOGIN_LOGOUT(null, "logoutSuccess"),
        ACCOUNT_REGISTERED,
        ACCOUNT_DELETED
        ;

        /**
         * Mutable through setConfigName, and because enum constants are shared, a change affects
         * every Action holding this constant.
         */
        private String mConfigName = null;
        private String mTrackingKey = null;

        private ActionName()
        {

        }

        private ActionName(String configName)
        {
            mConfigName = configName;
        }

        private ActionName(String configName, String trackingKey)
        {
            mConfigName = configName;
            mTrackingKey = trackingKey;
        }

        public String getConfigName()
        {
            return mConfigName;
        }

        public void setConfigName(String configName)
        {
            mConfigName = configName;
        }

        public String getTrackingKey()
        {
            return mTrackingKey;
        }
    }

    public enum ActionParam
    {
        /**
         * Some params carry a percent-delimited tracking key, e.g. PAGE_NUM has %PAGE_NUMBER%; the
         * others start with none.
         */
        PAGE_NUM("%PAGE_NUMBER%"),
        PAGE_NUM_LABEL(),
        PAGE_INDEX(),
        PAGE_GUID(),
        ORIENTATION(),
        FIT_TO_WIDTH(),
        EDITION_GUID(),
        EDITION_NAME(),
        FORCE_NOTIFY(),
        PUBLICATION_GUID(),
        PUBLICATION_NAME("%PUBLICATION_NAME%"),
        URI(),
        EMAIL(),
        POPUP_ID(),
        MEDIA_OBJECT(),
        EDITION(),
        POPUPS(),
        VALUE(),
        IS_BOOKMARKED(),
        IS_BOOKMARKED_STATE(),
        IS_FIRSTPAGE(),
        IS_FIRSTPAGE_STATE(),
        IS_LASTPAGE(),
        IS_LASTPAGE_STATE(),
        EXCEPTION(),
        PAGE_TYPE(),
        QUERY(),
        BOOKMARK(),
        IS_DOWNLOADED(),
        IS_DOWNLOADED_STATE(),
        STATE(),
        FONT_SIZE(),
        FAILED_ACCESS_REASON(),
        CUSTOM_ACTION_NAME(),
        TAB_NUM(),
        CUSTOM_VIEW(),
        VISIBILITY(),
        FLAG(),
        BUTTON_CALL(),
        SECTION_NAME("%SECTION%"),
        TTS_SPEECH(),
        TTS_BOOLEAN(),
        TTS_DATA(),
        TTS_SEEK_VALUE(),
        MIME_TYPE(),
        TITLE(),
        PAGE(),
        RETURN_LISTENER(),
        PDF_ZOOM_LEVEL(),
        PAGE_COUNT("%TOTAL_PAGES%"),
        PULLOUT(),
        DURATION(),
        MEDIA_PROGRESS(),
        CONTENT(),
        APPLICATION_GUID(),
        PUBLISHED_DATE(),
        DATE("%DATE%"),
        EVENT_NAME()
        ;

        /**
         * Mutable through setTrackingKey and shared by every use of the constant.
         */
        private String mTrackingKey;

        private ActionParam()
        {
        }

        private ActionParam(final String key) {
            mTrackingKey = key;
        }

        public String getTrackingKey() {
            return mTrackingKey;
        }

        public void setTrackingKey(final String key) {
            mTrackingKey = key;
        }
    }

    public enum ActionTarget
    {
        READER_ACTIVITY,
        READER_FRAGMENT,
        READER_ACTIVITY_HEADER,
        READER_ACTIVITY_FOOTER,
        READER_ACTIVITY_DRAWER,
        MEDIA_VIEW,
        PAGE_BROWSER
    }

    //endregion

    //region Constructor
    public Action()
    {

    }

    /**
     * Keeps the passed map itself, not a copy, so later changes made by the caller show up in this
     * action.
     */
    public Action(ActionName name, String origin, HashMap<ActionParam, Object> params)
    {
        mName = name;
        mOrigin = origin;
        mParams = params;
    }

    /**
     * Goes through addParam, which creates the map before storing the single pair.
     */
    public Action(ActionName name, String origin, ActionParam param, Object obj)
    {
        mName = name;
        mOrigin = origin;
        addParam(param, obj);
    }

    public Action(ActionName name, String origin)
    {
        mName = name;
        mOrigin = origin;
    }
    //endregion

    //region Parcelable
    public Action(Parcel in)
    {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other shifts every later read.
        mName = (ActionName) in.readValue(ActionName.class.getClassLoader());
        mOrigin = in.readString();
        mParams = (HashMap<ActionParam, Object>) in.readValue(HashMap.class.getClassLoader());
        mForceNotify = in.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(mName);
        dest.writeString(mOrigin);
        // writeValue accepts only types Parcel knows how to write, so a param value of any other
        // type makes this call throw.
        dest.writeValue(mParams);
        dest.writeByte((byte) (mForceNotify ? 1 : 0));
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>()
    {
        @Override
        public Action createFromParcel(Parcel in)
        {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size)
        {
            return new Action[size];
        }
    };
    //endregion

    //region Methods

    public Action(PSConfigAction action)
    {
        // A null config leaves every field at its default. A non-empty name is compared
        // case-insensitively against each constant's config name, and the first match wins, e.g.
        // TOGGLEFITTOWIDTH gives TOGGLE_FIT_TO_WIDTH. An empty name leaves mName null, but the
        // args are still read.
        if (action != null)
        {
            if (!TextUtils.isEmpty(action.name))
            {
                try
                {
                    int actionNamesLength = ActionName.values().length;

                    for (int i = 0; i < actionNamesLength; i++)
                    {
                        ActionName actionName = ActionName.values()[i];

                        if (!TextUtils.isEmpty(actionName.mConfigName))
                        {
                            if (actionName.mConfigName.equalsIgnoreCase(action.name))
                            {
                                mName = actionName;
                                break;
                            }
                        }
                    }

                    // With no match, NOT_SUPPORTED is used and the unknown name is stored as its
                    // config name, which also makes isSystem false for it from then on.
                    if (mName == null)
                    {
                        mName = ActionName.NOT_SUPPORTED;
                        mName.setConfigName(action.name);
                    }
                }
                catch (IllegalArgumentException iae)
                {
                    // Returning here skips reading the args as well.
                    return;
                }
            }
            // Arg keys must equal an ActionParam constant name exactly, since valueOf is
            // case-sensitive. An unknown key is skipped and the remaining args are still read.
            // Empty keys and null values are skipped.
            if (action.args != null)
            {
                if (mParams == null)
                    mParams = new HashMap<>();
                Iterator<String> itr = action.args.keySet().iterator();
                while (itr.hasNext())
                {
                    String paramKey = itr.next();
                    if (!TextUtils.isEmpty(paramKey))
                    {
                        ActionParam param;
                        try
                        {
                            param = ActionParam.valueOf(paramKey);
                        }
                        catch (IllegalArgumentException iae)
                        {
                            continue;
                        }
                        Object value = action.args.get(paramKey);
                        if (param != null && value != null)
                        {
                            mParams.put(param, value);
                            // Same as an exact match, since valueOf above only accepts the exact
                            // constant name.
                            if (paramKey.equalsIgnoreCase(ActionParam.FORCE_NOTIFY.name()))
                                setForceNotify(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier value for the same param; a null value is stored under the key as null.
     */
    public void addParam(ActionParam param, Object value)
    {
        if (mParams == null)
            mParams = new HashMap<>();

        mParams.put(param, value);
    }

    /**
     * Returns null both when the param is absent and when it was stored with a null value.
     */
    public Object getParam(ActionParam param)
    {
        if (mParams != null)
            return mParams.get(param);
        else
            return null;
    }
    //endregion

    //region Getters and setters
    public ActionName getName()
    {
        return mName;
    }

    public void setName(ActionName name)
    {
        mName = name;
    }

    public String getOrigin()
    {
        return mOrigin;
    }

    public void setOrigin(String origin)
    {
        mOrigin = origin;
    }

    /**
     * Returns the live map, not a copy, or null if no param was ever added.
     */
    public HashMap<ActionParam, Object> getParams()
    {
        return mParams;
    }

    public void setParams(HashMap<ActionParam, Object> params)
    {
        mParams = params;
    }

    /**
     * True when the name's config name is null or empty, e.g. PAGE_CHANGED, or NOT_SUPPORTED
     * before any name was recorded on it; mName must be set.
     */
    public boolean isSystem()
    {
        //There is no config name for system actions
        return TextUtils.isEmpty(mName.mConfigName);
    }

    public boolean isForceNotify()
    {
        return mForceNotify;
    }

    public void setForceNotify(final boolean forceNotify)
    {
        this.mForceNotify = forceNotify;
    }

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setWaiting(final boolean waiting) {
        isWaiting = waiting;
    }

    public boolean isAllowWaiting() {
        return mAllowWaiting;
    }

    public void setAllowWaiting(final boolean allowWaiting) {
        mAllowWaiting = allowWaiting;
    }
    //endregion

    //region Overrides
    @Override
    public String toString()
    {
        return "Action: " + mName.toString() + ", origin: " + mOrigin + ", params: " + mParams;
    }
    //endregion
}
