/*
 * Models the navigation feed as one data class whose nullable properties map JSON keys through
 * Gson's SerializedName. The feed holds screens, paywall, section lists, tab bars, theme and
 * settings, and toJson writes it back out under the same key names.
 */
package com.sollario.peltato.datalayer.model.nav

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so any key may be absent. checkUser and recentlyVisitedItemCount
 * default to 1 and 5 only when a constructor call omits them.
 */
data class NavigationFeed(
        @SerializedName("articleCount") val articleCount: Int?,
        @SerializedName("coverScreen") val coverScreen: CoverScreen?,
        @SerializedName("loginScreen") val loginScreen: LoginScreen?,
        @SerializedName("paywall") val paywall: Paywall?,
        @SerializedName("subscriptionTerms") val subscriptionTerms: SubscriptionTerms?,
        @SerializedName("quickLinks") val quickLinks: List<TabBar>?,
        @SerializedName("sections") val sections: List<Section>?,
        @SerializedName("tabBar") val tabBar: List<TabBar>?,
        @SerializedName("theme") val theme: Theme?,
        @SerializedName("trackingData") val trackingData: List<TrackingData>?,
        @SerializedName("versions") val versions: Versions?,
        @SerializedName("whatsnew") val whatsnew: Whatsnew?,
        @SerializedName("navLinks") val navLinks: List<NavLink>?,
        @SerializedName("settings") val settings: List<Setting>?,
        @SerializedName("checkUser") val checkUser : Int? = 1,
        @SerializedName("searchEndpoint") val searchEndpoint: String?,
        @SerializedName("account") val account : Account? = null,
        @SerializedName("recentlyVisitedItemCount") val recentlyVisitedItemCount : Int? = 5,
        @SerializedName("learnMoreScreen") val learnMoreScreen : LearnMoreScreenModel? = null,
        @SerializedName("topnav") val topNavSections: List<Section>?,
){
        companion object {
                /**
                 * Creates a default Gson on each call, so null properties are left out and
                 * topNavSections is written under the key "topnav".
                 */
                fun toJson(feed: NavigationFeed) : String = GsonBuilder().create().toJson(feed)
        }
}
