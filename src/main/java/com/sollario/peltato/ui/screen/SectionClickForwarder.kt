/*
 * Adapts a Section click to a title-based callback, sending the stored title and null while
 * ignoring the clicked section itself.
 */
package com.sollario.peltato.ui.screen

import com.sollario.peltato.datalayer.model.nav.Section

class SectionClickForwarder(
    private val onClick: (String, String?) -> Unit,
    private val title: String
) : (Section) -> Unit {
    override fun invoke(section: Section) {
        onClick(title, null)
    }
}
