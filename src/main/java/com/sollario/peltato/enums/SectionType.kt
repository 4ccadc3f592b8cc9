package com.sollario.peltato.enums

/** A navigation section's "type" in the nav feed. */
enum class SectionType(val value: String) {
    SCORES("scores"),
    SUBSECTION("subsection"),
}
