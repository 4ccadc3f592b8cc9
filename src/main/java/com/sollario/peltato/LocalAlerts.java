/*
 * Keeps the user's push alert topics in step between a comma-terminated string stored under
 * "pushalerts" in the per-user preferences file, an in-memory list, and the tag set of the
 * UAirship push channel. loadTags rebuilds the list from the stored string, and every method that
 * changes that string calls loadTags again so the list stays current. The access level, read or
 * derived by getUserAccessChannel, sits among those topics, and modifyUserAccessChannel swaps it
 * in both the string and the channel tags. A "1"/"0" flag under "pushActivated" records whether
 * pushes are on.
 */
package com.sollario.peltato;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.peltato.utilities.PeltatoUtils;
import com.sollario.utilities.NetworkUtils;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class LocalAlerts {

    /**
     * Each entry keeps its trailing comma (for example "Breaking News,"), so joining the entries
     * with no separator rebuilds the stored string exactly.
     */
    private static ArrayList<String> mUserTags;

    public static void loadTags(Context context) {
        // A fresh list replaces the old one, so a list returned earlier by getTags does not see
        // this reload.
        mUserTags = new ArrayList<String>();
        String alerts = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE)
                .getString("pushalerts", null);
        if (alerts != null) {
            StringTokenizer st = new StringTokenizer(alerts, ",");
            while (st.hasMoreElements()) {
                // The comma is added back so entries match the stored format:
                // "Alerts,Metered,Breaking News," gives "Alerts,", "Metered,", "Breaking News,".
                mUserTags.add(st.nextToken() + ",");
            }
        }
    }

    public static void saveModifiedTags(Context context) {
        try {
            SharedPreferences share = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE);
            StringBuilder tags = new StringBuilder();
            // Plain concatenation is enough because every entry already ends in a comma.
            for (int i = 0; i < mUserTags.size(); i++) {
                tags.append(mUserTags.get(i));
            }
            SharedPreferences.Editor editor = share.edit();
            editor.putString("pushalerts", tags.toString());
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * loadTags must have run first; otherwise mUserTags is null and the call ends in the catch
     * block. The channel tag is stored without a comma, the list entry with one.
     */
    public static void updateTags(Context context, String tagName, boolean yes) {
        try {
            Set<String> alerts = UAirship.shared().getChannel().getTags();
            if (yes) {
                alerts.add(tagName);
                // The check keeps the list free of duplicates when the same topic is turned on
                // twice.
                if (!mUserTags.contains(tagName + ",")) {
                    mUserTags.add(tagName + ",");
                }
            } else {
                alerts.remove(tagName);
                mUserTags.remove(tagName + ",");
            }
            UAirship.shared().getChannel().setTags(alerts);
            Log.e("pushdebug", "tags: " + UAirship.shared().getChannel().getTags());
            // Writes the whole list back, so the stored string always mirrors mUserTags after a
            // change.
            saveModifiedTags(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void enablePushes(Context context, boolean yes) {
        try {
            SharedPreferences share = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            if (yes) {
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                UAirship.shared().getChannel().setChannelTagRegistrationEnabled(true);
                Log.d("pushdebug", "channelId: " + UAirship.shared().getChannel().getId());
                editor = share.edit();
                editor.putString("pushActivated", "1");
                editor.apply();
            } else {
                UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
                UAirship.shared().getChannel().setChannelTagRegistrationEnabled(false);
                editor = share.edit();
                editor.putString("pushActivated", "0");
                editor.apply();
            }
            editor.putString("pushActivated", yes ? "1" : "0");
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static ArrayList<String> getTags() {
        return mUserTags;
    }

    /**
     * An i of -1 turns pushes on with "Breaking News"; any other value turns them off. Either way
     * the stored alerts are reset to "Alerts,<level>,Breaking News," or "Alerts,<level>,",
     * dropping any other topics.
     */
    public static void onPushAlertClicked(Context context, int i) {
        try {
            String level = getUserAccessChannel(context);

            StringBuilder newAlerts = new StringBuilder();
            newAlerts.append("Alerts,");
            newAlerts.append(level + ",");
            Set<String> alerts = UAirship.shared().getChannel().getTags();
            // The access level is added to the channel tags in both branches, while "Breaking
            // News" is only added here.
            if (i == -1) {
                newAlerts.append("Breaking News,");
                UAirship.shared().getPushManager().setPushEnabled(true);
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                UAirship.shared().getChannel().setChannelTagRegistrationEnabled(true);
                alerts.add(level);
                alerts.add("Breaking News");
                UAirship.shared().getChannel().setTags(alerts);
                SharedPreferences.Editor editor = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE).edit();
                editor.remove("pushalerts");
                editor.putString("pushalerts", newAlerts.toString());
                editor.putString("pushActivated", "1");
                // commit writes synchronously, so the stored string is final before loadTags
                // rereads it below.
                editor.commit();
            } else {
                UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
                UAirship.shared().getChannel().setChannelTagRegistrationEnabled(false);
                alerts.add(level);
                UAirship.shared().getChannel().setTags(alerts);
                SharedPreferences.Editor editor = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE).edit();
                editor.remove("pushalerts");
                editor.putString("pushalerts", newAlerts.toString());
                editor.putString("pushActivated", "0");
                editor.commit();
            }
            // Rebuilds mUserTags from the string just written.
            loadTags(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the level from the app-wide preferences file rather than the per-user one, defaulting
     * to "Metered". It is derived again only while it is "Metered" and a subscription manager
     * exists; any exception yields "Metered".
     */
    public static String getUserAccessChannel(Context context) {
        try {
            MyApplication app = MyApplication.getInstance();
            SharedPreferences share = context.getSharedPreferences(
                    context.getResources().getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            String level = share.getString("accessLevel", "Metered");

            if (level.equals("Metered") && app.getSubscriptionManager() != null) {


                int isGooglePlay = PeltatoUtils.checkIfGoogle();
                boolean hasLoaded = share.getBoolean("isSubscriber", false);

                if (app.getSubscriptionManager().requestPermission("00000000-0000-0000-0000-000000000000", "")) {

                    // The isSubscriber flag is set only once, and only while online, so a later
                    // offline check can still rely on it.
                    if (NetworkUtils.isConnected(context) && isGooglePlay == 1 && !hasLoaded) {
                        hasLoaded = true;
                        SharedPreferences.Editor editor = share.edit();
                        editor.putBoolean("isSubscriber", hasLoaded);
                        editor.apply();
                    }
                    // A checkIfGoogle result of 1 maps to "Kindle"; every other result maps to
                    // "GooglePlay".
                    if (isGooglePlay == 1) {
                        level = "Kindle";
                    } else {
                        level = "GooglePlay";
                    }
                } else {
                    // When the permission check fails offline, an earlier recorded subscription
                    // still gives "Kindle"; otherwise the level stays "Metered".
                    if (isGooglePlay == 1 && !NetworkUtils.isConnected(context) && hasLoaded) {
                        level = "Kindle";
                    }
                }
            }

            return level;

        } catch (Exception ex) {
            ex.printStackTrace();
            return "Metered";
        }
    }

    public static void modifyUserAccessChannel(Context context) {
        modifyUserAccessChannel(context, getUserAccessChannel(context));
    }


    /**
     * Does nothing unless UAirship is running, the stored alerts are non-empty, and they do not
     * already contain newLevel as a substring.
     */
    public static void modifyUserAccessChannel(Context context, String newLevel) {
        try {

            if (UAirship.isFlying()) {
                context.getResources().getString(R.string.sharedPreferences);

                SharedPreferences share = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE);

                String alerts = share.getString("pushalerts", null);
                Set<String> tags = UAirship.shared().getChannel().getTags();
                if (TextUtils.isEmpty(alerts) || alerts.contains(newLevel)) {
                    return; // nothing to modify
                }

                // Access levels that may already sit in the stored alerts and the channel tags.
                ArrayList<String> channels = new ArrayList<String>();
                channels.add("Metered");
                channels.add("Comp");
                channels.add("Digital");
                channels.add("FreeTrial");
                channels.add("GooglePlay");
                channels.add("Kindle");
                channels.add("Premium1");

                boolean replaceMade = false;

                // replace every known channel found in the stored alerts
                Iterator<String> it = channels.iterator();
                String currentChannel = "";
                while (it.hasNext()) {
                    currentChannel = it.next();
                    // Matching is by substring, so for newLevel "Kindle" the string
                    // "Alerts,Metered,Breaking News," becomes "Alerts,Kindle,Breaking News," and
                    // the "Metered" tag is swapped for "Kindle".
                    if (alerts.contains(currentChannel)) {
                        alerts = alerts.replace(currentChannel, newLevel);
                        tags.remove(currentChannel);
                        tags.add(newLevel);
                        replaceMade = true;
                    }
                }
                // a channel was replaced, just save the result
                if (replaceMade) {
                    UAirship.shared().getChannel().setTags(tags);
                    share.edit().putString("pushalerts", alerts).apply();
                } else { // add the new newLevel to the tags
                    // No known level was present, so newLevel is inserted as the second token,
                    // after the leading one (normally "Alerts"): "Alerts,Breaking News," becomes
                    // "Alerts,Kindle,Breaking News,".
                    ArrayList<String> ss = new ArrayList<String>();
                    StringTokenizer st = new StringTokenizer(alerts, ",");
                    while (st.hasMoreElements()) {
                        ss.add(st.nextToken());
                    }

                    ss.add(1, newLevel);
                    tags.add(newLevel);
                    StringBuilder sb = new StringBuilder();

                    Iterator<String> it2 = ss.iterator();
                    while (it2.hasNext()) {
                        sb.append(it2.next() + ",");
                    }

                    UAirship.shared().getChannel().setTags(tags);
                    share.edit().putString("pushalerts", sb.toString()).apply();
                }
                // Refreshes mUserTags from the rewritten string.
                loadTags(context);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the stored value "1" counts as enabled; a missing, empty or other value, or any
     * exception, gives false.
     */
    public static boolean isPushAlertsEnabled(Context context) {
        try {
            SharedPreferences share = context.getSharedPreferences(User.getUserPreferenceFilename(context), Context.MODE_PRIVATE);
            String value = share.getString("pushActivated", null);

            if (!TextUtils.isEmpty(value)) {
                return value.equals("1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the app-wide preferences file, so the flag does not depend on the per-user file that
     * holds the alerts.
     */
    public static boolean hasShownFollowingMessage(Context context) {
        try {
            SharedPreferences share = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            return share.getBoolean("seenFollowingAlertsMessage", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static void setHasShownFollowingMessage(Context context, boolean yes) {
        try {
            SharedPreferences share = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
            share.edit().putBoolean("seenFollowingAlertsMessage", yes).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
