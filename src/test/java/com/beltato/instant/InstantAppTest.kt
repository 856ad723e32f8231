/*
 * Robolectric tests that mark the app as an instant app before each test and check that each
 * screen fills itself from the API server of ApiServerRule. Its buttons, drawer items and rows
 * must start further screens by intents the manifest resolves. screenOf turns each started intent
 * into the short class name of the activity the manifest's filters give it to, so assertions
 * compare screen names instead of URLs. loaded waits for images downloaded from the server. The
 * last test stops the server and restarts it on the same port to check the error row and its
 * retry.
 */
package com.beltato.instant

import android.app.Activity
import android.app.SearchManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.R
import com.beltato.Screens
import com.beltato.config.IntentConfig
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.clickRow
import com.beltato.dictionary.row
import com.beltato.dictionary.ui.activities.BrowseLetterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** J40: the instant app reads its dictionary from the API and opens its screens by URL. */
@RunWith(RobolectricTestRunner::class)
class InstantAppTest {

    /**
     * Serves the lists, images and audio. Its baseUrl is compared with the player's source, and
     * one test stops and restarts it.
     */
    @get:Rule
    val api = ApiServerRule()

    /**
     * The plain application; JpApplication.getInstance wraps it only where the system component is
     * needed.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The platform reports an instant app, as it does for one opened from a link. */
    @Before
    fun runAsInstantApp() {
        // Assigning privateFlags replaces them with the instant flag alone. It is set before each
        // test so every screen started afterwards sees an instant app.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.privateFlags =
                ApplicationInfo.PRIVATE_FLAG_INSTANT
    }

    /** The screen the manifest's filters give [intent] to. */
    private fun screenOf(intent: Intent) = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name.substringAfterLast('.')

    /**
     * Each call consumes the next started intent, so successive clicks give successive intents in
     * order.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /** Waits for Glide to put the server's image into [image]. */
    private fun loaded(image: ImageView): Boolean {
        // Waits until a BitmapDrawable replaces whatever was there before. It returns false if
        // none arrives or the view is not visible.
        Screens.settle(10) { image.drawable is BitmapDrawable }
        return image.drawable is BitmapDrawable && image.visibility == View.VISIBLE
    }

    @Test
    fun homeShowsTheServersWordOfTheDayAndLatestAdditions_itsDrawerAndButtonsOpenScreensByUrl() {
        // Home is opened by its URL, as a link would open it.
        val home = Screens.start(Intent(Intent.ACTION_VIEW, Uri.parse(IntentConfig.URL.HomeActivity)))
        // Asks the API directly for the word of the day, so the assertions follow whichever term
        // the server returns.
        val pick = JpApplication.getInstance(app).systemComponent.dictionaryRetrofitService.getWordOfTheDay().blockingGet().data!!
        val text = home.awaitText("labrish")
        assertTrue(text, text.contains("Word of the day\n") && text.contains("\n${pick.termName}\nTranslation\n${pick.definitionGson!!.termTranslation}"))
        // The play button is visible exactly when the word of the day has audio.
        assertEquals(pick.termAudio != null, home.findViewById<View>(R.id.home_wotd_play_audio_btn).visibility == View.VISIBLE)
        assertTrue(text, text.contains("Latest additions\npickney\nDec 11, 2026\nby wordhunter"))
        // Three latest additions, with the recent-searches and blog cards hidden.
        assertEquals(3, home.list(R.id.home_latest_additions_recyclerView).adapter!!.itemCount)
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_recentSearches_cardView).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_blogPost_cardView).visibility)

        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        // Clicks every drawer item in order and records the screen each opens, so each item must
        // start one screen for the list to line up.
        val drawer = (0 until menu.size()).map { menu.performIdentifierAction(menu.getItem(it).itemId, 0); screenOf(home.opened()) }
        assertEquals(listOf("HomeActivity", "DictionaryActivity", "WordOfTheDayActivity"), drawer)
        // The three buttons are checked the same way, one intent per click.
        val buttons = listOf(R.id.homeSearchBtn, R.id.home_browse_dictionary_btn, R.id.home_wordoftheday_cardView)
                .map { home.findViewById<View>(it).performClick(); screenOf(home.opened()) }
        assertEquals(listOf("SearchViewActivity", "DictionaryActivity", "WordOfTheDayActivity"), buttons)
    }

    @Test
    fun dictionaryShowsTheServersCategoriesWithThumbnailsAndAllTimeList_aCategoryOpensByUrl() {
        val dictionary = Screens.start(IntentConfig.BUILD.dictionaryActivityIntent(true, app.packageName))
        // Waits for the all-time list, the last section to fill.
        val text = dictionary.awaitText("All-time popular\nduppy")
        assertTrue(text, text.contains("Categories\nGreetings\nPeople\nFood"))
        // endsWith fixes both the order of the popular terms and that they come last on screen.
        assertTrue(text, text.endsWith("All-time popular\nduppy\ngwaan\nackee\ncyaan\nnyam\nbredren"))
        val categories = dictionary.list(R.id.dictionary_termCategory_recyclerView)
        assertEquals(7, categories.adapter!!.itemCount)
        // The category thumbnail is downloaded from the server.
        assertTrue(loaded(row(categories, "Greetings").findViewById(R.id.term_category_imageView)))

        // Scrolls so the Food row is laid out before clickRow looks for it.
        categories.scrollToPosition(2)
        val food = dictionary.clickRow(categories, "Food")
        assertEquals("TermCategoryActivity", screenOf(food))
        // Food is category 1, passed on as tag_id.
        assertEquals(1, food.getIntExtra("tag_id", 0))
        shadowOf(dictionary).clickMenuItem(R.id.app_bar_search)
        assertEquals("SearchViewActivity", screenOf(dictionary.opened()))
    }

    @Test
    fun aLetterListsTheServersTermsStartingWithIt_andHashThoseStartingWithADigit() {
        // Letter B lists one term, and tapping it passes bredren's id, 2.
        val b = Screens.start(Intent(app, BrowseLetterActivity::class.java).putExtra("term_letter", "B"))
        val terms = b.list(R.id.dictionary_browseTerms_recyclerView)
        val bredren = b.clickRow(terms, "bredren")
        assertEquals(1, terms.adapter!!.itemCount)
        assertEquals("DefinitionActivity", screenOf(bredren))
        assertEquals(2, bredren.getIntExtra("term_id", 0))

        // "#" lists terms that start with a digit, such as "1 love".
        val hash = Screens.start(Intent(app, BrowseLetterActivity::class.java).putExtra("term_letter", "#"))
        row(hash.list(R.id.dictionary_browseTerms_recyclerView), "1 love")
        assertEquals(1, hash.list(R.id.dictionary_browseTerms_recyclerView).adapter!!.itemCount)
    }

    @Test
    fun aCategoryListsTheServersDefinitionsWithPhotos() {
        // The screen's title is built from the category name passed in, "Food".
        val food = Screens.start(IntentConfig.BUILD.definitionCategoryActivityIntent(1, "Food", true, app.packageName))
        assertEquals("Food words and phrases", food.title)
        val list = food.list(R.id.term_categories_recyclerView)
        assertTrue(loaded(row(list, "ackee").findViewById(R.id.list_term_imageView)))
        // A term without a photo hides its image view rather than leaving it empty.
        assertEquals(View.GONE, row(list, "nyam").findViewById<View>(R.id.list_term_imageView).visibility)
        assertEquals(2, list.adapter!!.itemCount)

        val ackee = food.clickRow(list, "ackee")
        assertEquals("DefinitionActivity", screenOf(ackee))
        assertEquals(1, ackee.getIntExtra("term_id", 0))
    }

    @Test
    fun aTermShowsTheServersDefinitionsPhotoAndAudio_withoutTheAddButtons() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
        val ackee = Screens.start(IntentConfig.BUILD.definitionActivityIntent(1, true, app.packageName))
        val text = ackee.awaitText("The fruit of the ackee tree")
        assertTrue(text, text.contains("ackee\nakee, achee\nackee\nFeb 11, 2025\ndictionary_team\nTranslation\nackee fruit"))
        assertEquals(1, ackee.list(R.id.term_definition_recyclerView).adapter!!.itemCount)
        assertTrue(loaded(ackee.findViewById(R.id.term_definition_imageView)))
        // The add buttons are hidden in the instant app.
        assertEquals(View.GONE, ackee.findViewById<View>(R.id.add_btn_group).visibility)

        ackee.findViewById<View>(R.id.definition_play_pronunciation_btn).performClick()
        // The player is given the server's audio URL for the term.
        assertEquals(DataSource.toDataSource(api.server.baseUrl() + "audio/a/ackee.wav"), players.single().dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }

    @Test
    fun aSearchListsTheServersResults_andAResultOpensTheTermByUrl() {
        // A search intent limited to this package, carrying the query.
        val search = Screens.start(Intent(Intent.ACTION_SEARCH).setPackage(app.packageName).putExtra(SearchManager.QUERY, "pickney"))
        val results = search.list(R.id.searchrecyclerView)
        row(results, "child; children")
        row(results, "young one (of an animal)")
        // pickney has two senses, each listed as its own result.
        assertEquals(2, results.adapter!!.itemCount)

        val pickney = search.clickRow(results, "child; children")
        assertEquals("DefinitionActivity", screenOf(pickney))
        // The tapped result opens term 11.
        assertEquals(11, pickney.getIntExtra("term_id", 0))
    }

    @Test
    fun aFailedRequestShowsTheErrorWithRetry_andRetryLoadsTheList() {
        // The port is kept so the server comes back at the address the app's client already uses.
        val port = api.server.port()
        api.server.stop()
        val b = Screens.start(Intent(app, BrowseLetterActivity::class.java).putExtra("term_letter", "B"))
        val terms = b.list(R.id.dictionary_browseTerms_recyclerView)
        // With the server down, the list shows an error row holding a retry button.
        val error = row(terms, "A problem has occurred")
        assertEquals(View.VISIBLE, error.findViewById<View>(R.id.retry_button).visibility)

        // Once the server is back, retry reloads the list; a count of 1 shows that the error row
        // was replaced by bredren.
        api.server.start(port)
        error.findViewById<View>(R.id.retry_button).performClick()
        row(terms, "bredren")
        assertEquals(1, terms.adapter!!.itemCount)
    }
}
