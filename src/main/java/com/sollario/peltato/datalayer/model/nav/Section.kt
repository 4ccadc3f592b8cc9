package com.sollario.peltato.datalayer.model.nav

val Section.isButtonStyle: Boolean
    get() = this.style == "button" && this.styling != null

/**
 * Never returns null; falls back to title, then an empty string.
 */
fun Section.sectionText(): String = if (this.isButtonStyle) {
    this.buttonText ?: this.title ?: ""
} else {
    this.title ?: ""
}
