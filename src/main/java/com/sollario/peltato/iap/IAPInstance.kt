package com.sollario.peltato.iap

/**
 * Holds the single IAPManager, created by initialize() from PeltatoApplication.onCreate. Kotlin
 * reaches it as IAPInstance.getInstance(), Java as IAPInstance.INSTANCE.getInstance().
 */
object IAPInstance {
    private var _instance: IAPManager? = null

    @Synchronized
    fun initialize() {
        if (_instance == null) {
            _instance = IAPManager()
        }
    }

    @Synchronized
    fun getInstance(): IAPManager {
        return _instance
            ?: throw IllegalStateException("IAPInstance not initialized. Call initialize() first.")
    }
}
