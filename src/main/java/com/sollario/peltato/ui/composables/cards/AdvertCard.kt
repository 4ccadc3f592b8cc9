/*
 * Shows a Google Ad Manager ad in a Compose card, with an Android ad view inside a shadowed Box
 * and Column. The ad size picks between two layouts: banner and leaderboard sizes count as
 * persistent and drop the inner padding, headline and trailing spacer. When the device is online
 * and an ad unit id is given, the ad view's factory builds a targeting bundle from the pos
 * argument and the user's login and access state, then loads the request. The view is destroyed
 * when Compose releases it.
 */
package com.sollario.peltato.ui.composables.cards

import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.UserProfile
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.ui.composables.components.AdvertisementText
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.utilities.NetworkUtils
import java.util.Locale

@Composable
fun AdvertCard(
    modifier: Modifier = Modifier,
    adUnitId: String? = "",
    pos: String? = "",
    headLine: String? = "Advertisement",
    adSize: AdSize = AdSize.MEDIUM_RECTANGLE,
    disableElevation: Boolean = false
) {
    val context = LocalContext.current
    // Only BANNER and LEADERBOARD are persistent. The default MEDIUM_RECTANGLE gives false, so it
    // gets 4dp inner padding, the headline and the 16dp spacer.
    val isPersistent = adSize == AdSize.BANNER || adSize == AdSize.LEADERBOARD

    // The shadow elevation drops to the zero dimension when disableElevation is true.
    Box (
        modifier = Modifier
            .shadow(elevation = dimensionResource(
                id = if(disableElevation) R.dimen.dp_0
                else R.dimen.card_elevation_1_dp)
            )
        ,contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimensionResource(
                    id = if(isPersistent) R.dimen.dp_0
                                        else R.dimen.dp_4)
                ),
            horizontalAlignment = Alignment.CenterHorizontally) {

            var paddingMod = Modifier.padding(dimensionResource(id = R.dimen.side_padding_16_dp))
            if(isPersistent) {
                paddingMod = Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.side_padding_8_dp)
                )
            }

            if(!isPersistent)
                // A null headLine shows as empty text rather than being skipped.
                AdvertisementText(headLine.orEmpty(), paddingMod)

            // The caller's modifier sizes only this inner Box around the ad, not the outer
            // shadowed card.
            Box(modifier = modifier) {
                // Both checks run at composition. Offline, or with a null or empty ad unit id, the
                // Box renders empty and no ad view is created.
                if (NetworkUtils.isConnected(context) && !(adUnitId.isNullOrEmpty())) {
                    AndroidView(
                        modifier = Modifier
                            .wrapContentWidth()
                            .wrapContentHeight(),

                        factory = { context ->
                            AdManagerAdView(context).apply {
                                this.adSize = adSize
                                adListener = object : AdListener() {
                                    override fun onAdFailedToLoad(adError: LoadAdError) {
                                        super.onAdFailedToLoad(adError)
                                    }

                                    override fun onAdLoaded() {
                                        super.onAdLoaded()
                                    }
                                }

                                // Initialise
                                MobileAds.initialize(context)
                                setAdUnitId(adUnitId)

                                //Add subType relating to the logged in user.
                                val subTypeKey = if (UserProfile.isLoggedIn()) "subscriber" else "nonsubscriber"

                                //Add pos, page_type & sub_type to ad request.
                                val bundle = Bundle()
                                // A null pos is stored as an empty string, so the key is always
                                // present in the bundle.
                                bundle.putString("pos", pos ?: "")
                                bundle.putString("page_type", "article")
                                bundle.putString("sub_type", subTypeKey)

                                //Add access level if known.
                                UserProfile.checkAccessLevel(context)?.let {
                                    // Lowercasing with Locale.ENGLISH keeps the access-level value
                                    // the same whatever the device locale is.
                                    bundle.putString("aLvl", it.lowercase(Locale.ENGLISH))
                                }

                                //Persistent ads use their own pos.
                                if(isPersistent) {
                                    // This overwrites the pos stored above, so banner and
                                    // leaderboard ads send this fixed value in place of the
                                    // caller's pos.
                                    bundle.putString("pos", "app_article_persistent")
                                }

                                //Create request builder.
                                val builder = AdManagerAdRequest.Builder()

                                //Add ppid if logged in.
                                if(UserProfile.isLoggedIn()) {
                                    // The publisher-provided id is attached only for logged-in
                                    // users. The non-null assertion throws if getPPID returns null
                                    // at that point.
                                    builder.setPublisherProvidedId(UserProfile.getPPID(context)!!)
                                }

                                // The bundle goes to the request as extras for AdMobAdapter,
                                // carrying pos, page_type, sub_type and, when known, aLvl.
                                val adRequest = builder
                                        .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                                        .build()
                                // The request is issued inside the factory. The factory runs when
                                // the AndroidView is first created, so later changes to pos or
                                // adUnitId do not trigger a new load.
                                loadAd(adRequest)
                            }
                        },
                        onRelease = { adView ->
                            adView.destroy()
                        }
                    )
                }
            }

            if(!isPersistent)
                // This spacer appears only under non-persistent ads and matches the headline shown
                // above them.
                VerticalSpacer(dimensionResource(id = R.dimen.spacer_dp_16))
        }
    }
}

@Preview
@Composable
fun PreviewAdvertCard() {
    Card ()
}
