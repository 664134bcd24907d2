/*
 * Keeps int values in one private shared-preferences file; saves go through apply(), so they are
 * written in the background, and isPrefExists tells a missing key from a default.
 */
package com.oblerel.sipcalculator.data.local

import android.content.Context

/**
 * Reads and writes the app's int preferences.
 */
class PrefsHelper(context: Context) {
    private val prefs = context.getSharedPreferences("sip_calculator_prefs", Context.MODE_PRIVATE)

    fun getPref(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun savePref(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun isPrefExists(key: String): Boolean = prefs.contains(key)
}
