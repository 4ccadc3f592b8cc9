/*
 * Keeps the user's push-alert tags in three places at once: a static in-memory list, a
 * comma-joined string under the "pushalerts" preference key, and the UAirship channel tag set.
 * loadTags fills the list from the stored string and must run before getTags, getCsvTags,
 * updateTags or saveModifiedTags, because the list starts as null. updateTags changes one tag in
 * both the channel set and the list, then rewrites the stored string. modifyUserAccessChannel
 * instead edits the stored string directly to swap the access-level entry, and reloads the list
 * afterwards. getUserAccessChannel works out that access level from stored flags and the
 * subscription manager.
 */
package com.sollario.peltato.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.peltato.PushPreferenceManager;
import com.sollario.peltato.iap.IAPInstance;
import com.sollario.peltato.utilities.Utils;
import com.sollario.subscriptionsdk.PS_SubscriptionManager;
import com.sollario.utilities.NetworkUtils;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class LocalAlerts {

	private static final String TAG = LocalAlerts.class.getSimpleName();
	public static String DEFAULT_SEGMENT = "Breaking News";
	/**
	 * Each entry keeps its trailing comma, so the stored string is simply the entries
	 * concatenated; null until loadTags runs.
	 */
	private static ArrayList<String> mUserTags = null;

	/**
	 * Replaces the list on each call rather than appending to it. StringTokenizer skips empty
	 * tokens, so "Breaking News,Metered," loads as ["Breaking News,", "Metered,"]; a missing key
	 * leaves the list empty.
	 */
	public static void loadTags(Context mContext) {
		mUserTags = new ArrayList<>();
		PushPreferenceManager.INSTANCE.init(mContext);
		String tags = PushPreferenceManager.INSTANCE.getString("pushalerts", null);
		if (tags != null) {
			StringTokenizer st = new StringTokenizer(tags, ",");
			while (st.hasMoreElements()) {
				mUserTags.add(st.nextToken() + ",");
			}
		}
	}

	public static void saveModifiedTags(Context mContext) {
		try {
			PushPreferenceManager.INSTANCE.init(mContext);
			SharedPreferences mPrefs = PushPreferenceManager.INSTANCE.getSharedPreferences();
			StringBuilder sb = new StringBuilder();
			// Every entry already ends in a comma, so plain concatenation writes back the same
			// format loadTags reads; an empty list stores an empty string.
			for (int i = 0; i < mUserTags.size(); i++) {
				sb.append(mUserTags.get(i));
			}

			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString("pushalerts", sb.toString());
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies one toggle to both the channel tag set and the local list, then persists the list.
	 * Selecting adds the comma-suffixed form only if it is absent, so repeated selection does not
	 * duplicate it; deselecting removes one matching entry. The "version6" tag is added on every
	 * call, whichever way the toggle goes.
	 */
	public static void updateTags(Context mContext, String tag, boolean isSelected) {
		try {
			Set<String> tags = UAirship.shared().getChannel().getTags();
			if (isSelected) {
				tags.add(tag);
				if (!mUserTags.contains(tag + ",")) mUserTags.add(tag + ",");
			} else {
				tags.remove(tag);
				mUserTags.remove(tag + ",");
			}
			tags.add("version6");
			UAirship.shared().getChannel().setTags(tags);

			Log.d(TAG, "tags: " + UAirship.shared().getChannel().getTags());
			saveModifiedTags(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live list itself, entries still comma-suffixed, so a caller's changes reach
	 * whatever saveModifiedTags writes next.
	 */
	public static List<String> getCsvTags() {
		return mUserTags;
	}

	public static List<String> getTags() {
		return removeTrailingCommas(mUserTags);
	}

	/**
	 * Builds a new list and drops one trailing comma per entry: "Sports," becomes "Sports" and
	 * "a,," becomes "a,"; null entries are copied as null.
	 */
	public static List<String> removeTrailingCommas(List<String> array) {
		List<String> retTags = new ArrayList<String>();
		for (String tag : array) {
			if (tag != null && tag.endsWith(",")) {
				retTags.add(tag.substring(0, tag.length() - 1));
			} else {
				retTags.add(tag);
			}
		}
		return retTags;
	}

	/**
	 * Any stored level other than "Metered" is returned as is, and so is "Metered" when there is
	 * no subscription manager. Otherwise the result turns on requestPermission and on whether
	 * checkIfGoogle returns 1. With permission granted, a value other than 1 gives "GooglePlay"
	 * and 1 gives the tag returned at the end of that branch. With permission refused, that same
	 * tag comes back only for 1 while offline with isSubscriber set; otherwise the stored level
	 * comes back. Any exception gives "Metered".
	 */
	public static String getUserAccessChannel(Context context) {
		try {
			PushPreferenceManager.INSTANCE.init(context);
			SharedPreferences mPrefs = PushPreferenceManager.INSTANCE.getSharedPreferences();
			String level = mPrefs.getString("accessLevel", "Metered");
			if (level.equals("Metered")) {
				PS_SubscriptionManager mPS_SubscriptionManager = IAPInstance.INSTANCE.getInstance().getSubscriptionManager();
				if (mPS_SubscriptionManager != null) {
					int isgoogle = Utils.INSTANCE.checkIfGoogle();
					boolean isSubscriber = mPrefs.getBoolean("isSubscriber", false);
					if (mPS_SubscriptionManager.requestPermission("00000000-0000-0000-0000-000000000000", "")) {
						// The subscriber flag is written only while online; the refused-permission
						// path later reads it to answer while offline.
						if (NetworkUtils.isConnected(context) && (isgoogle == 1 && !isSubscriber)) {
							SharedPreferences.Editor mEditor = mPrefs.edit();
							mEditor.putBoolean("isSubscriber", true);
							mEditor.apply();
						}
						if (isgoogle != 1) {
							return "GooglePlay";
						}
					} else {
						if (isgoogle == 1 && !NetworkUtils.isConnected(context) && isSubscriber) {
							return "Kindle";
						}
						return level;
					}
					return "Kindle";
				}
			}
			return level;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Metered";
	}

	/**
	 * Derives the level and applies it in one step.
	 */
	public static void modifyUserAccessChannel(Context context) {
		modifyUserAccessChannel(context, getUserAccessChannel(context));
	}

	/**
	 * Rewrites the access-level entry of the stored tag string and mirrors the change in the
	 * channel tag set. It does nothing unless UAirship is already flying.
	 */
	public static void modifyUserAccessChannel(Context context, String newAccessLevel) {
		try {
			if (UAirship.isFlying()) {
				PushPreferenceManager.INSTANCE.init(context);
				SharedPreferences prefs = PushPreferenceManager.INSTANCE.getSharedPreferences();
				String tags = prefs.getString("pushalerts", null);
				Set<String> channelTags = UAirship.shared().getChannel().getTags();
				boolean fixedTags = false;

				// Nothing happens when no tags are stored, or when the stored string already
				// holds the new level as an entry.
				if (!TextUtils.isEmpty(tags) && !("," + tags + ",").contains("," + newAccessLevel + ",")) {

					// Known access-level names; an entry equal to any of them counts as an old
					// level to replace.
					ArrayList<String> accessTagsList = new ArrayList<String>();
					accessTagsList.add("Metered");
					accessTagsList.add("Comp");
					accessTagsList.add("Digital");
					accessTagsList.add("FreeTrial");
					accessTagsList.add("GooglePlay");
					accessTagsList.add("Kindle");
					accessTagsList.add("Premium1");

					for (String oldTag : accessTagsList) {
						// Wrapping in commas lets an entry match whole at either end, and the wrap
						// is rebuilt from the updated string on each pass. Example with the new
						// level "Digital": "Breaking News,Metered," wraps to ",Breaking
						// News,Metered,,", the replace gives ",Breaking News,Digital,,", and
						// trimming one character from each side leaves "Breaking News,Digital,".
						String wrapped = "," + tags + ",";
						if (wrapped.contains("," + oldTag + ",")) {
							// replace swaps every comma-delimited entry equal to the old name.
							tags = wrapped.replace("," + oldTag + ",", "," + newAccessLevel + ",");
							tags = tags.substring(1, tags.length() - 1);
							// Remove comes before add, so if the new level itself is met later in
							// the list, that pass still leaves it in the channel set.
							channelTags.remove(oldTag);
							channelTags.add(newAccessLevel);
							fixedTags = true;
						}
					}

					if (fixedTags) {
						channelTags.add("version6");
						UAirship.shared().getChannel().setTags(channelTags);

						prefs.edit().putString("pushalerts", tags).apply();
					} else {
						// No known level was found, so the new level goes in as the second entry:
						// "Breaking News,Sports," becomes "Breaking News,Digital,Sports,". A
						// string of only commas gives no tokens, so the insert at index 1 throws
						// and the catch ends the call with nothing saved.
						ArrayList<String> allChannels = new ArrayList<String>();
						StringTokenizer st = new StringTokenizer(tags, ",");
						while (st.hasMoreElements()) {
							allChannels.add(st.nextToken());
						}

						allChannels.add(1, newAccessLevel);
						channelTags.add(newAccessLevel);
						channelTags.add("version6");

						StringBuilder sb = new StringBuilder();
						for (String newTag : allChannels) {
							sb.append(newTag + ",");
						}

						UAirship.shared().getChannel().setTags(channelTags);
						// The stored string changes here, and mUserTags is reloaded from it below.
						prefs.edit().putString("pushalerts", sb.toString()).apply();
					}
					loadTags(context);
					Log.d(TAG, " modifyUserAccessChannel tags: " + UAirship.shared().getChannel().getTags());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answers false when the flag was never set or the read fails.
	 */
	public static boolean hasShownFollowingMessage(Context context) {
		try {
			PushPreferenceManager.INSTANCE.init(context);
			SharedPreferences prefs = PushPreferenceManager.INSTANCE.getSharedPreferences();
			return prefs.getBoolean("seenFollowingAlertsMessage", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void setHasShownFollowingMessage(Context context, boolean bool) {
		try {
			PushPreferenceManager.INSTANCE.init(context);
			SharedPreferences prefs = PushPreferenceManager.INSTANCE.getSharedPreferences();
			prefs.edit().putBoolean("seenFollowingAlertsMessage", bool).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
