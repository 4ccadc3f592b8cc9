/*
 * Keeps arbitrary objects in memory under string keys, shared through one lazily created instance.
 * Screens such as the map settings list read and write layer data through it instead of passing
 * that data in arguments, and nothing is saved beyond the process.
 */
package com.sollario.peltato.weather

class MyDataHolder {

    /**
     *
     * In-memory storage used by the write/fetch functions
     *
     */
    private var mDataBase = HashMap<String, Any?>()

    /**
     * Replaces any earlier value for the key; null can be stored.
     */
    fun saveData(key: String, toSave: Any?) {
        try {
            mDataBase[key] = toSave
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *
     * Main fetch function
     *
     */
    fun getData(key: String): Any? {
        // Returns null both for a missing key and for a key saved with null, so callers cannot
        // tell the two apart.
        return try {
            mDataBase[key]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun removeData(key: String) {
        try {
            mDataBase.remove(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun emptyTheVaults() {
        try {
            // Swaps in a new map, which drops every key at once.
            mDataBase = HashMap()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun resetKnownUses() {
        try {
            // Removes only this one key and keeps all others.
            removeData("dbid_mytowns_selected")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var myDataHolder: MyDataHolder? = null

        /**
         * Property form of getInstance; both return the same object.
         */
        val instance: MyDataHolder @JvmName("instance") get() = getInstance()

        @JvmStatic
        fun getInstance(): MyDataHolder {
            // Double-checked locking: @Volatile makes the unlocked read see a fully built
            // instance, and the second check inside the lock stops two threads from each creating
            // one.
            return myDataHolder ?: synchronized(this) {
                myDataHolder ?: MyDataHolder().also { myDataHolder = it }
            }
        }
    }
}
