/*
 * Converts Date to and from epoch milliseconds, and JSONObject to and from its JSON text, so Room
 * can store these fields in SQLite columns; a null value passes through as null.
 */
package com.beltato.database.converters

import android.arch.persistence.room.TypeConverter

import com.beltato.utilities.helpers.Logga

import java.util.Date

import org.json.JSONObject

class MainTypeConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return if (value == null) null else Date(value)
    }

    @TypeConverter
    fun datetoTimestamp(date: Date?): Long? {
        return if (date != null) date.time else null
    }

    @TypeConverter
    fun fromJsonObject(value: JSONObject?): String? {
        return value?.toString()
    }

    @TypeConverter
    fun stringToJsonObject(value: String?): JSONObject? {
        var jsonObject: JSONObject? = null

        // Text that JSONObject cannot parse is logged and read back as null rather than throwing.
        try {
            jsonObject = JSONObject(value)
        } catch (e: Exception) {
            Logga.e("json conversion error: " + e.localizedMessage)
        }

        return jsonObject
    }
}
