/*
 * Builds the app's local database from scratch through Room and fills it from bundled asset files
 * and fixed lists. initialize stores the progress sink and the mode, then starts a background
 * task. That task deletes any existing file, opens a fresh database (in memory in test mode) and
 * loads the tables inside one transaction. Each asset loader splits its lines on "---", binds the
 * fields to one compiled insert statement and skips lines that are too short. Progress steps and
 * any caught failure go to the shared SetupProgress, which onPostExecute reads on the main thread
 * to mark success.
 */
package com.beltato.setup

import android.annotation.SuppressLint
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.text.TextUtils
import com.beltato.JpApplication
import com.beltato.database.AppDatabase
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
import com.beltato.database.entities.system.ChangeLogCategoryEntity
import com.beltato.database.entities.user.NotificationTypeEntity
import com.beltato.database.entities.user.UserBadgeCategoryEntity
import com.beltato.database.entities.user.UserBadgeTypeEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject

/**
 * Holds one Context, supplied by the injector through the constructor. It is used both to open the
 * asset files and to delete and build the database file.
 */
class DatabaseCreator
@Inject
constructor(private val context: Context) {

    // Set only by initialize and read by every later step, including onPostExecute. Reading it
    // before initialize has run would throw, but every other method here is private, so initialize
    // is the only way in.
    private lateinit var setupProgress: SetupProgress
    // Read only by getDatabaseInstance, to choose between the in-memory builder and the on-disk
    // file.
    private var testMode: Boolean = false

    // Returns as soon as the background task is queued, before any table exists, so callers learn
    // the outcome from setupProgress and not from this call. A second call overwrites both fields
    // and starts another task that deletes the file again.
    fun initialize(setupProgress: SetupProgress, testMode: Boolean = false) {
        this.setupProgress = setupProgress
        this.testMode = testMode

        createDatabase()
    }

    // testMode picks an in-memory database, which leaves the on-disk file alone and is gone once
    // closed. Otherwise Room opens "beltato.db", the same name deleted just before this is
    // called.
    private fun getDatabaseInstance(context: Context): AppDatabase {
        // Reports 30 percent. addDatabaseData then reports 30 again with its own message, so the
        // bar holds still while the message changes.
        setupProgress.setProgress(30, "Creating Database...").postValue()

        return if (testMode) {
            Logga.i("Database created using Room.inMemoryDatabaseBuilder()")
            Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build() // NOTE: keep this for testing
        } else Room.databaseBuilder(context, AppDatabase::class.java, "beltato.db")
                .addCallback(object : RoomDatabase.Callback() {})
                .build()
    }

    // The lint suppression covers the anonymous task, which keeps a reference to this
    // DatabaseCreator and its Context until it finishes.
    @SuppressLint("StaticFieldLeak")
    private fun createDatabase() {
        // The Context passed to execute arrives as params[0]. Deleting, creating and populating
        // all happen off the main thread; only the close and the final status run on it.
        object : AsyncTask<Context, Void, AppDatabase>() {

            override fun doInBackground(vararg params: Context): AppDatabase {

                // Removing any earlier file first means the fixed ids inserted below go into empty
                // tables. deleteDatabase returns false when there is no file, and this step runs
                // in test mode too, before the in-memory builder is chosen.
                params[0].deleteDatabase("beltato.db") // delete the existing db

                Logga.i("Creating database schema...")

                // Create the database
                val db = getDatabaseInstance(params[0])

                // addDatabaseData catches every Exception itself, so in each caught case db is
                // still returned here and onPostExecute can close it.
                addDatabaseData(db)

                return db
            }

            /**
             * Runs on the main thread after doInBackground. It runs even when population failed,
             * because the catch blocks in addDatabaseData record the error instead of rethrowing.
             * Success is set only if no error was recorded there. The app opens the file with its
             * own instance, so this one is closed.
             */
            override fun onPostExecute(appDatabase: AppDatabase) {
                appDatabase.close()
                if (!setupProgress.hasCompletedWithErrors()) setupProgress.setCompletedSuccessfully()
                else Logga.e("Database creation failed")
            }
        }.execute(context)
    }

    // Declares one local loader per asset file. Each loader captures db and the outer context,
    // compiles its INSERT once and reuses it for every line. Nothing runs until the try block at
    // the end, which calls the loaders in a fixed order inside a single transaction.
    private fun addDatabaseData(db: AppDatabase) {
        setupProgress.setProgress(30, "Populating Database...").postValue()

        Logga.i("Populating Database...")

        // Prefix for the larger data files. The three type lists loaded first are read from the
        // parent folder instead.
        val generatedPath = "database_data_files/generated/"

        // Each line holds five fields: id, category id, name, description and icon. Any fields
        // after the fifth are ignored.
        fun insertUserBadgeTypes() {
            val insertSQL = UserBadgeTypeEntity.INSERT_SQL
            // Compiled once per loader. Calling clearBindings before each row keeps the previous
            // line's values out of the next insert.
            val statement = db.compileStatement(insertSQL)

            val userBadgeTypesSource = "database_data_files/user_badge_types.csv"
            // Opening a missing asset throws IOException, which aborts the whole transaction
            // through the catch at the end of addDatabaseData.
            val userBadgeTypesFile = context.assets.open(userBadgeTypesSource)
            val reader = BufferedReader(InputStreamReader(userBadgeTypesFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading User Badge Types file data")
            // Reads until readLine returns null at end of file. TextUtils.split returns an empty
            // array for a blank line, so blank lines fail the size check and are skipped.
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // Lines with fewer than five fields are skipped without logging. A long-enough
                // line with a non-numeric id instead throws from toLong.
                if (entry.size < 5) continue

                var x = 0
                // x++ reads the current index and then advances it, so the reads take fields 0
                // through 4 in turn. The last read uses plain x because nothing follows it.
                val userBadgeTypeId = entry[x++].toLong()
                val userBadgeCategoryId = entry[x++].toLong()
                val infoBadgeName = entry[x++]
                val infoBadgeDescription = entry[x++]
                val infoBadgeIcon = entry[x]

                statement.clearBindings()
                statement.bindLong(1, userBadgeTypeId)
                statement.bindLong(2, userBadgeCategoryId)
                statement.bindString(3, infoBadgeName)
                statement.bindString(4, infoBadgeDescription)
                statement.bindString(5, infoBadgeIcon)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted User Badge Types")
        }

        fun insertTermTagTypes() {
            val insertSQL = TermTagTypesEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termTagTypesSource = "database_data_files/terms_tags_types.csv"
            val termTagTypesFile = context.assets.open(termTagTypesSource)
            val reader = BufferedReader(InputStreamReader(termTagTypesFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Term Tag Types file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // Seven fields: id, name, uri, thumbnail path, is-category, views, created-at.
                // Uri and thumbnail path may be the literal text NULL.
                if (entry.size < 7) continue

                var x = 0
                val termTagTypeId = entry[x++].toLong()
                val termTagTypeName = entry[x++]

                var termTagTypeUri: String? = null
                var termTagTypeThumbnailPath: String? = null

                if (entry[x] == "NULL") x++
                else termTagTypeUri = entry[x++]

                if (entry[x] == "NULL") x++
                else termTagTypeThumbnailPath = entry[x++]

                val termTagTypeIsCategory = entry[x++]
                val termTagTypeViews = entry[x++]

                var termTagTypeCreatedAt: Long? = null
                // When parseMySQLDate returns null, created-at stays null and column 7 is left
                // unbound below.
                val dateCreated = JpUtil.parseMySQLDate(entry[x])
                if (dateCreated != null) termTagTypeCreatedAt = dateCreated.time

                // In SQLite, any parameter left unbound after clearBindings is NULL, so skipping a
                // bind call is how a NULL field reaches the row.
                statement.clearBindings()
                statement.bindLong(1, termTagTypeId)
                statement.bindString(2, termTagTypeName)
                if (termTagTypeUri != null) statement.bindString(3, termTagTypeUri)
                if (termTagTypeThumbnailPath != null) statement.bindString(4, termTagTypeThumbnailPath)
                // Is-category and views stay strings until this point, so a non-numeric value
                // throws NumberFormatException here.
                statement.bindLong(5, termTagTypeIsCategory.toLong())
                statement.bindLong(6, termTagTypeViews.toLong())
                if (termTagTypeCreatedAt != null) statement.bindLong(7, termTagTypeCreatedAt)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Term Tag Types")
        }

        fun insertNotificationTypes() {
            val insertSQL = NotificationTypeEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val notificationTypesSource = "database_data_files/notification_type.csv"
            val notificationTypesFile = context.assets.open(notificationTypesSource)
            val reader = BufferedReader(InputStreamReader(notificationTypesFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Notification Types file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // Four fields: id, name, description and icon path, all bound as read. No field
                // gets NULL handling, so the literal text NULL would be stored as a string.
                if (entry.size < 4) continue

                var x = 0

                val notificationTypesId = entry[x++].toLong()
                val notificationTypesName = entry[x++]
                val notificationTypesDescription = entry[x++]
                val notificationTypesIconPath = entry[x]

                statement.clearBindings()
                statement.bindLong(1, notificationTypesId)
                statement.bindString(2, notificationTypesName)
                statement.bindString(3, notificationTypesDescription)
                statement.bindString(4, notificationTypesIconPath)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Notification Types")
        }

        // Loads (user id, username) pairs. It runs before insertTerms, whose rows carry a user id
        // in their third field.
        fun insertTermUsers() {
            val insertSQL = TermUsersEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termUserSource = generatedPath + "term_users.csv"
            // This file and every loader after it read from the generated folder.
            val termUserFile = context.assets.open(termUserSource)
            val reader = BufferedReader(InputStreamReader(termUserFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Term User file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                if (entry.size < 2) continue

                var x = 0
                val userId = entry[x++].toLong()
                val username = entry[x]

                statement.clearBindings()
                statement.bindLong(1, userId)
                statement.bindString(2, username)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Term User")
        }

        // Each term line carries id, class id, user id, name, pronunciation, views, status id and
        // created-at. The class list, the status list and the term users are all inserted earlier
        // in the same transaction.
        fun insertTerms() {
            val insertSQL = TermEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termsSource = generatedPath + "terms.csv"
            val termsFile = context.assets.open(termsSource)
            val reader = BufferedReader(InputStreamReader(termsFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // The fifth field may be NULL. Views and status are parsed as numbers when
                // bound.
                if (entry.size < 8) continue

                var x = 0
                val termsId = entry[x++].toLong()
                val termsClassId = entry[x++].toLong()
                val termsUserId = entry[x++].toLong()
                val termsName = entry[x++]

                var termsPronunciation: String? = null

                // Example: with 12---1---3---word---NULL---40---1---<date>, x is 4 here and moves
                // to 5. Views is then 40, status is 1 and the date is read from field 7.
                if (entry[x] == "NULL") x++
                else termsPronunciation = entry[x++]

                val termsViews = entry[x++]
                val termsStatusId = entry[x++]

                var termsCreatedAt: Long? = null
                val dateCreated = JpUtil.parseMySQLDate(entry[x])
                if (dateCreated != null) termsCreatedAt = dateCreated.time

                statement.clearBindings()
                statement.bindLong(1, termsId)
                statement.bindLong(2, termsClassId)
                statement.bindLong(3, termsUserId)
                statement.bindString(4, termsName)
                if (termsPronunciation != null) statement.bindString(5, termsPronunciation)
                statement.bindLong(6, termsViews.toLong())
                statement.bindLong(7, termsStatusId.toLong())
                // Column 8 stays NULL when the date did not parse.
                if (termsCreatedAt != null) statement.bindLong(8, termsCreatedAt)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms")
        }

        // Three plain fields per line: term id, folder path and file name. All three are bound
        // with no NULL handling.
        fun insertTermAudios() {
            val insertSQL = TermAudioEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termAudiosSource = generatedPath + "terms_audio.csv"
            val termAudiosFile = context.assets.open(termAudiosSource)
            val reader = BufferedReader(InputStreamReader(termAudiosFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Audio file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                if (entry.size < 3) continue

                var x = 0
                val audioTermId = entry[x++].toLong()
                val audioFolderPath = entry[x++]
                val audioFileName = entry[x]

                statement.clearBindings()
                statement.bindLong(1, audioTermId)
                statement.bindString(2, audioFolderPath)
                statement.bindString(3, audioFileName)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Audio")
        }

        // Three fields: term id, image and an optional caption.
        fun insertTermPhotos() {
            val insertSQL = TermPhotoEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termPhotosSource = generatedPath + "terms_photos.csv"
            val termPhotosFile = context.assets.open(termPhotosSource)
            val reader = BufferedReader(InputStreamReader(termPhotosFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Photo file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                if (entry.size < 3) continue

                var x = 0
                val photoTermId = entry[x++].toLong()
                val photoImage = entry[x++]

                var photoCaption: String? = null

                // Caption is the last field, so the index is not read again after this.
                if (entry[x] == "NULL") x++
                else photoCaption = entry[x]

                statement.clearBindings()
                statement.bindLong(1, photoTermId)
                statement.bindString(2, photoImage)
                // A NULL caption leaves column 3 unbound, so it is stored as NULL.
                if (photoCaption != null) statement.bindString(3, photoCaption)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Photo")
        }

        // Details rows are loaded after the terms and the term users, and they carry a term id and
        // a user id in their second and third fields.
        fun insertTermDetails() {
            val insertSQL = TermDetailsEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termDetailsSource = generatedPath + "terms_details.csv"
            val termDetailsFile = context.assets.open(termDetailsSource)
            val reader = BufferedReader(InputStreamReader(termDetailsFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Details file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // Nine fields per line. Any of definition, translation and sentences may be NULL,
                // and each NULL still moves x on by one field.
                if (entry.size < 9) continue

                var x = 0
                val detailId = entry[x++].toLong()
                val detail_termsId = entry[x++].toLong()
                val detailTermsUserId = entry[x++].toLong()

                var detailDefinition: String? = null
                var detailTranslation: String? = null
                var detailEgSentences: String? = null

                // Example: 5---12---3---NULL---hello---NULL---2---1---<date> leaves definition
                // null, sets translation to hello and leaves sentences null. x ends at 6, which
                // gives lexical id 2, status 1 and the date from field 8.
                if (entry[x] == "NULL") x++
                else detailDefinition = entry[x++]

                if (entry[x] == "NULL") x++
                else detailTranslation = entry[x++]

                if (entry[x] == "NULL") x++
                else detailEgSentences = entry[x++]

                val detailLexicalId = entry[x++]
                val detailStatusId = entry[x++]

                var detailCreatedAt: Long? = null
                val dateCreated = JpUtil.parseMySQLDate(entry[x])
                if (dateCreated != null) detailCreatedAt = dateCreated.time

                statement.clearBindings()
                statement.bindLong(1, detailId)
                statement.bindLong(2, detail_termsId)
                statement.bindLong(3, detailTermsUserId)
                if (detailDefinition != null) statement.bindString(4, detailDefinition)
                if (detailTranslation != null) statement.bindString(5, detailTranslation)
                if (detailEgSentences != null) statement.bindString(6, detailEgSentences)
                // The lexical and status ids are parsed only here. A bad value there throws at bind
                // time and aborts the whole transaction.
                statement.bindLong(7, detailLexicalId.toLong())
                statement.bindLong(8, detailStatusId.toLong())
                if (detailCreatedAt != null) statement.bindLong(9, detailCreatedAt)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Details")
        }

        fun insertTermDetailsVotes() {
            val insertSQL = TermDetailVotesEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termDetailVotesSource = generatedPath + "terms_detail_votes.csv"
            val termDetailVotesFile = context.assets.open(termDetailVotesSource)
            val reader = BufferedReader(InputStreamReader(termDetailVotesFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Detail Votes file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // Five fields: detail id, user id, up, down and created-at. Only created-at
                // may end up NULL, when it does not parse.
                if (entry.size < 5) continue

                var x = 0
                // All four numbers are parsed before any binding, so a bad value throws before
                // this row touches the statement.
                val voteTermDetailsId = entry[x++].toLong()
                val voteUserId = entry[x++].toLong()
                val votesUp = entry[x++].toLong()
                val votesDown = entry[x++].toLong()

                var voteCreatedAt: Long? = null
                val dateCreated = JpUtil.parseMySQLDate(entry[x])
                if (dateCreated != null) voteCreatedAt = dateCreated.time

                statement.clearBindings()
                statement.bindLong(1, voteTermDetailsId)
                statement.bindLong(2, voteUserId)
                statement.bindLong(3, votesUp)
                statement.bindLong(4, votesDown)
                if (voteCreatedAt != null) statement.bindLong(5, voteCreatedAt)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Detail Votes")
        }

        fun insertTermSpelling() {
            val insertSQL = TermSpellingEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termSpellingSource = generatedPath + "terms_spelling.csv"
            val termSpellingFile = context.assets.open(termSpellingSource)
            val reader = BufferedReader(InputStreamReader(termSpellingFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Spelling file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                // A line with more than two fields keeps only the first two. A spelling that
                // itself contains "---" would be cut off at that point.
                if (entry.size < 2) continue

                var x = 0
                val spellingTermId = entry[x++].toLong()
                // The spelling itself, bound as text.
                val spellingName = entry[x]

                statement.clearBindings()
                statement.bindLong(1, spellingTermId)
                statement.bindString(2, spellingName)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Spelling")
        }

        // Three numeric fields: tag id, term details id and the id bound as tagTermId. All three
        // are parsed before binding.
        fun insertTermTags() {
            val insertSQL = TermTagEntity.INSERT_SQL
            val statement = db.compileStatement(insertSQL)

            val termTagsSource = generatedPath + "terms_tags.csv"
            val termTagsFile = context.assets.open(termTagsSource)
            val reader = BufferedReader(InputStreamReader(termTagsFile))

            var text: String
            var entry: Array<String>

            Logga.i("-------- loading Terms Tags file data")
            while (true) {
                text = reader.readLine() ?: break
                entry = TextUtils.split(text, "---")

                if (entry.size < 3) continue

                var x = 0
                val tagId = entry[x++].toLong()
                val tagTermDetailsId = entry[x++].toLong()
                val tagTermId = entry[x].toLong()

                statement.clearBindings()
                statement.bindLong(1, tagId)
                statement.bindLong(2, tagTermDetailsId)
                statement.bindLong(3, tagTermId)
                statement.executeInsert()
            }
            reader.close()
            Logga.i("-- Inserted Terms Tags")
        }

        // Run in a transaction to make sure that all inserts succeed or none succeed
        try {
            // runInTransaction commits only if the block returns normally. Any exception rolls
            // back every row, table and trigger made inside it, then reaches the catch blocks
            // below.
            db.runInTransaction {
                // The five fixed lookup lists go in first, then the asset files. The order puts
                // each table before the rows that carry its ids, for example term users before
                // terms and details before votes and tags.
                insertLexicalCategories(db)
                insertTermClass(db)
                insertTermStatus(db)
                insertChangelogCategories(db)
                insertBadgeCategories(db)
                insertUserBadgeTypes()
                // Progress rises through 40, 50, 55, 60, 70, 80, 90 and 95 across this block.
                // These values are posted before the transaction commits, so a later failure can
                // still follow a high value.
                setupProgress.setProgress(40, "Loading Data...").postValue()
                insertTermTagTypes()
                insertNotificationTypes()
                setupProgress.setProgress(50, "Getting Words and Phrases...").postValue()
                insertTermUsers()
                insertTerms()
                setupProgress.setProgress(55, "Loading Pronunciations...").postValue()
                insertTermAudios()
                insertTermPhotos()
                setupProgress.setProgress(60, "Adding Definitions...").postValue()
                insertTermDetails()
                setupProgress.setProgress(70, "Adding More Details...").postValue()
                insertTermDetailsVotes()
                setupProgress.setProgress(80, "Preparing some other stuff...").postValue()
                insertTermSpelling()
                insertTermTags()
                setupProgress.setProgress(90, "Almost Ready...").postValue()


                // ################ Create Terms Virtual Tables & Triggers ##################
                Logga.i("-- Creating Terms Virtual Table & Triggers")
                // These run after every term row is inserted and inside the same transaction, so
                // an error in any of them also undoes the data above.
                db.compileStatement(TermEntity.create_terms_fts_sql).execute()
                db.compileStatement(TermEntity.onDelete_trigger).execute()
                db.compileStatement(TermEntity.onUpdate_trigger).execute()
                db.compileStatement(TermEntity.onInsert_trigger).execute()
                db.compileStatement(TermEntity.insert_terms_fts_sql).execute()


                // ############ Create Terms Details Virtual Table Triggers ################
                Logga.i("-- Creating Terms Details Virtual Table & Triggers")
                // Same sequence for term details, except the insert trigger is created before the
                // update trigger. Each statement is compiled, run once and not kept.
                db.compileStatement(TermDetailsEntity.create_term_details_fts_sql).execute()
                db.compileStatement(TermDetailsEntity.onDelete_trigger).execute()
                db.compileStatement(TermDetailsEntity.onInsert_trigger).execute()
                db.compileStatement(TermDetailsEntity.onUpdate_trigger).execute()
                db.compileStatement(TermDetailsEntity.insert_term_details_fts_sql).execute()


                // ##################### Populate other tables ############################
                // Add an empty user to user table
                db.userDao().insertUser(UserEntity(-1))

                // Called inside the transaction, so an exception it throws rolls back all the
                // inserts and is caught below.
                JpApplication.getInstance(context).jobManager.dictionaryJob.getLatestTermDefinitionFromServer()

                setupProgress.setProgress(95, "Database Configured!").postValue()
                Logga.i("Database populated")
            }
        } catch (e: IOException) {
            Logga.e("IOException error : " + e.message + "\n" + e.localizedMessage)
            // All three catches make this same call, so the kind of failure shows only in the log
            // line.
            setupProgress.setCompletedWithErrors(null)
        } catch (e: SQLiteException) {
            Logga.e("SQLiteException error : " + e.message + "\n" + e.localizedMessage)
            setupProgress.setCompletedWithErrors(null)
        } catch (e: Exception) {
            Logga.e("Exception error : " + e.message + "\n" + e.localizedMessage)
            setupProgress.setCompletedWithErrors(null)
        }
    }

    // The five lookup tables below have no asset file. Each holds a few fixed (id, name) rows that
    // the code and the asset rows refer to by id.
    private fun insertLexicalCategories(db: AppDatabase) {
        // Ids 1 through 10 come from this list alone, so renumbering here changes which name every
        // stored id maps to.
        insertFixedRows(db, LexicalCategoryEntity.INSERT_SQL, "Lexical Categories", listOf(
                1 to "Noun", 2 to "Verb", 3 to "Adjective", 4 to "Adverb", 5 to "Pronoun",
                6 to "Preposition", 7 to "Conjunction", 8 to "Interjection", 9 to "Phrase", 10 to "Proverb"))
    }

    private fun insertTermClass(db: AppDatabase) {
        // Ids come from TermClassEntity constants. toInt narrows them to fit the Int pairs, and
        // they are widened back to Long when bound.
        insertFixedRows(db, TermClassEntity.INSERT_SQL, "Term Classes", listOf(
                TermClassEntity.VAL_UNDEFINED.toInt() to "Undefined",
                TermClassEntity.VAL_VULGAR.toInt() to "Vulgar",
                TermClassEntity.VAL_SLANG.toInt() to "Slang",
                TermClassEntity.VAL_JAMAICAN_PROVERB.toInt() to "Jamaican Proverb"))
    }

    private fun insertTermStatus(db: AppDatabase) {
        // Same conversion as the term classes, using the TermStatusEntity constants.
        insertFixedRows(db, TermStatusEntity.INSERT_SQL, "Term Status", listOf(
                TermStatusEntity.VAL_APPROVED.toInt() to "Approved",
                TermStatusEntity.VAL_PENDING.toInt() to "Pending",
                TermStatusEntity.VAL_DENIED.toInt() to "Denied",
                TermStatusEntity.VAL_DRAFT.toInt() to "Draft"))
    }

    private fun insertChangelogCategories(db: AppDatabase) {
        // These constants are used without toInt, so they already have the Int type the pairs
        // require.
        insertFixedRows(db, ChangeLogCategoryEntity.INSERT_SQL, "Changelog Categories", listOf(
                ChangeLogCategoryEntity.VAL_NEW_DEFINITION to "New definition",
                ChangeLogCategoryEntity.VAL_TERM_UPDATE to "Term update",
                ChangeLogCategoryEntity.VAL_DEFINITION_UPDATE to "Definition update"))
    }

    private fun insertBadgeCategories(db: AppDatabase) {
        // Four badge categories with ids 1 to 4. They are inserted before insertUserBadgeTypes,
        // whose second field is a category id.
        insertFixedRows(db, UserBadgeCategoryEntity.INSERT_SQL, "Badge Categories", listOf(
                1 to "Contributions", 2 to "Voting", 3 to "Pronunciations", 4 to "Community"))
    }

    // Binds parameter 1 to the id and parameter 2 to the text for each pair. An empty list inserts
    // nothing but still logs both lines. Unlike the asset loaders, it opens no file, so only the
    // SQL itself can make it fail.
    private fun insertFixedRows(db: AppDatabase, insertSQL: String, name: String, rows: List<Pair<Int, String>>) {
        val statement = db.compileStatement(insertSQL)

        Logga.i("-------- loading $name")
        for ((id, value) in rows) {
            statement.clearBindings()
            statement.bindLong(1, id.toLong())
            statement.bindString(2, value)
            statement.executeInsert()
        }
        Logga.i("-- Inserted $name")
    }
}
