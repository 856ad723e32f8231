package com.beltato.models.repositories.dictionary

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.beltato.JpApplication
import com.beltato.database.AppDatabase
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.models.repositories.Listing
import com.beltato.network.api.services.SystemRetrofitService
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionIDGson
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SharedPrefHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import retrofit2.HttpException

/**
 * Provides the "Word of the Day". The ids of the current word are cached in a pref file per day; the word
 * itself is read from the local database. If no word was saved for today, one is requested from the server
 * and, as a fallback, one is generated locally.
 */
class WordOfTheDayGenerator constructor(
    private val context: Context,
    private val coreService: SystemRetrofitService,
    private val sharedPrefHelper: SharedPrefHelper,
    private val db: AppDatabase
) {

    /**
     * Must be assigned before getWordOfTheDay() runs. Otherwise the local-generation branch throws
     * UninitializedPropertyAccessException when it adds its subscription.
     */
    lateinit var disposable: CompositeDisposable

    /**
     * Returns today's "Word of the Day". The termDetailsId saved from the server for today is used first.
     * Otherwise a server fetch is started through the job manager, and the locally saved word of today is used,
     * or a new local word of the day is generated from the database and saved to the local pref file.
     */

    fun getWordOfTheDay(): Listing<LiveData<WordOfTheDayPojo>> {

        // Check to see if "Word of the Day" was downloaded from server today...
        val termDetailId = getTermDetailsIdFromWOTDPrefFile()

        // A server word saved today takes precedence over a locally generated word saved today.
        // The two are kept under separate keys, so neither overwrites the other.
        return if (termDetailId != null) {

            // Get WordOfTheDayPojo from local db
            Logga.i("Retrieving word of the day from pref file")
            Listing(db.dictionaryDao().getTermDefinition(termDetailId))
        } else {

            Logga.e("No saved \"Word of the day\" was found...")

            // Fetch "Word of the day" from server using the JobManager's dictionary job
            val app = JpApplication.getInstance(context.applicationContext)
            val systemComponent = app.systemComponent
            // The server fetch is started but not awaited. This call always goes on with the local
            // word, and a server word saved meanwhile is picked up on a later call the same day.
            systemComponent.jobManager.dictionaryJob.getWordOfTheDayFromServer()

            val localTermDetailsId = getLocalTermDetailsIdFromPrefFile()

            if (localTermDetailsId != null) {

                // Get WordOfTheDayPojo from local db
                Logga.i("Retrieving local word of the day from pref file")
                Listing(db.dictionaryDao().getTermDefinition(localTermDetailsId))

            } else {

                Logga.e("No saved \"Local Word of the day\" was found...")

                // Generating a word of the day locally
                val liveData = MutableLiveData<WordOfTheDayPojo>()

                // doOnSuccess sits before observeOn, so it runs on the io thread. That is why
                // postValue is used rather than setValue. The prefs are written before posting, so
                // a repeat call today reuses this word instead of generating another.
                disposable.add(

                    Single.create<WordOfTheDayPojo> { emitter ->
                        try {
                            // Getting termId and termDetailId from dao
                            val termDetailIdTermId = db.coreDictionaryDao().generateLocalWordOfTheDay()
                            // Passing termDetailId into the dao call for the WordOfTheDayPojo
                            emitter.onSuccess(db.coreDictionaryDao().getWordOfTheDay(termDetailIdTermId.termDetailsId ?: 0))

                        } catch (e: Exception) {
                            // On error the LiveData never receives a value, and observers see
                            // nothing rather than an error.
                            emitter.onError(e)
                            Logga.e("Database Error: ${e.fillInStackTrace()}")
                        }
                    }
                        .subscribeOn(Schedulers.io())
                        .doOnSuccess { wordOfTheDay ->
                            // Saving termId and termDetailId to pref file
                            saveLocalWOTDtoPrefFile(wordOfTheDay.termId, wordOfTheDay.termDetailsId)
                            // Post value/notify view
                            liveData.postValue(wordOfTheDay)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ wordOfTheDay ->
                            Logga.i("Successfully generated local word of the day file with termDetailsId: ${wordOfTheDay.termDetailsId}")
                        }, { error ->
                            Logga.e("Error generating Local word of the day \n Error Cause : ${error.fillInStackTrace()}")

                        })
                )

                Listing(liveData)

            }
        }
    }

    /**
     * Requests the current "Word of the Day" from the server and saves its ids to the pref file.
     */
    fun getWOTDFromServer(): Single<Boolean> {
        // An HTTP error body is parsed into an ApiResponse so its statusCode and message reach
        // map(), which then throws because the response is not successful. Non-HTTP errors, and
        // bodies that cannot be parsed, fail the Single.
        return coreService.getWordOfTheDay()
            .onErrorReturn(
                { throwable ->
                    if (throwable !is HttpException) {
                        // Non-HTTP errors are logged and rethrown
                        Logga.e("onErrorReturn error : ${throwable.fillInStackTrace()}")
                        throw Exception(throwable.localizedMessage, throwable)
                    } else {
                        val apiResponse = RetrofitUtils.convertErrorBodytoApiResponseGson<DefinitionIDGson>(context, throwable.response())

                        if (apiResponse != null) {
                            apiResponse

                        } else {
                            throw Exception("Could not parse apiResponse error object")
                        }
                    }
                }
            )
            .map { apiResponse ->

                if (apiResponse.isSuccessful == true) {
                    // get from response obj
                    Logga.i("Mapping ApiResponseGson to DefinitionIDGson...")

                    val termId: Int? = apiResponse.data?.termId
                    val termDetailsId: Int? = apiResponse.data?.termDetailsId

                    Logga.i("Saving termId($termId) and termDetailsId($termDetailsId) to Word of the Day Pref File...")

                    // Emits false, not an error, when the response succeeds but either id is
                    // missing.
                    saveWOTDtoPrefFile(termId, termDetailsId)
                } else {
                    Logga.e("Api response error: code: ${apiResponse.statusCode} --- msg: ${apiResponse.apiErrorGson?.message} ")
                    // An isSuccessful of null is treated the same as false.
                    throw Exception("API Response was unsuccessful")
                }
            }
    }

    /**
     * Entries are tied to the prettyDate string of the save day, and reads accept them only while
     * today's prettyDate string is the same.
     */
    fun saveWOTDtoPrefFile(termId: Int?, termDetailsId: Int?): Boolean {

        return if (termId != null && termDetailsId != null) {

            sharedPrefHelper.put(PrefKeys.WOTD_Date, JpUtil.prettyDate(Date()))
            sharedPrefHelper.put(PrefKeys.WOTD_TermId, termId)
            sharedPrefHelper.put(PrefKeys.WOTD_TermDetailId, termDetailsId)

            Logga.i("Saved termId($termId) and termDetailsId($termDetailsId) to WordOfTheDay Pref file")

            true
        } else {
            Logga.e("Could not save termId($termId) and termDetailsId($termDetailsId) to WordOfTheDay Pref File because either was null")
            false
        }
    }

    /**
     * Kept apart from the server keys so that a later server word supersedes this one without
     * deleting it.
     */
    private fun saveLocalWOTDtoPrefFile(termId: Int?, termDetailsId: Int?): Boolean {

        return if (termId != null && termDetailsId != null) {

            sharedPrefHelper.put(PrefKeys.Local_WOTD_Date, JpUtil.prettyDate(Date()))
            sharedPrefHelper.put(PrefKeys.Local_WOTD_TermId, termId)
            sharedPrefHelper.put(PrefKeys.Local_WOTD_TermDetailId, termDetailsId)

            true
        } else {
            Logga.e("Could not save termId($termId) and termDetailsId($termDetailsId) to Local WordOfTheDay Pref File because either was null")
            false
        }
    }

    private fun getTermDetailsIdFromWOTDPrefFile(): Int? {

        // Only a date string equal to today's counts, so entries expire when prettyDate's output
        // changes.
        return if (JpUtil.prettyDate(Date()) == sharedPrefHelper.get(PrefKeys.WOTD_Date, "")) {
            sharedPrefHelper.get(PrefKeys.WOTD_TermDetailId, 0)
        } else {
            null
        }
    }

    private fun getLocalTermDetailsIdFromPrefFile(): Int? {

        return if (JpUtil.prettyDate(Date()) == sharedPrefHelper.get(PrefKeys.Local_WOTD_Date, "")) {
            sharedPrefHelper.get(PrefKeys.Local_WOTD_TermDetailId, 0)
        } else {
            null
        }
    }

    /**
     * Keys for the Word of the Day SharedPref entries
     */
    private class PrefKeys {
        /**
         * These strings are the persisted key names. Renaming one orphans values already saved
         * under the old name.
         */
        companion object {
            const val WOTD_Date = "WOTD_date"
            const val WOTD_TermId = "WOTD_TermId"
            const val WOTD_TermDetailId = "WOTD_TermDetailId"
            const val Local_WOTD_Date = "Local_WOTD_date"
            const val Local_WOTD_TermId = "Local_WOTD_TermId"
            const val Local_WOTD_TermDetailId = "Local_WOTD_TermDetailId"
        }
    }

}
