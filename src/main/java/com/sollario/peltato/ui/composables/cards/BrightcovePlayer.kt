/*
 * Embeds a Brightcove video fragment in Compose by inflating a container layout through
 * AndroidView and attaching the fragment there with the activity's support fragment manager. The
 * fragment is remembered per account, policy key and video id. A change to any of them builds a
 * new fragment, the key block recreates the host view, and the dispose effect removes the old
 * fragment.
 */
package com.sollario.peltato.ui.composables.cards

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.sollario.peltato.R
import com.sollario.peltato.datalayer.model.sectionfront.Card
import com.sollario.peltato.viewmodel.MainBrightcoveFragment

@Composable
fun BrightcovePlayer(
    card: Card,
    brightcoveAccount: String = "YOUR_BRIGHTCOVE_ACCOUNT_ID",
    brightcovePolicyKey: String = "YOUR_BRIGHTCOVE_POLICY_KEY",
    brightcoveVideoId: String = "5421538222001",
    modifier: Modifier = Modifier,
) {
    // Kept across recompositions and rebuilt when the account, key or video id changes.
    val brightcoveFragment = remember(brightcoveAccount, brightcovePolicyKey, brightcoveVideoId) {
        MainBrightcoveFragment.newInstance(
            brightcoveAccount,
            brightcovePolicyKey,
            brightcoveVideoId
        )
    }

    // When the fragment leaves composition or is replaced, it is removed if it is still added. The
    // state-loss-tolerant commit avoids an exception once the activity has saved its state.
    DisposableEffect(brightcoveFragment) {
        onDispose {
            if (brightcoveFragment.isAdded) {
                brightcoveFragment.parentFragmentManager.beginTransaction()
                    .remove(brightcoveFragment)
                    .commitAllowingStateLoss()
            }
        }
    }

    key(brightcoveFragment) {
    // Each inflation gives the container a fresh view id, so several players on one screen never
    // target the same container in the shared fragment manager.
    AndroidView(
        factory = { context ->
            val layout = LayoutInflater.from(context)
                .inflate(R.layout.brightcove_fragment_container, null, false)
            val container = layout.findViewById<View>(R.id.brightcove_fragment_container)
            container.id = View.generateViewId()

            // Post to run once the view is attached to a window
            layout.post {
                // The host context must itself be an AppCompatActivity, and a wrapped context
                // fails this cast.
                val fragmentManager = (context as AppCompatActivity).supportFragmentManager

                // Skips the transaction when the fragment's view already has a parent, so the
                // fragment is not attached twice.
                if (brightcoveFragment.view?.parent == null) {
                    fragmentManager.beginTransaction()
                        .replace(
                            container.id,
                            brightcoveFragment,
                            brightcoveVideoId
                        )
                        .commitNowAllowingStateLoss()
                }
            }

            layout
        },
        modifier = modifier
            .fillMaxWidth()
            .height(280.dp)
    )
    }
}
