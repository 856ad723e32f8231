/*
 * Extension functions that parse or format strings, dates and JSON arrays. Parsing failures are
 * caught and logged through Logga rather than thrown, while prettyDate formats directly.
 */
package com.beltato.utilities.helpers

import android.text.Spanned

import com.beltato.utilities.JpUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray

/*
 * Defines functions that operate on standard java classes
 */

/*
 * Prepares the English Example sentences for display
 */

fun String.parseEGsentences(): Spanned? {
    // Both markers become "<br /><br /><i>English:", matched case-insensitively, so "(english" is
    // also relabelled.
    return try {
        JpUtil.parseHtml(this
                .replace("<br /><i>English:", "<br /><br /><i>English:", ignoreCase = true)
                .replace("<br /><i>(english", "<br /><br /><i>English:", ignoreCase = true))
    } catch (e: Exception) {
        Logga.e("parseEGsentences error: ${e.localizedMessage}")
        null
    }
}

fun String.parseMySQLDate(): Date? {
    return try {
        // Locale.US keeps parsing independent of the device locale; the default time zone applies.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(this)
    } catch (e: Exception) {
        Logga.e("MySQL date conversion error: ${e.localizedMessage}")
        null
    }
}

fun Date.prettyDate(): String {
    // Full English month name, unpadded day and four-digit year.
    return SimpleDateFormat("MMMM d, yyyy", Locale.US).format(this)
}

fun JSONArray.toIntList(): List<Int>? {
    var list: ArrayList<Int>? = null

    try {
        // A value getInt can't convert stops the loop, and the entries read before it stay in the
        // returned list.
        list = ArrayList<Int>(this.length())

        for (i in 0 until this.length()) {
            list.add(this.getInt(i))
        }
    } catch (e: Exception) {
        Logga.e(e)
    }

    return list
}
