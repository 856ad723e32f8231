package com.beltato.dictionary

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.dictionary.ui.activities.BrowseLetterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Loads the seed data into the local database, as the first-launch setup does. */
fun seedDatabase() {
    Screens.initWorkManager()
    val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())
    val progress = app.systemComponent.setup.initializeApp()
    Screens.settle(30) { progress.value?.hasCompletedSuccessfully() == true }
    // The seed's dates were written on 2026-12-17: keep their age the same on any later day, as
    // the trending list counts the last 270 days.
    app.appDatabase.openHelper.writableDatabase.execSQL("UPDATE terms SET date_added = date_added + ?",
            arrayOf<Any>(System.currentTimeMillis() - 1797465600000L))
}

/** Waits until the screen shows [text]; returns everything it shows. */
fun Activity.awaitText(text: String): String {
    Screens.settle(10) { Screens.visibleText(this).contains(text) }
    return Screens.visibleText(this)
}

/** The shown row of [list] whose text contains [text], waiting for it to be bound. */
fun row(list: RecyclerView, text: String): View {
    fun textOf(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).joinToString("\n") { textOf(view.getChildAt(it)) }
        else -> ""
    }
    fun find() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { textOf(it).contains(text) }
    Screens.settle(10) { find() != null }
    return find() ?: throw AssertionError("No row shows $text")
}

/** Clicks the row of [list] that shows [text] and returns the intent it started. */
fun Activity.clickRow(list: RecyclerView, text: String): Intent {
    row(list, text).performClick()
    return shadowOf(this).nextStartedActivity
}

/** J5, J6: the dictionary screen and the terms by letter. */
@RunWith(RobolectricTestRunner::class)
class DictionaryTest {

    @Before
    fun seed() = seedDatabase()

    @Test
    fun showsLettersCategoriesWithThumbnailsAndPopularLists() {
        val dictionary = Screens.start(Intent("com.beltato.dictionary.DictionaryActivity"))
        val text = dictionary.awaitText("labrish")

        // Letters A to Z then #; categories by views, the uncategorised tag left out.
        assertEquals(27, dictionary.findViewById<RecyclerView>(R.id.dictionary_letterList_recyclerView).adapter!!.itemCount)
        assertTrue(text, text.startsWith("Dictionary\nA\nB\nC"))
        assertTrue(text, text.contains("Categories\nGreetings\nPeople\nFood"))
        val categories = dictionary.findViewById<RecyclerView>(R.id.dictionary_termCategory_recyclerView)
        assertEquals(7, categories.adapter!!.itemCount)

        // Each category shows its drawable (cat_greetings...) once Glide has loaded it in place of
        // the placeholder.
        val thumbnail = row(categories, "Greetings").findViewById<ImageView>(R.id.term_category_imageView)
        Screens.settle(10) { thumbnail.drawable is BitmapDrawable }
        assertTrue(thumbnail.drawable.toString(), thumbnail.drawable is BitmapDrawable)

        // Trending: recent terms by views; all-time: 20000+ views, never the vulgar class (raas).
        assertTrue(text, text.contains("Trending now\ngwaan\nbredren\nirie\nfiyah\nlabrish\n1 love\nAll-time popular"))
        val allTime = text.substringAfter("All-time popular\n").lines().toSet()
        assertEquals(setOf("ackee", "cyaan", "duppy", "gwaan", "nyam"), allTime)
    }

    @Test
    fun aLetterOpensItsTermsAndHashOpensTheTermsStartingWithADigit() {
        val dictionary = Screens.start(Intent("com.beltato.dictionary.DictionaryActivity"))
        val letterB = dictionary.clickRow(dictionary.findViewById(R.id.dictionary_letterList_recyclerView), "B")
        assertEquals(BrowseLetterActivity::class.java.name, letterB.component?.className)

        val browseB = Screens.start(letterB)
        assertEquals("B - Patois words starting with B", browseB.title)
        val termsB = browseB.findViewById<RecyclerView>(R.id.dictionary_browseTerms_recyclerView)
        row(termsB, "bredren")
        assertEquals(1, termsB.adapter!!.itemCount)
        val bredren = browseB.clickRow(termsB, "bredren")
        assertEquals("com.beltato.definition.DefinitionActivity", bredren.action)
        assertEquals(2, bredren.getIntExtra("term_id", 0))

        // The letter strip of the list screen highlights B; a holder recycled from B to another
        // letter looks as a new one does.
        val strip = browseB.findViewById<RecyclerView>(R.id.dictionary_letterList_recyclerView)
        val letters = strip.adapter!!
        fun colours(holder: RecyclerView.ViewHolder) = (holder.itemView as TextView).let { listOf(it.currentTextColor, (it.background as? ColorDrawable)?.color) }
        fun bound(holder: RecyclerView.ViewHolder, position: Int) = holder.also { letters.bindViewHolder(it, position) }
        val recycled = bound(letters.createViewHolder(strip, 0), 1)
        val plainC = colours(bound(letters.createViewHolder(strip, 0), 2))
        assertTrue(colours(recycled) != plainC)
        assertEquals(plainC, colours(bound(recycled, 2)))

        // It opens the next list: # for the terms that start with a digit ("1 love"), not those
        // starting with "#".
        strip.scrollToPosition(26)
        val browseHash = Screens.start(browseB.clickRow(strip, "#"))
        val termsHash = browseHash.findViewById<RecyclerView>(R.id.dictionary_browseTerms_recyclerView)
        row(termsHash, "1 love")
        assertEquals(1, termsHash.adapter!!.itemCount)
    }
}
