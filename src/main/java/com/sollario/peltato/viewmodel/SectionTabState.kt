/*
 * Holds tab selection state for section navigation, where -1 means no selection. It derives the
 * currently selected section from the two indices.
 */
package com.sollario.peltato.viewmodel

import com.sollario.peltato.datalayer.model.nav.Section

data class SectionTabState(
    val selectedTabIndex: Int = -1,
    val selectedSubsectionTabIndex: Int = -1,
    val sections: List<Section> = emptyList(),
    val topNavSections: List<Section> = emptyList(),
    val allSections: List<Section> = emptyList(),
    val nonSwappableSection: Section? = null,
) {
    /**
     * Resolution order: a non-swappable section always wins. Otherwise, indices (2, -1) give
     * sections[2], and (2, 0) give that section's first subsection.
     */
    val currentSelectedSection: Section?
        get() {
            nonSwappableSection?.let {
                return it
            }
            // A negative tab index yields null even if a subsection index is set.
            if (selectedTabIndex < 0) return null
            return if (selectedSubsectionTabIndex < 0) {
                sections.getOrNull(selectedTabIndex)
            } else {
                // Try to get the subsection from the current selected section's subsections
                val currentSection = sections.getOrNull(selectedTabIndex)
                val subsection = currentSection?.subsections?.getOrNull(selectedSubsectionTabIndex)

                if (subsection != null) {
                    subsection
                } else {
                    // Fall back to the section with the same id in allSections
                    val currentSectionId = sections.getOrNull(selectedTabIndex)?.id
                    // This path is used when the tab's own section has no subsection at that
                    // index; the same-id entry in allSections may carry a fuller subsections list.
                    // Out-of-range indices give null throughout.
                    val updatedSection = allSections.find { it.id == currentSectionId }
                    updatedSection?.subsections?.getOrNull(selectedSubsectionTabIndex)
                }
            }
        }
}
