/*
 * Shows the preferences from R.xml.preferences and forwards a click on the clear-history
 * preference to the hosting activity. The host becomes the listener in onAttach and is dropped in
 * onDetach. The shared-preference change listener is registered in onResume and removed in
 * onPause, so it runs only while the fragment is resumed. Of all changed keys, only
 * NETWORK_TYPE_ALLOWED is acted on, and only by logging.
 */
package com.beltato.settings.ui.fragments

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import com.beltato.R
import com.beltato.config.SettingsConfig
import com.beltato.utilities.helpers.Logga

class SettingsFragment : PreferenceFragment(), SharedPreferences.OnSharedPreferenceChangeListener {

    var mListener: OnSettingsPreferenceClickListener? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Attaching to a host that does not implement OnSettingsPreferenceClickListener fails fast
        // with a RuntimeException naming the host.
        if (context is OnSettingsPreferenceClickListener) {
            mListener = context
        } else {
            throw RuntimeException(
                context!!.toString() +
                        " must implement OnSettingsPreferenceClickListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onResume() {
        super.onResume()

        val prefScreen = preferenceScreen
        prefScreen.sharedPreferences
            .registerOnSharedPreferenceChangeListener(this)

        // clear history button
        val clear_history = prefScreen
            .findPreference(SettingsConfig.PREF_KEY.ClearHistory)
        // Returning true marks the click as handled, and the safe call does nothing once the
        // fragment has been detached.
        clear_history.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            mListener?.clearUserHistory()
            true
        }

    }

    override fun onPause() {
        super.onPause()
        val prefScreen = preferenceScreen
        prefScreen.sharedPreferences
            .unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (key == SettingsConfig.PREF_KEY.NETWORK_TYPE_ALLOWED) {
            Logga.e("Settings Preference change : key - $key")


        }
    }


    interface OnSettingsPreferenceClickListener {

        fun clearUserHistory()//when user clicks on cleared search history
    }
}
