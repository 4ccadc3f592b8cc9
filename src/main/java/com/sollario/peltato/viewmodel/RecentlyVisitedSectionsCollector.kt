/*
 * Flow collector that logs the size of each emitted list of recently visited sections and then
 * replaces the view model's stored value with that list.
 */
package com.sollario.peltato.viewmodel

import android.util.Log

import com.sollario.peltato.db.RecentlyVisitedSection

import kotlinx.coroutines.flow.FlowCollector

class RecentlyVisitedSectionsCollector(private val viewModel : SectionFrontViewModel): FlowCollector<List<RecentlyVisitedSection>> {
    override suspend fun emit(sections: List<RecentlyVisitedSection>) {
        Log.d("SectionFrontViewModel", "Loaded ${sections.size} recently visited sections")
        viewModel._recentlyVisitedSections.value = sections
    }
}
