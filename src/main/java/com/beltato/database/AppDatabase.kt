/*
 * Declares the Room database behind the app. The 25 entity classes listed in @Database become its
 * tables, and MainTypeConverter supplies the column conversions for Date and JSONObject fields.
 * Room's generated subclass implements the four abstract DAO getters. DatabaseManager builds the
 * instance with its file name and migration.
 */
package com.beltato.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters

import com.beltato.database.converters.MainTypeConverter
import com.beltato.database.dao.dictionary.CoreDictionaryDao
import com.beltato.database.dao.dictionary.DictionaryDao
import com.beltato.database.dao.system.SystemDao
import com.beltato.database.dao.user.UserDao
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.LexicalCategoryEntity
import com.beltato.database.entities.dictionary.TermAudioEntity
import com.beltato.database.entities.dictionary.TermClassEntity
import com.beltato.database.entities.dictionary.TermDetailVotesEntity
import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.database.entities.dictionary.TermPhotoEntity
import com.beltato.database.entities.dictionary.TermSpellingEntity
import com.beltato.database.entities.dictionary.TermStatusEntity
import com.beltato.database.entities.dictionary.TermTagEntity
import com.beltato.database.entities.dictionary.TermTagTypesEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.database.entities.system.ChangeLogCategoryEntity
import com.beltato.database.entities.system.ChangeLogEntity
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.NotificationTypeEntity
import com.beltato.database.entities.user.SearchHistoryEntity
import com.beltato.database.entities.user.UserBadgeCategoryEntity
import com.beltato.database.entities.user.UserBadgeEntity
import com.beltato.database.entities.user.UserBadgeTypeEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.database.entities.user.UserPointsEntity

/**
 * version must rise whenever the schema of any listed entity changes, and each step needs a
 * Migration registered in DatabaseManager; Room will not open a stored database that has no
 * migration path to this version. Listing an entity here is what makes its table part of the
 * schema.
 */
@Database(
    entities = [UserEntity::class, UserPointsEntity::class, UserBadgeCategoryEntity::class, UserBadgeTypeEntity::class, UserBadgeEntity::class,
    NotificationTypeEntity::class, NotificationEntity::class,
    ChangeLogEntity::class, ChangeLogCategoryEntity::class,
    TermUsersEntity::class, TermTagTypesEntity::class, TermStatusEntity::class, LexicalCategoryEntity::class, TermClassEntity::class, TermEntity::class, SearchHistoryEntity::class,
    TermSpellingEntity::class, TermPhotoEntity::class, TermTagEntity::class, TermDetailVotesEntity::class, TermDetailsEntity::class, TermAudioEntity::class, DefinitionDraftEntity::class,
    TermVoteQueueEntity::class, TermAudioQueueEntity::class
        ], version = 2)
/**
 * Registered at database level, so these converters apply to every entity and DAO of this
 * database.
 */
@TypeConverters(MainTypeConverter::class)
abstract class AppDatabase : RoomDatabase(){
    /**
     * Room generates the bodies of these getters in its subclass, so no implementation is written
     * here.
     */
    abstract fun userDao(): UserDao
    abstract fun systemDao(): SystemDao
    abstract fun dictionaryDao(): DictionaryDao
    abstract fun coreDictionaryDao(): CoreDictionaryDao
}
