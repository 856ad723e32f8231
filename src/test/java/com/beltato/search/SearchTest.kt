package com.beltato.search

import android.app.Activity
import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.database.entities.user.UserEntity
import com.beltato.providers.SearchContentProvider
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import kotlin.concurrent.thread

/**
 * J12, J13: the search view suggests terms from the provider as the user types, a submitted query
 * lists the full-text results, and a pick or a result tap opens the term and records the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SearchTest.ManifestSearchables::class])
class SearchTest {

    /** Answers as the phone's SearchManager does, from the manifest's searchable (Robolectric's answers null). */
    @Implements(SearchManager::class)
    class ManifestSearchables {
        @Implementation
        fun getSearchableInfo(component: ComponentName): SearchableInfo {
            val app = RuntimeEnvironment.getApplication()
            return SearchableInfo.getActivityMetaData(app, app.packageManager.getActivityInfo(component, PackageManager.GET_META_DATA), 0)
        }
    }

    private val app by lazy { JpApplication.getInstance(RuntimeEnvironment.getApplication()) }

    @Before
    fun seedAndRegisterTheProvider() {
        // The suggestions adapter asks only while its window is visible.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        Screens.walk()
        Robolectric.setupContentProvider(SearchContentProvider::class.java, "com.beltato.searchprovider")
    }

    @After
    fun unmarkWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible")
    }

    @Test
    fun aPrefixSuggestsTermsStartingWithIt_andAPickOpensTheTermAndRecordsItForTheUser() {
        logIn()
        val screen = Screens.start(Intent("com.beltato.dictionary.search.SearchViewActivity"))
        val searchView = searchView(screen)
        // What the search view's filter does with typed text: the query on its own thread (Robolectric
        // filters on the main one, where Room refuses), then the cursor into the adapter.
        val adapter = searchView.suggestionsAdapter
        var cursor: Cursor? = null
        thread { cursor = adapter.runQueryOnBackgroundThread("l") }.join()
        adapter.changeCursor(cursor)

        // "1 love" holds a word starting with l, but not at its start.
        assertEquals(listOf("labrish"), adapter.cursor.each { it.getString(it.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)) })

        searchView.findViewById<AutoCompleteTextView>(android.support.v7.appcompat.R.id.search_src_text)
                .onItemClickListener.onItemClick(null, null, 0, 0)
        val results = Screens.start(shadowOf(screen).nextStartedActivity)
        assertEquals(9, shadowOf(results).nextStartedActivity.getIntExtra("term_id", 0))
        Screens.settle { historyOf(7).isNotEmpty() }
        assertEquals(listOf(9), historyOf(7))
    }

    @Test
    fun aWordOnlyADefinitionHoldsFindsItsTerm_anUnknownWordFindsNothing() {
        val results = submit("restless")
        assertEquals("1", results.findViewById<TextView>(R.id.num_of_searchResults_tv).text.toString())
        assertEquals("duppy", results.findViewById<TextView>(R.id.list_term_name_tv2).text.toString())
        assertEquals("ghost", results.findViewById<TextView>(R.id.list_eng_translation_tv2).text.toString())

        val none = submit("zzzz")
        assertEquals("0", none.findViewById<TextView>(R.id.num_of_searchResults_tv).text.toString())
    }

    @Test
    fun aResultTapOpensTheTermAndRecordsItForTheLoggedInUser() {
        logIn()
        val results = submit("restless")
        results.findViewById<RecyclerView>(R.id.searchrecyclerView).getChildAt(0).performClick()

        assertEquals(4, shadowOf(results).nextStartedActivity.getIntExtra("term_id", 0))
        Screens.settle { historyOf(7).isNotEmpty() }
        assertEquals(listOf(4), historyOf(7))
    }

    /** As the app's login does: the user row (off the main thread, as Room wants), then the session. */
    private fun logIn() {
        thread { app.appDatabase.userDao().insertUser(UserEntity(7, "tester")) }.join()
        app.sessionManager.createLoginSession("7", "tester", "access", "refresh")
    }

    private fun searchView(screen: Activity) =
            screen.findViewById<Toolbar>(R.id.global_app_bar).menu.findItem(R.id.app_bar_searchview).actionView as SearchView

    /** Submits the query in the search screen, then opens the results screen it asks for. */
    private fun submit(query: String): Activity {
        val screen = Screens.start(Intent("com.beltato.dictionary.search.SearchViewActivity"))
        searchView(screen).setQuery(query, true)
        val results = Screens.start(shadowOf(screen).nextStartedActivity)
        Screens.settle { results.findViewById<TextView>(R.id.num_of_searchResults_tv).text.isNotEmpty() }
        return results
    }

    private fun historyOf(userId: Int) =
            app.appDatabase.query("SELECT term_id FROM term_search_history WHERE user_id = ?", arrayOf(userId)).use { c -> c.each { it.getInt(0) } }

    private fun <T> Cursor.each(read: (Cursor) -> T) = (0 until count).map { moveToPosition(it); read(this) }
}
