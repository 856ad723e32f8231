/*
 * Carries a redirect target through Intent extras. An instance's getBundle writes a bundle_type
 * code plus only the extras that type needs. The static getIntent reads those same keys back from
 * an activity's launch extras and builds the Intent for that target. Both sides must agree on the
 * key strings and the Type codes. Unknown codes give a bundle holding only the type, and getIntent
 * returns null for them.
 */
package com.beltato.models.core

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.google.android.instantapps.InstantApps
import com.beltato.config.IntentConfig
import com.beltato.utilities.helpers.Logga

class RedirectBundle(private val bundleType: Int, private val termId: Int? = null, private val termName: String? = null, private val myAccountActivityTabKey: String? = null) {

    /**
     * Plain Int codes so they fit in a Bundle through putInt; each code that should route must
     * also appear in getIntent's when.
     */
    class Type {
        companion object {
            const val AddDefinitionActivity: Int = 1
            const val AddPronunciationActivity: Int = 2
            const val DefinitionActivity: Int = 3
            const val HomeActivity: Int = 4
            const val MyAccountActivity: Int = 5
        }
    }

    fun getBundle(): Bundle {
        val redirectBundle = Bundle()
        redirectBundle.putInt("bundle_type", bundleType)
        // HomeActivity has no branch here, so like any unknown code it gets only bundle_type.
        when (bundleType) {
            // The term name is written only when present; getIntent then reads null for the
            // missing key.
            Type.AddDefinitionActivity -> if (termName != null) redirectBundle.putString("term_name", termName)
            Type.AddPronunciationActivity -> {
                // A missing termId is stored as 0, the same value Bundle.getInt returns for an
                // absent key.
                redirectBundle.putInt("term_id", termId ?: 0)
                redirectBundle.putString("term_name", termName)
            }
            Type.DefinitionActivity -> redirectBundle.putInt("term_id", termId ?: 0)
            Type.MyAccountActivity -> {
                redirectBundle.putString("my_account_tab_key", myAccountActivityTabKey)
            }
            else -> {
            }
        }

        return redirectBundle
    }


    companion object {
        fun getIntent(activity: AppCompatActivity): Intent? {
            // Only the DefinitionActivity route uses the instant-app flag.
            val isInstantApp = InstantApps.isInstantApp(activity)
            val bundle = activity.intent.extras

            var redirectIntent: Intent? = null
            try {
                // If the launch Intent had no extras, bundle is null and this throws; the catch
                // logs it and leaves the result null. A missing bundle_type reads as 0, which
                // matches no Type and also gives null.
                redirectIntent = when (bundle.getInt("bundle_type")) {
                    Type.DefinitionActivity -> IntentConfig.BUILD.definitionActivityIntent(bundle.getInt("term_id"), isInstantApp, activity.packageName)
                    Type.AddDefinitionActivity -> IntentConfig.BUILD.addDefinitionActivityIntent(bundle.getString("term_name"))
                    Type.AddPronunciationActivity -> IntentConfig.BUILD.addPronunciationActivity(bundle.getInt("term_id"), bundle.getString("term_name"))
                    Type.MyAccountActivity -> Intent("com.beltato.myaccount.MyAccountActivity")
                        .putExtra("my_account_tab_key", bundle.getString("my_account_tab_key"))
                    Type.HomeActivity -> Intent("com.beltato.main.HomeActivity")
                    else -> null
                }

            } catch (e: Exception) {
                Logga.e(e)
            }

            // Every failure path ends here with null, so callers must handle a null Intent.
            if (redirectIntent == null) Logga.i("redirect intent is null")

            return redirectIntent
        }
    }
}
