/*
 * Embeds a fragment-based reader inside Compose. Each composition pushes the resolved dark-mode
 * flag into ReaderDataHolder, then AndroidView hosts a FragmentContainerView with a fixed id,
 * adding a tagged ReaderFragment with edition, page and article arguments only when none exists;
 * releasing the view removes whatever fragment sits in that container.
 */
package com.sollario.peltato.ui.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import com.sollario.peltato.datalayer.model.EditionsPage
import com.sollario.peltato.reader.ui.data.ReaderDataHolder
import com.sollario.peltato.ui.fragment.ReaderFragment
import com.sollario.peltato.ui.theme.ExtendedTheme
import com.sollario.peltato.utilities.Utils

@Composable
fun Page(innerPadding: PaddingValues, fragmentManager: FragmentManager, routeData: EditionsPage){
    Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.TopStart){
        // Runs on every recomposition of the Box content, ahead of the AndroidView, so theme
        // changes reach the holder.
        ReaderDataHolder.setDarkMode(
            Utils.isDarkMode(
                selectedTheme = ExtendedTheme.selectedTheme,
                isSystemInDarkTheme = isSystemInDarkTheme()
            ))
        AndroidView(modifier = Modifier.fillMaxSize(),
            factory = { context ->
                FragmentContainerView(context).apply{
                    // The replace in update and the lookup in onRelease both target this same id,
                    // so they must stay equal.
                    id = 10000
                }
            },
            update = {
                // Add the reader fragment only once into the container
                if(fragmentManager.findFragmentByTag("ReaderFragment")==null) {
                    // commitNow applies synchronously, so the tag check on the next update already
                    // finds the fragment and it is not added twice.
                    fragmentManager.beginTransaction().replace(
                        10000, ReaderFragment().apply{
                            arguments = bundleOf().apply{
                                putString("editionguid", routeData.editionGuid)
                                // When pageNum is null no "page_num" entry is written at all.
                                routeData.pageNum?.let {
                                    putInt("page_num",it.toInt())
                                }
                                putString("page_id", routeData.articleGuid)
                            }
                        },
                        "ReaderFragment"
                    ).commitNow()              }
            },
            onRelease= {
                fragmentManager.findFragmentById(10000)?.let {
                    // commitAllowingStateLoss lets removal go through even after the manager's
                    // state has been saved, where commit would throw.
                    fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                }
            }
        )
    }
}
