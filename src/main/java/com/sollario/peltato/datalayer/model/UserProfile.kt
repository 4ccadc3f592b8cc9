package com.sollario.peltato.datalayer.model

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.api.LoginHelper
import com.sollario.peltato.datalayer.model.article.ArticleLayout
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.newsdayv6.models.LoginDataModel
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.ParserConsts
import com.sollario.utilities.DeviceUtils
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Class for encapsulating the User Profile Model and its results
 *
 * Description:
 * The users current subscription status and its metadata.
 */
object UserProfile {

    private val _userAccessLevel = MutableStateFlow(PeltatoEnums.UserAccessLevel.PARTIALACCESS)
    val userAccessLevel: StateFlow<PeltatoEnums.UserAccessLevel> = _userAccessLevel.asStateFlow()

    fun setUserAccessLevel(newLevel: PeltatoEnums.UserAccessLevel) {
        _userAccessLevel.value = newLevel
    }

    fun isUserLoggedIn(level: PeltatoEnums.UserAccessLevel): Boolean {
        return level == PeltatoEnums.UserAccessLevel.FULLACCESS
    }

    fun isLoggedIn(): Boolean {
        return userAccessLevel.value == PeltatoEnums.UserAccessLevel.FULLACCESS
    }

    fun saveUserDataInPreferences(
        context: Context,
        userName: String,
        password: String,
        loginDataModel: LoginDataModel,
        faceEnabled: Boolean = false,
    ) {
        val sharedPref =
            context.getSharedPreferences(context.resources.getString(R.string.sharedPreferences), 0)
        val editor = sharedPref.edit()
        editor.putString("accessLevel", loginDataModel.accessLevel)
        editor.putString("userid", loginDataModel.userid)
        editor.putString("zipCode", loginDataModel.zipcode)
        editor.putLong("SubscriptionID", loginDataModel.SubscriptionID ?: 0L)
        if (!TextUtils.isEmpty(loginDataModel.city)) {
            editor.putString("city", loginDataModel.city)
        }
        editor.putString("emailAddress", loginDataModel.emailaddress ?: userName)
        editor.putString("emailAddressFaceId", loginDataModel.emailaddress ?: userName)
        editor.putString("password", loginDataModel.password ?: password)
        editor.putString("passwordFaceId", loginDataModel.password ?: password)
        editor.putBoolean("injectUser", true)
        editor.putLong("lastLoginTime", System.currentTimeMillis())
        editor.putString("ppid", loginDataModel.ppid)
        editor.putBoolean("isFaceIdAuthEnabled", faceEnabled)
        editor.putString("loginDataForFaceAuth", Gson().toJson(loginDataModel))
        editor.apply()
        editor.apply()
        saveLoginData(context, loginDataModel.userid)
    }

    /**
     * Logs the user out and removes the stored login details from shared preferences.
     * @param context of running app.
     */
    fun logoutUser(context: Context) {
        try {
            saveLoginData(context, "UNKNOWN_USER")
            setUserAccessLevel(PeltatoEnums.UserAccessLevel.PARTIALACCESS)

            val sharedPref =
                context.getSharedPreferences(context.resources.getString(R.string.sharedPreferences), 0)
            val editor = sharedPref.edit()

            editor.putString("userid", "UNKNOWN_USER")
            editor.remove("accessLevel")
            editor.remove("zipCode")
            editor.remove("emailAddress")
            editor.remove("password")
            editor.remove("lastLoginTime")
            editor.remove("injectUser")
            editor.remove("SubscriptionID")
            editor.apply()
            editor.apply()
            LocalAlerts.modifyUserAccessChannel(context, "Metered")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private var USERID: String = ""
    var mFreeCreditCnt = 0
    var mFreeCreditRepository = ArrayList<String>()
    var FREECREDIT_MAXIMUM = 3

    fun retrieveUserId(context: Context): String? {
        return try {
            var resolvedUserId: String? = "UNKNOWN_USER"
            if (!TextUtils.isEmpty(USERID) && USERID != "UNKNOWN_USER") {
                resolvedUserId = USERID
            } else {
                val storedUserId = getUserId(context)
                if (!TextUtils.isEmpty(storedUserId) && storedUserId != "UNKNOWN_USER") {
                    saveLoginData(context, storedUserId)
                    resolvedUserId = storedUserId
                }
            }

            resolvedUserId
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getUserId(context: Context): String? {
        return try {
            val sharedPref = context.getSharedPreferences(
                context.resources.getString(R.string.sharedPreferences),
                Context.MODE_PRIVATE
            )
            sharedPref.getString("userid", "UNKNOWN_USER")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getUserData(context: Context, key: String): String? {
        return try {
            val sharedPref = context.getSharedPreferences(
                context.resources.getString(R.string.sharedPreferences),
                Context.MODE_PRIVATE
            )
            sharedPref.getString(key, "")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun isFaceIdAuthEnabled(context: Context, key: String): Boolean {
        return try {
            val sharedPref = context.getSharedPreferences(
                context.resources.getString(R.string.sharedPreferences),
                Context.MODE_PRIVATE
            )
            sharedPref.getBoolean(key, false)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun saveLoginData(context: Context, userid: String?) {
        if (userid != null) {
            try {
                USERID = userid
                setUserAccessLevel(
                    if (userid != "UNKNOWN_USER") PeltatoEnums.UserAccessLevel.FULLACCESS
                    else PeltatoEnums.UserAccessLevel.PARTIALACCESS
                )

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkFreeCreditRepository(
        data: ArticleLayout?,
        checkCreditsRemaining: Boolean = true
    ): PeltatoEnums.ContentAccessLevel {
        val contentAccess: String = data?.content?.access ?: ""
        var mAccess: PeltatoEnums.ContentAccessLevel = PeltatoEnums.ContentAccessLevel.LIMITED_DENIED
        if (userAccessLevel.value == PeltatoEnums.UserAccessLevel.FULLACCESS)
            mAccess = PeltatoEnums.ContentAccessLevel.FULL
        else if (contentAccess.equals("full", true))
            mAccess = PeltatoEnums.ContentAccessLevel.FULL
        else if (contentAccess.equals("restricted", true))
            mAccess = PeltatoEnums.ContentAccessLevel.RESTRICTED
        else if (contentAccess.equals("preview", true))
            mAccess = PeltatoEnums.ContentAccessLevel.PREVIEW
        else if (data != null && mFreeCreditRepository != null) {
            if (checkCreditsRemaining) {
                val articleId: String? = data.content?.id
                for (objID in mFreeCreditRepository) {
                    if (objID == articleId) {
                        mAccess = PeltatoEnums.ContentAccessLevel.FULL
                    }
                }
            }
            if (mAccess == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED) {
                val contentType = data.content?.contentType
                // Media and interactive content types are always fully accessible.
                if (contentType != null && (
                        contentType == ParserConsts.PeltatoContentType.VIDEO.name ||
                        contentType == ParserConsts.PeltatoContentType.VIDEO360.name ||
                        contentType == ParserConsts.PeltatoContentType.WEBLINK.name ||
                        contentType == ParserConsts.PeltatoContentType.POLL.name ||
                        contentType == ParserConsts.PeltatoContentType.QUIZ.name ||
                        contentType == ParserConsts.PeltatoContentType.WEBVIEW.name)
                ) {
                    mAccess = PeltatoEnums.ContentAccessLevel.FULL
                } else if (contentAccess == "full")
                    mAccess = PeltatoEnums.ContentAccessLevel.FULL
            }
            if (mAccess == PeltatoEnums.ContentAccessLevel.LIMITED_DENIED && mFreeCreditCnt < FREECREDIT_MAXIMUM) {
                mAccess = PeltatoEnums.ContentAccessLevel.LIMITED_GRANTED
            }
        }
        return mAccess
    }

    var isPaywallOpen = false;
    fun updateFreeCreditRepository(context: Context, data: ArticleLayout?) {
        try {
            if (data != null && mFreeCreditRepository != null && mFreeCreditCnt <= FREECREDIT_MAXIMUM) {
                val objID: String? = data.content?.id
                if (objID != null) {
                    mFreeCreditRepository.add(objID)
                    LoginHelper.saveToFile(context, mFreeCreditRepository, "freeCreditRepository.bodge")
                    mFreeCreditCnt = mFreeCreditRepository.size
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the free credit repository and resets it when the month has changed.
     */
    fun initializeFreeCreditSystem(context: Context) {
        try {
            val iaps =
                LoginHelper.loadFile(context, "freeCreditRepository.bodge")
            if (iaps is ArrayList<*>) {
                iaps as ArrayList<String>
                mFreeCreditRepository = iaps
            } else {
                mFreeCreditRepository = ArrayList()
            }
            mFreeCreditCnt = mFreeCreditRepository.size
            val savedMonthFile = LoginHelper.loadFile(context, "freeCreditMonth.bodge")
            var savedMonth = if (savedMonthFile is Long) savedMonthFile else -999L
            if (savedMonth == -999L) {
                savedMonth = System.currentTimeMillis()
                LoginHelper.saveToFile(context, savedMonth, "freeCreditMonth.bodge")
            }
            val calNow = Calendar.getInstance()
            val calLast = Calendar.getInstance()
            calNow.timeInMillis = System.currentTimeMillis()
            calLast.timeInMillis = savedMonth
            if (calNow.get(Calendar.MONTH) != calLast.get(Calendar.MONTH)) {
                mFreeCreditRepository = ArrayList()
                mFreeCreditCnt = 0
                LoginHelper.saveToFile(
                    context,
                    mFreeCreditRepository,
                    "freeCreditRepository.bodge"
                )
                LoginHelper.saveToFile(
                    context,
                    System.currentTimeMillis(),
                    "freeCreditMonth.bodge"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Return the access level
     *
     * @param context of running app.
     * @return the stored access level, or one derived from the login state.
     */
    fun checkAccessLevel(context: Context): String? {
        var accessLevel: String? = ""
        try {
            val sharedPref =
                context.getSharedPreferences(
                    context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE
                )
            accessLevel = if (sharedPref.contains("accessLevel")) {
                sharedPref.getString("accessLevel", "other")
            } else {
                if (userAccessLevel.value == PeltatoEnums.UserAccessLevel.FULLACCESS) "purchased" else "freeuser"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            accessLevel = "other"
        }
        return accessLevel
    }

    /**
     * Gets the PPID
     */
    fun getPPID(context: Context): String? {
        return getUserData(context, "ppid")
    }

    /**
     * Return the name of the preference filename associated to the passed user ID.
     * @param context required for loading and saving files from memory.
     * @param userID is the User ID for user requesting sharedPreference.
     * @return the name of the preference filename associated to the passed user ID.
     */
    fun getUserPreferenceFilenameForUserId(context: Context, userID: String?): String {
        var PrefsName = loadUserSharedPrefFilename(context, userID)
        if (TextUtils.isEmpty(PrefsName)) {
            PrefsName = saveUserSharedPrefFilename(context, userID)
        }

        return PrefsName!!
    }

    /**
     * Loads the preference file name associated with the user ID.
     * @param context required for loading and saving files from memory.
     * @param userId is the User ID for user file saved to memory.
     * @return String is the preference file name for user id, or null if anything went wrong.
     */
    fun loadUserSharedPrefFilename(context: Context, userId: String?): String? {
        try {
            val fileLoaded = LoginHelper.loadFile(context, "userFilenameMap.bodge")
            if (fileLoaded is HashMap<*, *>) {
                val userFilenameMap: HashMap<String, String> = fileLoaded as HashMap<String, String>
                return userFilenameMap[userId]
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Saves the filename of the users preferences to save files on memory.
     *
     * @param context required for loading and saving files from memory.
     * @param userId is the User ID for user file to be saved to memory.
     */
    fun saveUserSharedPrefFilename(context: Context, userId: String?): String? {

        try {
            val userFilenameMap = loadUserFilenameMap(context)
            if (!TextUtils.isEmpty(userId)) {
                var currentPrefsFile: String?
                currentPrefsFile = prepareFilenameForUserId(userId)
                try {
                    if (context.getSharedPreferences(userId, Context.MODE_PRIVATE) != null) {
                        currentPrefsFile = userId
                    }
                } catch (e: Exception) {
                }
                if (!userFilenameMap.containsKey(userId) && !TextUtils.isEmpty(currentPrefsFile)) {
                    var i = 1
                    // Append or increment a numeric suffix until the filename is unique.
                    while (userFilenameMap.containsValue(currentPrefsFile)) {
                        val splitVals =
                            currentPrefsFile!!.split("_".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (splitVals.size == 1) {
                            currentPrefsFile = "$currentPrefsFile" + "_$i"
                        } else if (splitVals.size > 1) {
                            i = Integer.valueOf(splitVals[1]).toInt()
                            currentPrefsFile = StringBuffer(currentPrefsFile).reverse().toString()
                            currentPrefsFile =
                                currentPrefsFile.replaceFirst(i.toString().toRegex(), (i + 1).toString())
                            currentPrefsFile = StringBuffer(currentPrefsFile).reverse().toString()
                        }
                    }
                }
                userFilenameMap[userId] = currentPrefsFile
                LoginHelper.saveToFile(context, userFilenameMap, "userFilenameMap.bodge")

                return currentPrefsFile
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null

    }

    /**
     * This takes the User ID, and strips it of characters that are not valid in filenames, and of underscores.
     *
     * @param userID the user ID to prepare.
     * @return the prepared filename based on user id.
     */
    private fun prepareFilenameForUserId(userID: String?): String? {
        // Ensure we don't missuse filenames with invalid characters.
        return if (!TextUtils.isEmpty(userID) && userID != null) {
            userID.replace("\\\\|/|:|\\*|\\?|\"|<|>|\\||_".toRegex(), "")
        } else null
    }

    /**
     * Loads the user filenames map, if one exists on memory.
     * @param context required for loading and saving files from memory.
     * @return the HashMap of user filenames retained on memory.
     */
    private fun loadUserFilenameMap(context: Context): HashMap<String?, String?> {
        val fileLoaded =
            LoginHelper.loadFile(context, "userFilenameMap.bodge")
        return if (fileLoaded is HashMap<*, *>) {
            fileLoaded as HashMap<String?, String?>
        } else {
            HashMap()
        }
    }

    /**
     * Gets the Android Id for Logged in user with active subscription
     * @param context of running app.
     * @return the device ID, or an empty string if the user has no store subscription.
     */
    fun getAndroidIdForLoggedInUserWithPurchaseSubs(context: Context): String {
        try {
            if (isLoggedIn() && IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
                val userAndroidId = DeviceUtils.getUdid(context)
                if (userAndroidId != null && userAndroidId.isNotEmpty()) {
                    return userAndroidId
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

}
