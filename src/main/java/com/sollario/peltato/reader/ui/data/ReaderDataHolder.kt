/*
 * Keeps a process-wide key-value store for reader data and a dark-mode flag shared by the reader
 * views. Both live in the companion object, so every access sees the same state, whether it goes
 * through getInstance or the static theme methods.
 */
package com.sollario.peltato.reader.ui.data

class ReaderDataHolder private constructor() {

    companion object {
        @JvmStatic
        val lastViewEditionKey: String = "LastViewedEdition"

        @Volatile
        private var instance: ReaderDataHolder? = null

        @JvmStatic
        fun getInstance(): ReaderDataHolder {
            // Double-checked locking: the volatile field is read without a lock, and only a null
            // read enters the lock to create the single instance.
            return instance ?: synchronized(this) {
                instance ?: ReaderDataHolder().also { instance = it }
            }
        }

        //<editor-fold desc="Edition Access">
        private var readerData = HashMap<String, Any>()

        init {
            readerData = HashMap()
        }
        //</editor-fold>

        //<editor-fold desc="Theme Access">
        @Volatile
        private var darkMode: Boolean = false

        @JvmStatic
        fun isDarkMode(): Boolean = darkMode

        @JvmStatic
        fun setDarkMode(isDarkMode: Boolean) {
            darkMode = isDarkMode
        }
        //</editor-fold>
    }

    fun saveData(key: String, value: Any) {
        readerData.apply {
            if (containsKey(key)) {
                remove(key)
            }
            put(key, value)
        }
    }

    /**
     * Returns null when the key is absent; stored values are non-null, so null always means there
     * is no entry.
     */
    fun getData(key: String): Any? {
        return readerData.run {
            if (containsKey(key)) {
                return@run this[key]
            }
            return@run null
        }
    }

    fun removeData(key: String) {
        readerData.apply {
            if (containsKey(key)) {
                remove(key)
            }
        }
    }
}
