package com.sollario.peltato.reader.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.sollario.peltato.components.Listeners
import com.sollario.peltato.R
import com.sollario.peltato.reader.ui.data.ShareIntentListAdapter
import com.sollario.peltato.tracking.OmnitureModel
import com.sollario.peltato.tracking.OmnitureSource
import com.sollario.peltato.tracking.OmnitureTracking
import com.sollario.peltato.utilities.PeltatoUtils
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The context may be a non-Activity; share intents then get FLAG_ACTIVITY_NEW_TASK.
 */
class NativeShareHelper(activity: Context?) {

    var mActivity: Context? = activity
    private var nativeHijacked: Dialog? = null
    private var shareOpened: Boolean = false

    /* ----------------------------------------------------------------
    Custom dialog presenting list of available share
    intents with only a recipient and no subject/content
    ---------------------------------------------------------------- */
    fun setupHijacker(emailTo: String?): Dialog? {
        // Recipient only, and encodeSubject is false, so the email body holds the link alone.
        return setupHijacker(emailTo, null, null, null, false)
    }

    /* ----------------------------------------------------------------
    Custom dialog presenting list of available share
    intents for website share with subject and content (no TO)
    ---------------------------------------------------------------- */
    fun setupHijacker(
        subject: String?, emailContent: String?
    ): Dialog? {
        return setupHijacker(subject, emailContent, null)
    }

    /* ----------------------------------------------------------------
    Custom dialog presenting list of available share
    intents for website share with subject and content (no TO) with
    optional omniture tracking
    ---------------------------------------------------------------- */
    fun setupHijacker(
        subject: String?, emailContent: String?, omniture: OmnitureModel?
    ): Dialog? {
        // No recipient; the 4-argument overload sets encodeSubject to true.
        return setupHijacker(null, subject, emailContent, omniture)
    }

    /* ----------------------------------------------------------------
    Custom dialog presenting list of available share
    intents for website share with an encoded subject
    ---------------------------------------------------------------- */
    fun setupHijacker(
        emailTo: String?, subject: String?, emailContent: String?, omniture: OmnitureModel?
    ): Dialog? {
        return setupHijacker(emailTo, subject, emailContent, omniture, true)
    }


    /* ----------------------------------------------------------------
    Custom dialog presenting list of available share
    intents for website share
    ---------------------------------------------------------------- */
    fun setupHijacker(
        emailTo: String?, subject: String?, emailContent: String?, omniture: OmnitureModel?, encodeSubject: Boolean
    ): Dialog? {
        //If already opened, then return it
        if (shareOpened) {
            return nativeHijacked;
        }
        try {
            //Create mail intent
            val emailIntent = Intent()
            emailIntent.setAction(Intent.ACTION_SEND)

            if (!TextUtils.isEmpty(emailTo)) {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
            }
            // Stays empty when no subject is given. The click handler receives this plain-text
            // value, so its empty-subject checks test this string.
            var subjectStr = ""
            if (!TextUtils.isEmpty(subject)) {
                subjectStr =
                //If a subject with html was provided, then convert it to text to remove the html
                    Html.fromHtml(subject).toString()
            }
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectStr)

            emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent)
            // The text/plain type must be set before the query below, because it decides which
            // apps are listed.
            emailIntent.setType("text/plain")

            // Find the activities that can handle the share intent
            val packageManager: PackageManager? = mActivity?.packageManager
            val activities: MutableList<ResolveInfo>?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activities = packageManager?.queryIntentActivities(
                    emailIntent, PackageManager.ResolveInfoFlags.of(
                        0L
                    )
                )
            } else {
                @Suppress("deprecation")
                activities = packageManager?.queryIntentActivities(
                    emailIntent, 0
                )
            }
            // If the adapter list is null, nothing is added and the dialog shows no targets.
            val mListAdapter: ShareIntentListAdapter = ShareIntentListAdapter()
            if (activities != null) {
                mListAdapter.mList?.addAll(activities)
            }
            mListAdapter.mOnClicked = View.OnClickListener { view ->
                try {
                    // Each row carries its ResolveInfo under tag_metaItem; clicks on rows without
                    // one are ignored.
                    if (view.getTag(R.id.tag_metaItem) is ResolveInfo) {
                        val info: ResolveInfo = view.getTag(
                            R.id.tag_metaItem
                        ) as ResolveInfo
                        onHijackedItemClicked(
                            info,
                            emailTo,
                            subjectStr,
                            emailContent,
                            omniture,
                            encodeSubject
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Build the dialog listing the share targets
            nativeHijacked = Dialog(mActivity!!)
            nativeHijacked!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            nativeHijacked?.setCanceledOnTouchOutside(true)
            nativeHijacked?.setCancelable(true)
            nativeHijacked?.setContentView(R.layout.dialog_nativesharehijacker)
            val listViewShare = nativeHijacked!!.findViewById<RecyclerView>(
                R.id.layout_recyclerview
            )!!
            listViewShare.layoutManager = LinearLayoutManager(mActivity)
            listViewShare.addItemDecoration(
                DividerItemDecoration(
                    mActivity, DividerItemDecoration.VERTICAL
                )
            )
            listViewShare.adapter = mListAdapter
            nativeHijacked?.setOnDismissListener { shareOpened = false }
            nativeHijacked!!.show()
            shareOpened = true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return nativeHijacked
    }

    /*
    Handle when a share option is clicked
    */
    private fun onHijackedItemClicked(
        info: ResolveInfo, emailTo: String?, subject: String?, emailBody: String?, moduleOmnitureModel: OmnitureModel?, encodeSubject: Boolean
    ) {
        try {
            //Close the share options dialog
            nativeHijacked?.dismiss()
            //Start the share activity
            if (info.activityInfo.name.contains("email") || info.activityInfo.name.contains("Gmail") || info.activityInfo.name.contains(
                    "Y! Mail"
                ) || info.activityInfo.name.lowercase(
                    Locale.ROOT
                ).contains("messagecomposer")
            ) {
                // The line breaks are escaped twice. Html.fromHtml below turns "&lt;br/&gt;" into
                // the literal text "<br/>", and SendEmail's own Html.fromHtml then renders that as
                // a line break.
                var sbody = "&lt;br/&gt;&lt;br/&gt;" + mActivity!!.resources.getString(
                    R.string.email_summarystarter
                )
                //Append the subject with the link, or the link alone
                sbody += if (encodeSubject) " $subject ($emailBody)" else " $emailBody"
                sbody += "&lt;br/&gt;&lt;br/&gt;" + mActivity?.resources?.getString(R.string.SentByApp)

                // With a recipient, the composed body is not sent; only address and subject are
                // passed.
                if (!TextUtils.isEmpty(emailTo)) {
                    //email to was set up
                    SendEmail(info, emailTo, subject, null)
                } else if ("" != subject) {
                    SendEmail(
                        info, mailTo = null,
                        mActivity?.resources?.getString(
                            R.string.email_subjectstarter
                        ) + " $subject", Html.fromHtml(sbody).toString()
                    )
                } else if ("" != emailBody) {
                    //Send the email with no subject
                    SendEmail(info, Html.fromHtml(sbody).toString())
                }
            } else {
                val intent = Intent(Intent.ACTION_SEND)
                if (mActivity !is Activity) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The explicit component opens the chosen app directly, without a system chooser.
                intent.setClassName(
                    info.activityInfo.packageName, info.activityInfo.name
                )
                if (!TextUtils.isEmpty(subject)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                }
                // Any package whose name contains "twitter" gets text that includes the subject
                // and the @Peltato mention.
                if (info.activityInfo.packageName.contains(
                        "twitter"
                    )
                ) {
                    // Either share the link as given or shorten it first, depending on configuration
                    if (mActivity!!.resources.getBoolean(
                            R.bool.twitterShare_useShareLinksFromFeed
                        )
                    ) {
                        // Twitter with shared links (also include mention to twitter w/ @Peltato)
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            subject + " " + emailBody + " via @Peltato "
                        )
                        intent.setType("text/plain")
                        mActivity?.startActivity(intent)
                    } else {
                        //For twitter  - attempt to shorten the url
                        val initialBodyJson = JSONObject()
                        // The short link is read from the "id" field of the response. If that
                        // field is missing, getString throws, the exception is caught, and nothing
                        // is shared.
                        initialBodyJson.put("longUrl", emailBody)
                        // This call is asynchronous, so the share below is tracked before the
                        // Twitter app starts.
                        PeltatoUtils.shortenUrl(
                            mActivity!!,
                            initialBodyJson,
                            object : Listeners.RegFinishedListener {
                                override fun onFinished(json: JSONObject) {
                                    try {
                                        intent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            subject + " " + json.getString(
                                                "id"
                                            ) + " via @Peltato "
                                        )
                                        intent.setType("text/plain")
                                        mActivity?.startActivity(intent)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }

                                // If shortening fails, the original link is shared instead.
                                override fun onErrored(error: VolleyError) {
                                    try {
                                        //Shortening failed, share the original link
                                        intent.putExtra(
                                            Intent.EXTRA_TEXT,
                                            subject + " " + emailBody + " via @Peltato "
                                        )
                                        intent.setType("text/plain")
                                        mActivity?.startActivity(intent)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            })
                    }
                } else {
                    //Share the link as the text
                    intent.putExtra(
                        Intent.EXTRA_TEXT, emailBody
                    )
                    intent.setType("text/plain")
                    mActivity!!.startActivity(intent)
                }
            }

            //Track the share - if the model is provided
            if (moduleOmnitureModel != null) {
                // Skipped when startActivity throws above, because the outer catch runs instead.
                trackShare(info, moduleOmnitureModel)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun trackShare(info: ResolveInfo, model: OmnitureModel?) {
        try {
            if (model != null) {
                val contextData: MutableMap<String, String> = LinkedHashMap()
                // The app label is lowercased with Locale.ROOT so that the tracked value does not
                // depend on the device language.
                contextData["shareType"] = info.activityInfo.applicationInfo.loadLabel(
                    mActivity!!.packageManager
                ).toString().lowercase(Locale.ROOT)
                OmnitureTracking.trackAction(
                    "shareType", model, OmnitureSource.App, contextData
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /* ----------------------------------------------------------------
    Send email with specifically selected App
    Optional recipient, subject and content
     ---------------------------------------------------------------- */
    fun SendEmail(
        info: ResolveInfo, mailTo: String?, subject: String?, emailContent: String?
    ) {
        // Empty or null recipient, subject or content fields are left out of the intent.
        try {
            val intent = Intent(Intent.ACTION_SEND)
            if (!TextUtils.isEmpty(mailTo)) {
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
            }
            if (!TextUtils.isEmpty(subject)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (!TextUtils.isEmpty(emailContent)) {
                // The HTML is parsed into styled text, so line breaks reach the mail app as
                // formatting.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailContent))
            }
            intent.setType("text/plain")
            intent.setClassName(
                info.activityInfo.packageName, info.activityInfo.name
            )
            //A context that is not an activity needs a new task to start the activity
            if (mActivity !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mActivity!!.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /* ----------------------------------------------------------------
    Send email with specifically selected App
    No address or subject provided
     ---------------------------------------------------------------- */
    fun SendEmail(
        info: ResolveInfo, emailContent: String?
    ) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailContent))
            intent.setType("text/plain")
            intent.setClassName(
                info.activityInfo.packageName, info.activityInfo.name
            )
            //A context that is not an activity needs a new task to start the activity
            if (mActivity !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (mActivity !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mActivity!!.startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
