package com.sollario.peltato.compose_utils

/**
 * A wrapper class for passing updates to composables.
 * Used so that a call is guaranteed to execute regardless if a state change is detected.
 *
 * @param T The type of the underlying value.
 * @property value The current value. Can be null.
 * @property updateSignal An incrementing number that triggers recomposition when [value] changes.
 * @property resetSignal An incrementing signal that triggers recomposition even if [value] remains null.
 */
data class UpdateWrapper<T>(
    val value: T?,
    val updateSignal: Int = 0,
    private val resetSignal: Int = 0
) {
    /**
     * Bumping updateSignal makes the copy unequal to the old wrapper even when newValue equals the
     * current value, so an identical value still recomposes.
     */
    fun update(newValue: T?) = copy(
        value = newValue,
        updateSignal = this.updateSignal + 1,
        resetSignal = this.resetSignal
    )

    /**
     * Bumping resetSignal keeps a reset distinct from an already-cleared wrapper, e.g. (null, 0,
     * 0) becomes (null, 0, 1).
     */
    fun reset() = copy(
        value = null,
        updateSignal = 0,
        resetSignal = this.resetSignal + 1
    )
}
