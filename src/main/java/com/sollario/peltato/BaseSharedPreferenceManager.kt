package com.sollario.peltato

import android.content.Context
import android.content.SharedPreferences

/**
 * One shared-preferences file, named by getPrefFilename. init(context) opens it, again on every
 * call, so a file named per signed-in user follows the user; the accessors read and write it.
 */
abstract class BaseSharedPreferenceManager {
    lateinit var sharedPreferences: SharedPreferences
        private set

    abstract fun getPrefFilename(context: Context): String

    fun init(context: Context) {
        sharedPreferences = context.applicationContext.getSharedPreferences(getPrefFilename(context), Context.MODE_PRIVATE)
    }

    fun getString(key: String, defValue: String?): String? = sharedPreferences.getString(key, defValue)

    fun putString(key: String, value: String?) = sharedPreferences.edit().putString(key, value).apply()

    fun getStringSet(key: String, defValues: Set<String>?): Set<String>? = sharedPreferences.getStringSet(key, defValues)

    fun putStringSet(key: String, values: Set<String>?) = sharedPreferences.edit().putStringSet(key, values).apply()

    fun putFloat(key: String, value: Float) = sharedPreferences.edit().putFloat(key, value).apply()
}
