/*
 * Works out a reader's access level at startup and handles login, profile download and small
 * object files. verifyLogin chooses between full access, partial access with free credits, or a
 * fresh network login. Before it calls performLogin it stores its listener in mExternalListener,
 * and performLogin's Retrofit callbacks later report ReloadContent or DoNothing to that listener.
 * A successful login saves the returned user data, updates alert channels and tracks a logon
 * event. updateAirshipUser pushes the user id and access-level attributes to Airship, and
 * saveToFile and loadFile serialize objects to and from the app's private file directory.
 */
package com.sollario.peltato.datalayer.api

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.sollario.peltato.DefaultPreferenceManager
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.DataLayer
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.newsdayv6.models.LoginDataModel
import com.sollario.peltato.newsdayv6.models.LoginRequest
import com.sollario.peltato.newsdayv6.models.UserProfileData
import com.sollario.peltato.push.LocalAlerts
import com.sollario.peltato.reader.ReaderListeners
import com.sollario.peltato.tracking.MatherTracking
import com.sollario.peltato.utilities.Consts
import com.sollario.peltato.utilities.PeltatoEnums
import com.sollario.peltato.utilities.Utils
import com.sollario.subscriptionsdk.PS_SubscriptionManager
import com.sollario.utilities.NetworkUtils
import com.urbanairship.UAirship
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Response

object LoginHelper {
    /**
     * Shared by verifyLogin and performLogin. verifyLogin sets it before a re-check and nothing
     * here clears it, so a later performLogin call from elsewhere still notifies the same
     * listener.
     */
    var mExternalListener: ReaderListeners.LoginListener? = null
    const val LOGIN_VIEW_TYPE = "LoginViewType"

    /**
     * The checks run in order and each ends the call once it reports: subscription manager
     * permission, then an offline store subscription, then stored credentials. Every path calls
     * listener synchronously with DoNothing except the re-login path, where the result arrives
     * later through performLogin's callback.
     */
    fun verifyLogin(dataLayer: DataLayer, context: Context, listener: ReaderListeners.LoginListener?, subscriptionManager: PS_SubscriptionManager?) {
        DefaultPreferenceManager.init(context)
        val prefs = DefaultPreferenceManager.sharedPreferences
        if (subscriptionManager != null) {
            val isGoogle = Utils.checkIfGoogle()
            // Access already granted by the subscription manager
            if (subscriptionManager.requestPermission("00000000-0000-0000-0000-000000000000", "")) {
                UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.FULLACCESS)
                listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
                return
            }
            // Offline: check for a subscription held through the store
            else if (isGoogle == 1 && !NetworkUtils.isConnected(context) && IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
                UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.FULLACCESS)
                listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
                return
            }
        }
        val userName = UserProfile.retrieveUserId(context)
        val userEmailId = UserProfile.getUserData(context, "emailAddress")
        // Offline, a stored user id other than "UNKNOWN_USER", or any stored email, is enough for
        // full access. Without either, the user gets partial access and the free credit system is
        // set up.
        if (!NetworkUtils.isConnected(context)) {
            if (!TextUtils.isEmpty(userName) && userName != "UNKNOWN_USER" || !TextUtils.isEmpty(userEmailId)) {
                UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.FULLACCESS)
                listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
            } else {
                UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.PARTIALACCESS)
                UserProfile.initializeFreeCreditSystem(context)
                listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
            }
        } else {
            if (!TextUtils.isEmpty(userName) && userName != "UNKNOWN_USER" || !TextUtils.isEmpty(userEmailId)) {
                // Get Check User value ...
                var checkUserAfterMillis = TimeUnit.DAYS.toMillis(7)
                dataLayer.navFeed?.checkUser?.let {
                    checkUserAfterMillis = TimeUnit.DAYS.toMillis(it.toLong())
                }
                // With no "lastLoginTime" stored (-1), passedMillis stays equal to the interval,
                // so the comparison below is true and a login happens at once. With a 7-day
                // interval, a check 8 days ago triggers a re-login, while one 2 days ago only
                // re-saves the stored login data.
                val prevUserCheckTime = prefs.getLong("lastLoginTime", -1L)
                var passedMillis = checkUserAfterMillis
                if (prevUserCheckTime != -1L) {
                    passedMillis = System.currentTimeMillis() - prevUserCheckTime
                }
                if (passedMillis >= checkUserAfterMillis) {
                    val password = UserProfile.getUserData(context, "password")
                    mExternalListener = listener
                    // Replays the stored email and password. No direct listener is passed, so only
                    // mExternalListener hears the outcome.
                    performLogin(context, dataLayer, userEmailId, password, false, null)
                } else {
                    // Login still recent: re-save the stored login data
                    UserProfile.saveLoginData(context, userName)
                    listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
                }
            } else {
                UserProfile.setUserAccessLevel(PeltatoEnums.UserAccessLevel.PARTIALACCESS)
                UserProfile.initializeFreeCreditSystem(context)
                listener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
            }
        }
    }

    /**
     * Builds the URL by putting the stored email into the {EMAIL} placeholder; userEmail!! throws
     * if no email is stored. Online, a cancelable progress dialog is shown and is dismissed in
     * both callbacks. Offline, success is reported at once with a profile built from the stored
     * email and zip code, with empty strings in the first two fields.
     */
    fun downloadProfile(context: Context, api: PeltatoApiService, listener: ReaderListeners.IndividualStuffsDownloadListerner) {
        var userEmail = UserProfile.getUserData(context, "emailAddress")
        val url = context.resources.getString(R.string.urls_profile).replace("{EMAIL}", userEmail!!)

        if (NetworkUtils.isConnected(context)) {
            val dialogBinding = LayoutInflater.from(context).inflate(R.layout.progress_loading, null)
            var alertDialogBuilder = AlertDialog.Builder(context)
                .setCancelable(true)
                .setView(dialogBinding)
            alertDialogBuilder.setCancelable(true)
            var dialog = alertDialogBuilder.create()
            dialog.show()
            dialog.window?.setLayout(600, ViewGroup.LayoutParams.WRAP_CONTENT)

            api.downloadProfile(url).enqueue(object : retrofit2.Callback<UserProfileData> {
                override fun onFailure(responce: retrofit2.Call<UserProfileData>, error: Throwable) {
                    dialog?.dismiss()
                    listener?.downloadFailed(url, null)
                }

                override fun onResponse(call: Call<UserProfileData>, responce: Response<UserProfileData>) {
                    dialog?.dismiss()
                    val response = responce.body()
                    // A non-2xx status or an empty body is reported the same way as a network
                    // failure, passing the URL to downloadFailed.
                    if (responce.isSuccessful && response != null)
                        listener?.downloadSuccessful(response)
                    else
                        listener?.downloadFailed(url, null)
                }
            })

        } else {
            // Offline: build the profile from stored data
            val userZip = UserProfile.getUserData(context, "zipCode")
            val model = UserProfileData("", "", userEmail, userZip)
            listener?.downloadSuccessful(model)
        }
    }

    /**
     * Uses Java serialization, so any exception, including one from content that cannot be
     * serialized, is printed and swallowed. The file is opened, and so emptied, before the object
     * is written.
     */
    fun saveToFile(context: Context, content: Any?, fileName: String?) {
        try {
            val fileout = context.getFileStreamPath(fileName)
            FileOutputStream(fileout).use { outStream ->
                ObjectOutputStream(outStream).use { out ->
                    out.writeObject(content)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Returns null when the file does not exist or reading fails. Otherwise it returns the
     * deserialized object, which the caller must cast.
     */
    fun loadFile(context: Context, fileName: String?): Any? {
        try {
            var filein = context.getFileStreamPath(fileName)
            if (filein.exists()) {
                FileInputStream(filein).use { outStream ->
                    ObjectInputStream(outStream).use { out ->
                        return out.readObject()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Does nothing when offline, so neither listener is called in that case. faceEnabled is only
     * passed through to saveUserDataInPreferences.
     */
    fun performLogin(context: Context, dataLayer: DataLayer, emailId: String?, password: String?, faceEnabled: Boolean = false, listener: ReaderListeners.IndividualStuffsDownloadListerner?) {
        if (NetworkUtils.isConnected(context)) {
            val url = context.resources.getString(R.string.user_login_url)
            dataLayer.api.performLogin(url, LoginRequest(emailId, password)).enqueue(object : retrofit2.Callback<LoginDataModel> {
                override fun onResponse(call: Call<LoginDataModel>, response: Response<LoginDataModel>) {
                    val model = response.body()
                    if (response.isSuccessful && model != null) {
                        // Any successful response with a body reports ReloadContent and
                        // downloadSuccessful before its status is checked. An "auth-failed" body
                        // therefore still reaches the listeners as a success.
                        mExternalListener?.loginResult(PeltatoEnums.LoginCheckReaction.ReloadContent)
                        listener?.downloadSuccessful(model)
                        if (model.status.equals("success", true)) {
                            val oldUser = UserProfile.retrieveUserId(context)
                            if (oldUser != null && oldUser == model.userid) {
                                UserProfile.logoutUser(context)
                            }
                            // emailId and password are asserted non-null here, so a null from the
                            // caller throws inside the callback.
                            UserProfile.saveUserDataInPreferences(context, emailId!!, password!!, model, faceEnabled)
                            LocalAlerts.modifyUserAccessChannel(context)
                            
                            // Track the logon event
                            val eventData = mutableMapOf<String, Any>()
                            eventData["category"] = "registration"
                            eventData["action"] = "logon"
                            model.userid?.let { eventData["userid"] = it }
                            MatherTracking.trackEvent(context, eventData)
                            
                            Log.e("Login", "Success")
                        } else if (model.status.equals("auth-failed", true)) {
                            UserProfile.logoutUser(context)
                        }
                    } else {
                        mExternalListener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
                        listener?.downloadFailed(url, null)
                    }
                }

                override fun onFailure(call: Call<LoginDataModel>, error: Throwable) {
                    Log.e("Login", "Failed")
                    mExternalListener?.loginResult(PeltatoEnums.LoginCheckReaction.DoNothing)
                    listener?.downloadFailed(url, null)
                }
            })
        }
    }

    /**
     * The default argument reads the current access level at call time. Null or PARTIALACCESS maps
     * to "not logged in", with articlemeter set to FREECREDIT_MAXIMUM minus mFreeCreditCnt. Any
     * other level maps to "print" and sends the stored email instead. The contact is identified
     * only when the user id differs from Consts.DEFAULTUSERID, and any exception is printed and
     * ignored.
     */
    fun updateAirshipUser(context: Context, userAccessLevel: PeltatoEnums.UserAccessLevel? = UserProfile.userAccessLevel.value) {
        try {
            val userName = UserProfile.retrieveUserId(context)
            val emailId = UserProfile.getUserData(context, "emailAddress") ?: ""
            UAirship.shared().apply {
                userName?.takeIf { it != Consts.DEFAULTUSERID }?.let { contact.identify(it) }
                val value: String = if (userAccessLevel == null || userAccessLevel == PeltatoEnums.UserAccessLevel.PARTIALACCESS) "not logged in" else "print"
                channel.editAttributes().apply {
                    setAttribute("useraccesslevel", value)
                    if (value == "not logged in") {
                        setAttribute("articlemeter", UserProfile.FREECREDIT_MAXIMUM - UserProfile.mFreeCreditCnt)
                    } else {
                        setAttribute("email", emailId)
                    }
                }.apply()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
