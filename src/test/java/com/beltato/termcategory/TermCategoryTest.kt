/*
 * Seeds the dictionary and opens the category screen, either by tapping a category on the
 * dictionary screen or by starting it directly with the tag extras, then checks its rows. row and
 * clickRow, shared with the dictionary tests, find a row by its text and tap it, clickRow
 * returning the intent started. The second test binds every position into a fresh view holder and
 * into one reused holder, and requires both to show the same thing.
 */
package com.beltato.termcategory

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beltato.Screens
import com.beltato.dictionary.clickRow
import com.beltato.dictionary.row
import com.beltato.dictionary.seedDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J7: a category of the dictionary screen lists its definitions with the terms' photos. */
@RunWith(RobolectricTestRunner::class)
class TermCategoryTest {

    @Before
    fun seed() = seedDatabase()

    @Test
    fun aCategoryOpensItsDefinitionsWithPhotos() {
        val dictionary = Screens.start(Intent("com.beltato.dictionary.DictionaryActivity"))
        val intent = dictionary.clickRow(dictionary.findViewById(com.beltato.dictionary.R.id.dictionary_termCategory_recyclerView), "Food")
        // Food is tag 1; the default of -1 makes a missing extra fail the check.
        assertEquals(1, intent.getIntExtra("tag_id", -1))

        val category = Screens.start(intent)
        assertEquals("Food words and phrases", category.title)
        val list = category.findViewById<RecyclerView>(R.id.term_categories_recyclerView)
        val ackee = row(list, "ackee")
        val nyam = row(list, "nyam")
        // Food holds exactly these two rows.
        assertEquals(2, list.adapter!!.itemCount)

        // ackee's photo comes from the term_photos assets; nyam has none. Definitions are cut at
        // 60 characters.
        val photo = ackee.findViewById<ImageView>(R.id.list_term_imageView)
        // The photo arrives after the row is shown, hence the wait before reading its drawable.
        Screens.settle(10) { photo.drawable != null }
        assertNotNull(photo.drawable)
        assertEquals(View.VISIBLE, photo.visibility)
        assertEquals(View.GONE, nyam.findViewById<View>(R.id.list_term_imageView).visibility)
        val text = Screens.visibleText(category)
        // The expected text has ackee's definition ending in three dots, and nyam's row following
        // it.
        assertTrue(text, text.contains("ackee\nThe fruit of the ackee tree. Its soft yellow flesh is boiled...\nnyam"))

        val term = category.clickRow(list, "ackee")
        assertEquals("com.beltato.definition.DefinitionActivity", term.action)
        // The tapped row opens the definition screen for term 1.
        assertEquals(1, term.getIntExtra("term_id", 0))
    }

    @Test
    fun aRecycledRowShowsWhatANewRowShows() {
        // People mixes definitions with rows that only have a translation.
        val category = Screens.start(Intent("com.beltato.termcategory.TermCategoryActivity").putExtra("tag_id", 3).putExtra("tag_name", "People"))
        val list = category.findViewById<RecyclerView>(R.id.term_categories_recyclerView)
        row(list, "higgler")
        val adapter = list.adapter!!
        /** The definition and the translation that a row shows, "" for one hidden. */
        fun shown(holder: RecyclerView.ViewHolder): List<String> {
            // The translation is judged by whether its group view is visible, the definition by
            // its own view.
            fun text(view: Int, shownBy: Int = view) = if (holder.itemView.findViewById<View>(shownBy).visibility != View.VISIBLE) ""
                    else holder.itemView.findViewById<TextView>(view).text.toString()
            return listOf(text(R.id.list_term_definition_tv), text(R.id.list_eng_translation_tv, R.id.list_term_translation_group))
        }
        // One holder made for position 0's view type is rebound to every position in turn, as a
        // recycled row would be.
        val recycled = adapter.createViewHolder(list, adapter.getItemViewType(0))
        val rows = (0 until adapter.itemCount).map { position ->
            val fresh = adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
            adapter.bindViewHolder(recycled, position)
            assertEquals(shown(fresh), shown(recycled))
            shown(fresh)
        }
        // At least one row hides its definition and at least one hides its translation, so the
        // comparison covers a switch in both directions.
        assertTrue(rows.toString(), rows.any { it[0] == "" } && rows.any { it[1] == "" })
    }
}
