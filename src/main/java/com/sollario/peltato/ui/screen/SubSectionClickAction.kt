/*
 * Click action that reports a fixed section and subsection title pair to the supplied two-string
 * callback.
 */
package com.sollario.peltato.ui.screen

class SubSectionClickAction(
    private val onClick: (String, String) -> Unit,
    private val sectionTitle: String,
    private val subSectionTitle: String
) : () -> Unit {
    override fun invoke() {
        onClick(sectionTitle, subSectionTitle)
    }

}
