/*
 * Walks the app through setup to Home, asks the fake server directly for its word of the day, and
 * waits until the app has stored the same term details id in its preferences. The word-of-the-day
 * screen must then show the term's name and translation, and a tap on its card opens that term's
 * definition.
 */
package com.beltato.wordoftheday

import android.content.Intent
import android.view.View
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J14: the GetWordOfTheDayFromServer worker saves the server's pick and the screen shows it. */
@RunWith(RobolectricTestRunner::class)
class WordOfTheDayTest {

    @get:Rule
    val api = ApiServerRule()

    @Test
    fun theServersWordOfTheDayIsShownOnItsScreenAndATapOpensTheTerm() {
        // Setup seeds the database, then Home asks the worker for the server's word of the day.
        Screens.walk()
        val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())
        // Calling the same Retrofit service the app uses gives the expected pick without fixing
        // its value in the test.
        val pick = app.systemComponent.dictionaryRetrofitService.getWordOfTheDay().blockingGet().data!!
        // 0 is the default read while nothing is stored yet.
        Screens.settle(10) { app.sharedPrefHelper.get("WOTD_TermDetailId", 0) == pick.definitionGson!!.termDetailsId }
        assertEquals(pick.definitionGson!!.termDetailsId, app.sharedPrefHelper.get("WOTD_TermDetailId", 0))

        val screen = Screens.start(Intent("com.beltato.wordoftheday.WordOfTheDayActivity"))
        // The screen fills in after it starts, so the text is awaited before being checked.
        Screens.settle { Screens.visibleText(screen).contains(pick.termName!!) }
        val text = Screens.visibleText(screen)
        assertTrue(text, text.contains(pick.termName!!))
        assertTrue(text, text.contains(pick.definitionGson!!.termTranslation!!))

        screen.findViewById<View>(R.id.wordOFD_cardview).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("com.beltato.definition.DefinitionActivity", opened.action)
        assertEquals(pick.termId, opened.getIntExtra("term_id", 0))
    }
}
