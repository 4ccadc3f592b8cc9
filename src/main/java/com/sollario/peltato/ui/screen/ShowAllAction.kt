/*
 * Click action that records a section's show-all state in the view model and then persists it
 * using the given context.
 */
package com.sollario.peltato.ui.screen

import android.content.Context
import com.sollario.peltato.viewmodel.SectionFrontViewModel

class ShowAllAction(
    private val sectionFrontViewModel: SectionFrontViewModel,
    private val sectionTitle: String,
    private val context: Context
) : () -> Unit {
    /**
     * Updating before saving means the save runs after this title's change has been applied.
     */
    override fun invoke() {
        sectionFrontViewModel.updateShowAllState(sectionTitle)
        sectionFrontViewModel.saveShowAllState(context)
    }

}
