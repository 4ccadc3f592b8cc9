package com.sollario.peltato.ui.screen

/**
 * No-op handler that ignores the given index
 */
internal object CarouselIgnoreIndex : (Int?) -> Unit {
    /**
     * Carousel items ignore this index callback.
     */
    override fun invoke(index: Int?) {
    }
}
