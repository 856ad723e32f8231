/*
 * Hosts the settings screen: onCreate places a SettingsFragment in settings_fragment_container
 * with drawer navigation turned off. The activity is that fragment's click listener and answers
 * the clear-history preference with a confirm dialog.
 */
package com.beltato.settings.ui.activities

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.MenuItem
import com.beltato.settings.R
import com.beltato.settings.ui.fragments.SettingsFragment
import com.beltato.ui.activities.BaseActivity
import com.beltato.ui.fragments.SimpleDialog

class SettingsActivity : BaseActivity(), SettingsFragment.OnSettingsPreferenceClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        title = "Settings"
        enable_drawer_navigation = false

        // SettingsFragment is a framework PreferenceFragment, so it goes through fragmentManager,
        // while the dialog below uses supportFragmentManager.
        fragmentManager.beginTransaction()
            .replace(R.id.settings_fragment_container, SettingsFragment())
            .commit()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar up arrow closes this screen and consumes the event; other items fall through
        // to BaseActivity.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun clearUserHistory() {
        //We need to clear this USers search history
        SimpleDialog.Show.confirmDialog(
            "Are You Sure you want to clear your history",
            object : SimpleDialog.SimpleDialogListener {
                override fun onDialogPositiveClick(dialogFragment: DialogFragment) {
                    // History is cleared only on a positive answer; if userViewModel is null, the
                    // safe call skips it.
                    userViewModel?.clearUserSearchHistory()
                }

                override fun onDialogNegativeClick(dialogFragment: DialogFragment) {
                    //Do Nothing
                }
            },
            supportFragmentManager
        )

    }
}
