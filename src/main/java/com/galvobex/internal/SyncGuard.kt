package com.galvobex.internal

class SyncGuard {
    /**
     * Calling lock() blocks while another thread holds this instance's monitor.
     */
    @Synchronized
    fun lock() {
        // Only acquires and releases this object's monitor.
    }
}
