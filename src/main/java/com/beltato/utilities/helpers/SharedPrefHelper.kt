/*
 * Gives typed put and get overloads over an injected SharedPreferences. Each put opens its own
 * editor and calls apply(), so the in-memory value changes at once and the disk write happens in
 * the background. Several puts are separate edits, not one batch. Each get returns the default
 * when the key is absent.
 */
package com.beltato.utilities.helpers

import android.content.SharedPreferences
import javax.inject.Inject

class SharedPrefHelper @Inject constructor(val mSharedPreferences: SharedPreferences) {

    val prefInstance: SharedPreferences
        get() = mSharedPreferences

    fun put(key: String, value: String) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    fun put(key: String, value: Int) {
        mSharedPreferences.edit().putInt(key, value).apply()
    }

    fun put(key: String, value: Float) {
        mSharedPreferences.edit().putFloat(key, value).apply()
    }

    fun put(key: String, value: Long) {
        mSharedPreferences.edit().putLong(key, value).apply()
    }

    fun put(key: String, value: Boolean) {
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    fun get(key: String, defaultValue: String): String {
        // Reading a key that was stored under another type throws ClassCastException, as it does
        // for each typed getter.
        return mSharedPreferences.getString(key, defaultValue)
    }

    fun get(key: String, defaultValue: Int): Int {
        return mSharedPreferences.getInt(key, defaultValue)
    }

    fun get(key: String, defaultValue: Float): Float {
        return mSharedPreferences.getFloat(key, defaultValue)
    }

    fun get(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences.getBoolean(key, defaultValue)
    }

    fun get(key: String, defaultValue: Long): Long {
        return mSharedPreferences.getLong(key, defaultValue)
    }

    fun delete_pref(key: String) {
        mSharedPreferences.edit().remove(key).apply()
    }
}
