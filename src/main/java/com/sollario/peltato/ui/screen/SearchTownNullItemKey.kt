package com.sollario.peltato.ui.screen

/** Per-item lambda for the search results list that always returns null (no closures) */
internal object SearchTownNullItemKey : (Any?) -> Nothing? {
    /**
     * Every item, including null, maps to null, as in SelectedTownNullItemKey.
     */
    override fun invoke(item: Any?): Nothing? = null
}
