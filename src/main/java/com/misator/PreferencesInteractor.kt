/*
 * Saves and reads the pullbox profile, a name and a store, in a private shared-preferences file; a
 * key that was never saved reads as an empty string.
 */
package com.misator

import android.content.Context
import android.content.SharedPreferences

/**
 * This one-argument overload fills in "" as the default for both getters.
 */
private fun SharedPreferences.getString(key: String): String = getString(key, "")

class PreferencesInteractor constructor(context: Context) {

    private val PULLBOX_NAME = "PullBoxName"
    private val PULLBOX_STORE = "PullBoxStore"

    private val PREFS_NAME = "DTComicsPrefs"

    val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)!!

    fun saveProfile(pullboxName: String, pullboxStore: String) {
        prefs.edit().run {
            putString(PULLBOX_NAME, pullboxName)
            putString(PULLBOX_STORE, pullboxStore)
            // commit writes synchronously, so the new values can be read as soon as saveProfile
            // returns.
            commit()
        }
    }

    fun getPullBoxName() = prefs.getString(PULLBOX_NAME)
    fun getPullBoxStore() = prefs.getString(PULLBOX_STORE)
}
