/*
 * Collects share requests from a flow and opens sharing for each one with its URL and omniture
 * value.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import com.sollario.peltato.viewmodel.ShareIntentData
import com.sollario.peltato.viewmodel.ViewmodelUtil
import kotlinx.coroutines.flow.FlowCollector

internal class ShareIntentCollector(
    private val context: Context,
) : FlowCollector<ShareIntentData> {
    override suspend fun emit(value: ShareIntentData) {
        ViewmodelUtil.openShare(context, value.url, "", null, value.omniture)
    }
}
