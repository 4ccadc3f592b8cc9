/*
 * Renders the navigation settings as a full-height column, using entries from the view model's nav
 * feed after adjusting the login-or-subscribe entry. If the store reports a subscription, that
 * entry is removed. Otherwise, when showMyProfile is set, it is replaced in place by a "My
 * Profile" entry that keeps the original id and action type. Each titled row passes its action to
 * itemPressed, and the row whose action content equals curRoute is tinted as active. An app
 * version line sits below the list.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.nav.Action
import com.sollario.peltato.datalayer.model.nav.Setting
import com.sollario.peltato.iap.IAPInstance
import com.sollario.peltato.ui.composables.components.Components4Text
import com.sollario.peltato.ui.composables.components.HeadLine4
import com.sollario.peltato.ui.composables.components.VerticalSpacer
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.viewmodel.SectionFrontViewModel
import com.sollario.utilities.MiscUtils

@Composable
fun Settings(
    curRoute: String,
    model: SectionFrontViewModel = hiltViewModel(),
    showMyProfile: Boolean = false,
    itemPressed: ((Action) -> Unit)
) {
    val context = LocalContext.current

    val settings = model.navFeed?.settings ?: emptyList()
    // Removal and replacement below work on this mutable copy, so the feed's own settings list is
    // left as it was; a missing feed yields an empty list and nothing is drawn above the footer.
    val list = settings.toMutableList()

    // Only the first matching entry is handled; later duplicates stay unchanged, and a result of
    // -1 skips the whole adjustment.
    val findPos = list.indexOfFirst { it.action?.content == "loginOrSubscribe" }
    if (findPos > -1) {

        val usablePos = findPos
        val subscribeSetting = list[usablePos]

        // The store check runs on every recomposition of this screen, so the list follows the
        // current subscription state.
        if (IAPInstance.getInstance().isUserSubscribedThroughStore(context)) {
            //Remove login or subscribe from settings
            list.removeAt(usablePos)
        } else if (showMyProfile && usablePos < list.size) {
            val existingID = subscribeSetting.id
            // The new action's content is "myProfile" while its type is copied from the replaced
            // entry, so a null original action gives a null type.
            val loginAction = Action("myProfile", "", subscribeSetting.action?.type)
            // Writing at the same index keeps the entry's position in the list, for example third
            // stays third.
            list[usablePos] = Setting(
                id = existingID,
                "My Profile",
                loginAction, "", ""
            )

        }
    }

    Column(modifier = Modifier
            .fillMaxSize()
            .background(ExtendedTheme.colors.navigationBackgroundColor)) {
        LazyColumn() {
            itemsIndexed(list) { _, it ->
                val isActive = it?.action?.content == curRoute

                // Entries with a null title draw no row and no trailing spacer, but can still add
                // divider spacing below.
                it.title?.let { title_text ->
                    Row(
                            modifier = Modifier
                                    .fillMaxWidth()
                                    .background(ExtendedTheme.colors.backgroundColour)
                                    .padding(horizontal = dimensionResource(id = R.dimen.dp_12), vertical = dimensionResource(id = R.dimen.side_padding_16_dp))
                                    .clickable { it?.action?.let { act -> itemPressed.invoke(act) } }
                                    .padding(start = dimensionResource(id = R.dimen.dp_10)),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The active colour applies only when the action content matches curRoute
                        // exactly; entries without an action are never active.
                        HeadLine4(title_text, color = if (isActive) ExtendedTheme.colors.peltaToBlue else ExtendedTheme.colors.headline2Colour)
                        Image(
                                painterResource(id = R.drawable.arrow),
                                contentDescription = "Expand or Collapse",
                                modifier = Modifier.size(dimensionResource(id = R.dimen.spacer_dp_16), dimensionResource(id = R.dimen.spacer_dp_16)),
                                colorFilter = ColorFilter.tint(colorResource(id = R.color.blue_peltato_core))
                        )
                    }
                    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_8))
                }
                // A divider entry adds a 16dp gap, and an entry that is both titled and a divider
                // gets its row, 8dp, then 16dp.
                if (it.type.equals("divider")) {
                    VerticalSpacer(height = dimensionResource(id = R.dimen.spacer_dp_16))
                }

            }
        }
        // A fixed 28dp-high footer below the list holds the version text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.dp_28)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {

            Box(modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.dp_22)),
                contentAlignment = Alignment.TopStart) {
                // The version string comes from MiscUtils using the current context, with "App
                // version " prefixed.
                Components4Text(
                    text = "App version ${MiscUtils.getAppVersion(LocalContext.current)}",
                    color = ExtendedTheme.colors.versionTextColor
                )
            }
        }
    }

}
