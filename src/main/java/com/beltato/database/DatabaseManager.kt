/*
 * Builds the AppDatabase stored in beltato.db, registers the version 1 to 2 migration, and exposes
 * the result through a property and a getter.
 */
package com.beltato.database

import android.arch.persistence.room.Room
import android.content.Context

import com.beltato.dependencies.annotations.ApplicationContext

import javax.inject.Inject

class DatabaseManager @Inject constructor(@ApplicationContext val context: Context){

    /**
     * Built once per DatabaseManager, at construction.
     */
    val database: AppDatabase = getDatabaseInstance(context)

    fun getAppDatabase(): AppDatabase{
        return database
    }

    private fun getDatabaseInstance(context: Context): AppDatabase {
        return Room.databaseBuilder(context, AppDatabase::class.java, "beltato.db")
                .addMigrations(DbMigration.MIGRATION_1_2)
                .build()
    }

}
