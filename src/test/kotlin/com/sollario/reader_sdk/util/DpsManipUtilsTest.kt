/*
 * Checks the grouping from `buildDoublePages` for five `page_pdf` pages, four sections around one
 * article.
 */
package com.sollario.reader_sdk.util

import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import org.junit.Assert.assertEquals
import org.junit.Test

class DpsManipUtilsTest {

    private fun page(id: String, level: String = "section") = TemplatePage().apply { this.id = id; this.level = level; originalTemplateName = "page_pdf" }

    @Test
    fun theFirstSectionPageStandsAloneOnTheRightTheNextPairUpAndEachArticleHasItsOwnGroup() {
        val groups = DpsManipUtils.buildDoublePages(listOf(page("s1"), page("s2"), page("a1", "article"), page("s3"), page("s4")))
        // The first section page stands alone on the right, s3 pairs with s2 across the article,
        // s4 is left alone, and the article comes last.
        assertEquals(listOf("-/s1", "s2/s3", "s4/-", "a1/-"), groups.map { "${it.left?.id ?: "-"}/${it.right?.id ?: "-"}" })
    }
}
