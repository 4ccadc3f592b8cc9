/*
 * Collects the consent map flow, skipping empty maps and repeats of the previous map, and suspends
 * while the flow keeps emitting.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.consent.OneTrustInstance
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNot

suspend fun observeConsentMap() {
    OneTrustInstance.oneTrustProvider.consentMap
        .filterNot { it.isEmpty() }
        .distinctUntilChanged()
        .collectLatest { consentMapResult ->
            // The collected consent map is not acted on
        }
}
