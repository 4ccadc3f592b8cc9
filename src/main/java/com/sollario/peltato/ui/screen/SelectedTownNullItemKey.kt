package com.sollario.peltato.ui.screen

/** Per-item lambda for the selected towns list that always returns null (no closures) */
internal object SelectedTownNullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so no item gets a custom value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
