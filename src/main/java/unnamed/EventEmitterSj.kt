/*
 * Sends each emitted event to every subscribed listener in subscription order, and a listener that
 * is subscribed twice is still called only once.
 */
package unnamed

class EventEmitterSj<T> {
    private val listeners: MutableSet<(T) -> Unit> = mutableSetOf()
    fun subscribe(listener: (T) -> Unit) {
        listeners.add(listener)
    }
    fun unsubscribe(listener: (T) -> Unit) {
        listeners.remove(listener)
    }
    fun emit(event: T) {
        listeners.forEach {
            it.invoke(event)
        }
    }
}
