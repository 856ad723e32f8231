/*
 * Builds the Intents the app uses to open its own screens and the Play Store listing. ACTION
 * strings name each target screen and EXTRA keys name the values passed along. The builders in
 * BUILD create an intent and attach extras under those keys. Five screens go through
 * intentBuilder, which returns a browsable ACTION_VIEW on a URL when running as an instant app and
 * a plain action intent otherwise. Extras are added after that choice, so both forms carry them.
 * The MyAccount builders pick a tab through one string extra.
 */
package com.beltato.config

import android.content.Context
import android.content.Intent
import android.net.Uri

class IntentConfig {
    class ACTION {
        companion object {
            /**
             * Each value is the action of an implicit Intent, so the target screen resolves only
             * if its intent filter declares this exact string.
             */
            const val SearchViewActivity = "com.beltato.dictionary.search.SearchViewActivity"
            const val WordOfTheDayActivity = "com.beltato.wordoftheday.WordOfTheDayActivity"
            const val DictionaryActivity = "com.beltato.dictionary.DictionaryActivity"
            const val DefinitionActivity = "com.beltato.definition.DefinitionActivity"
            const val HomeActivity = "com.beltato.main.HomeActivity"
            const val TermCategoryActivity =
                "com.beltato.termcategory.TermCategoryActivity"
            const val SettingsActivity = "com.beltato.settings.SettingsActivity"
            const val LoginActivity = "com.beltato.authentication.LoginActivity"
            const val SignUpActivity = "com.beltato.authentication.SignUpActivity"
            const val MyAccountActivity = "com.beltato.myaccount.MyAccountActivity"
            const val AddDefinitionActivity = "com.beltato.add.AddDefinitionActivity"
            const val AddPronunciationActivity = "com.beltato.add.AddPronunciationActivity"
            const val LogoutActivity = "com.beltato.authentication.LogoutActivity"
            const val BlogActivity = "com.beltato.blog.BlogActivity"
            const val BlogPostActivity = "com.beltato.blog.BlogPostActivity"
            const val ContactUsActivity = "com.beltato.settings.ContactUsActivity"
            const val AboutUsActivity = "com.beltato.settings.AboutUsActivity"
        }

    }

    class URL {
        companion object {
            /**
             * These URLs are read only when building for an instant app, where one becomes the
             * data of an ACTION_VIEW intent; in normal mode the ACTION string is used instead.
             */
            const val SearchViewActivity = "http://patois-dictionary.example/search"
            const val WordOfTheDayActivity = "http://patois-dictionary.example/wordoftheday"
            const val DictionaryActivity = "http://patois-dictionary.example/dictionary"
            /**
             * This path names one fixed term, so definitionActivityIntent passes the chosen term
             * through the TermId extra rather than the URL.
             */
            const val DefinitionActivity = "http://patois-dictionary.example/term/Pawdie/1526"
            const val HomeActivity = "http://patois-dictionary.example/"
            const val TermCategoryActivity =
                "http://patois-dictionary.example/dictionary/category/dfd"
        }
    }

    /**
     * It is used by the intent for some selected activity
     */
    class EXTRA {
        companion object {
            /**
             * The receiver must read each key with the type it was put with: the builders below
             * put TagId and TermId as Int, and the tag name, term name, blog title and blog URL as
             * String.
             */
            const val TagId = "tag_id"
            const val TagName = "tag_name"
            const val TermId = "term_id"
            const val BundleType = "bundle_type"
            const val BlogPostTitle = "blogPostTitle"
            const val BlogPostUrl = "blogPostUrl"
            const val TermLetter = "term_letter"
            const val TermName = "term_name"
        }
    }

    class BUILD {
        companion object {

            /**
             * Tries the market: URI for this app's package first; if startActivity throws, for
             * example because no store app handles that scheme, it opens the web listing for the
             * same package instead.
             */
            fun launchPlayStoreRateUs(context: Context) {
                val appContext = context.applicationContext
                val uri = Uri.parse("market://details?id=" + appContext.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                try {
                    context.startActivity(goToMarket)
                } catch (e: Exception) {
                    // Play Store app not available, fall back to the web page
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                + context.getPackageName())
                        )
                    )

                }


            }

            /**
             * termName is put even when null, so the key is present with a null value;
             * addDefinitionActivityIntent instead leaves the key out.
             */
            fun addPronunciationActivity(termId: Int, termName: String?): Intent {
                val intent: Intent = Intent(ACTION.AddPronunciationActivity)
                intent.putExtra(EXTRA.TermId, termId)
                intent.putExtra(EXTRA.TermName, termName)
                return intent
            }


            /**
             * The four MyAccount builders differ only in the string stored under
             * my_account_tab_key. The key and its values are literals rather than EXTRA constants,
             * so the reading side must match them exactly.
             */
            fun submissionsMyAccountIntent(): Intent {
                val intent : Intent = Intent(ACTION.MyAccountActivity)
                intent.putExtra("my_account_tab_key" , "activity_submission_extra_key")
                return intent
            }

            fun approvedsubmissionsMyAccountIntent(): Intent {
                val intent : Intent = Intent(ACTION.MyAccountActivity)
                intent.putExtra("my_account_tab_key" , "activity_approved_submissions_extra_key")
                return intent
            }

            fun recentSearchesMyAccountIntent(): Intent {
                val intent : Intent = Intent(ACTION.MyAccountActivity)
                intent.putExtra("my_account_tab_key" , "activity_recent_extra_key")
                return intent
            }

            fun achievementsMyAccountIntent(): Intent {
                val intent : Intent = Intent(ACTION.MyAccountActivity)
                intent.putExtra("my_account_tab_key" , "activity_achievement_extra_key")
                return intent
            }

            /**
             * With the default null, no TermName extra is added at all, so the receiver sees the
             * key as missing rather than as null.
             */
            fun addDefinitionActivityIntent(termName: String? = null): Intent {
                val intent: Intent = Intent(ACTION.AddDefinitionActivity)
                if (termName != null) {
                    intent.putExtra(EXTRA.TermName, termName)
                }

                return intent
            }

            /**
             * Thin wrapper: in instant-app mode this yields ACTION_VIEW on the search URL, limited
             * to packageName; otherwise it yields an intent with the SearchViewActivity action.
             */
            fun searchActivityIntent(packageName: String, isInstantApp: Boolean): Intent {
                return intentBuilder(
                    URL.SearchViewActivity,
                    ACTION.SearchViewActivity,
                    isInstantApp,
                    packageName
                )
            }

            /**
             * Same two-way choice as searchActivityIntent, using the word-of-the-day URL and
             * action.
             */
            fun wordOfDayActivityIntent(packageName: String, isInstantApp: Boolean): Intent {
                return intentBuilder(
                    URL.WordOfTheDayActivity,
                    ACTION.WordOfTheDayActivity,
                    isInstantApp,
                    packageName
                )
            }

            /**
             * This builder always returns a plain action intent; unlike the URL-backed builders,
             * it has no instant-app form.
             */
            fun blogPostActivityIntent(title: String, postUrl: String, packageName: String): Intent {
                val intent: Intent = Intent(ACTION.BlogPostActivity)
                intent.putExtra(EXTRA.BlogPostTitle, title)
                intent.putExtra(EXTRA.BlogPostUrl, postUrl)
                return intent
            }

            fun definitionActivityIntent(termId: Int, isInstantApp: Boolean, packageName: String): Intent {
                val intent = intentBuilder(
                    URL.DefinitionActivity,
                    ACTION.DefinitionActivity,
                    isInstantApp,
                    packageName
                )
                // The id is added after intentBuilder returns, so it travels with either intent
                // form.
                intent.putExtra(EXTRA.TermId, termId)
                return intent
            }

            /**
             * Takes no extras; the result is exactly what intentBuilder returns for the dictionary
             * URL and action.
             */
            fun dictionaryActivityIntent(isInstantApp: Boolean, packageName: String): Intent {
                return intentBuilder(
                    URL.DictionaryActivity,
                    ACTION.DictionaryActivity,
                    isInstantApp,
                    packageName
                )
            }


            fun definitionCategoryActivityIntent(
                tagId: Int,
                tagName: String,
                isInstantApp: Boolean,
                packageName: String
            ): Intent {
                val intent = intentBuilder(
                    URL.TermCategoryActivity,
                    ACTION.TermCategoryActivity,
                    isInstantApp,
                    packageName
                )
                // As with the term id, both tag extras are attached after the form is chosen, so
                // instant and normal launches receive the same values.
                intent.putExtra(EXTRA.TagId, tagId)
                intent.putExtra(EXTRA.TagName, tagName)
                return intent

            }

            /**
             * Instant app: ACTION_VIEW on url, limited to packageName. Otherwise: a bare
             * action intent, and packageName is ignored.
             */
            private fun intentBuilder(
                url: String,
                action: String,
                isInstantApp: Boolean,
                packageName: String
            ): Intent {
                val intent: Intent
                // Example: with isInstantApp true and URL.SearchViewActivity, the result is
                // ACTION_VIEW with that URI as data; with false, it is
                // Intent("com.beltato.dictionary.search.SearchViewActivity") with no data.
                if (isInstantApp) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                } else {
                    intent = Intent(action)
                }

                if (isInstantApp) {
                    // The BROWSABLE category lets the intent match filters that declare it for web
                    // links. setPackage restricts resolution to packageName, so the URL is not
                    // handed to a browser or another app.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.setPackage(packageName)

                }
                return intent
            }


        }
    }

}
