/*
 * Holds the Room migration from schema version 1 to 2, which only rewrites one row of
 * term_tag_types and leaves the schema unchanged.
 */
package com.beltato.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

import com.beltato.utilities.helpers.Logga

class DbMigration{
    companion object {
        val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Logga.i("Updating database to version 2")

                // A failing update is logged and swallowed, so the migration still completes.
                try {
                    database.execSQL("UPDATE term_tag_types SET tag_name= 'Dirty', tag_uri= 'dirty'  WHERE tag_id='52';")
                } catch (e: Exception) {
                    Logga.e(e)
                }


            }
        }
    }
}
