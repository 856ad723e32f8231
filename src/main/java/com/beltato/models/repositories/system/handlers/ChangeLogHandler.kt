package com.beltato.models.repositories.system.handlers

import android.annotation.SuppressLint

import com.beltato.database.entities.system.ChangeLogCategoryEntity
import com.beltato.database.vo.system.ChangelogPojo
import com.beltato.models.repositories.system.SystemRepository
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.TermListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionListingGson
import com.beltato.network.vo.post.TermDefinitionIDsPost
import com.beltato.network.vo.post.TermIDsPost
import com.beltato.utilities.helpers.toIntList
import com.beltato.utilities.helpers.Logga

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

import java.io.IOException

import org.json.JSONArray

class ChangeLogHandler(private val systemRepository: SystemRepository) {



    fun processNewChangelogs(log: ChangelogPojo) {

        // The category id selects the handler: 1 inserts new definitions, 2 updates terms, 3
        // updates definitions. Any other id leaves the changelog unmarked.
        when (log.category_id) {

            ChangeLogCategoryEntity.VAL_NEW_DEFINITION -> processNewDefinitionChangelogs(log)

            ChangeLogCategoryEntity.VAL_TERM_UPDATE -> processTermUpdateChangelog(log)

            ChangeLogCategoryEntity.VAL_DEFINITION_UPDATE -> processDefinitionUpdateChangelog(log)

            else -> Logga.e("No Changelog Category id was found")
        }
    }


    /*
 * Changelog Category id 3
 * Update definitions with new details.
 * */
    private fun processDefinitionUpdateChangelog(log: ChangelogPojo) {
        Logga.e("Processing DefinitionUpdateChangelog...", "log_update")
        // The return inside run leaves the whole function, so nothing is subscribed when no
        // flowable could be built.
        val resultFlowable: Flowable<TermListGson> = processDefinitionChangelog(log) ?: kotlin.run {
            Logga.e("processDefinitionChangelog returned null", "log_update")
            return@processDefinitionUpdateChangelog
        }

        // Any emitted item whose update fails clears this for good, so the changelog is marked as
        // received only when every item was updated.
        var insertionWithoutErrors = true

        resultFlowable
                .map { termsGson: TermListGson ->

                    insertionWithoutErrors = systemRepository.updateTermDefinitionsToDB(termsGson) && insertionWithoutErrors

                    insertionWithoutErrors
                }.subscribe({
                    Logga.i(".....OnNext -->>termsGson's definitions update state: $it", "log_update")
                },
                        {
                            Logga.e(".....OnError: ${it.localizedMessage}", "log_update")
                        },
                        {
                            Logga.i(" ...OnCompleted: processDefinitionUpdateChangelog completed!", "log_update")
                            // Marking happens only on normal completion. If onError fires, or any
                            // update reported false, the changelog stays unmarked and can be
                            // processed again.
                            if (insertionWithoutErrors) systemRepository.markChangeLogAsReceived(log.id)
                        })
    }


    /*
 * Changelog Category id 2
 * Updates terms
 * */
    private fun processTermUpdateChangelog(log: ChangelogPojo) {
        Logga.i("Process Term Update Changelog...")
        // The run block is reached only when jsonData is null, because the elvis skips it
        // otherwise.
        log.jsonData ?: Logga.e("termIds json data null").run { return }


        try {
            // Malformed JSON throws here and is caught below, leaving the changelog unmarked.
            val termIdsList: List<Int>? = JSONArray(log.jsonData).toIntList()
            if (termIdsList != null) {
                Logga.i("... Starting processTermUpdateChangelog")
                var insertionWithoutErrors = true

                // No scheduler is set, so the blocking requests run on the thread that calls
                // subscribe. Request failures and failed pages reach onError, not the surrounding
                // catch.
                Flowable.create<ApiResponseGson<TermDefinitionListingGson>>(
                        { getTermsFromServer_Synchronously(it, termIdsList) }, BackpressureStrategy.BUFFER)
                        .filter { defApiResponseGson ->
                            Logga.i("Filtering server response, removing unsuccessful attempts...")
                            if (defApiResponseGson.isSuccessful == false) {
                                Logga.e("APi Response error: " + defApiResponseGson.apiErrorGson?.message + " --> reponse code: " + defApiResponseGson.statusCode)
                            }
                            // A failed page, or a null isSuccessful, ends the stream in onError,
                            // so the changelog stays unmarked.
                            defApiResponseGson.isSuccessful == true || throw IOException("Page of terms failed: " + defApiResponseGson.statusCode)
                        }
                        .map { defApiResponseGson ->
                            // A page that fails to save clears the flag for good.
                            insertionWithoutErrors = systemRepository.updateTermstoDB(defApiResponseGson.data) && insertionWithoutErrors
                            insertionWithoutErrors
                        }
                        .subscribe({
                            Logga.i(".....OnNext -->>termsGson's terms insertion state: $it")
                        },
                                {
                                    Logga.e(".....OnError: ${it.localizedMessage}")
                                },
                                {
                                    Logga.i(" ...OnCompleted: processTermUpdateChangelog completed!")
                                    if (insertionWithoutErrors) systemRepository.markChangeLogAsReceived(log.id)
                                })
            }

        } catch (e: Exception) {
            Logga.e(e)
        }
    }


    /*
    * Processes new Definitions, Changelog Category id 1
    * */
    @SuppressLint("CheckResult")
    private fun processNewDefinitionChangelogs(log: ChangelogPojo) {
        Logga.e("Processing New Definition Changelog...")

        val resultFlowable: Flowable<TermListGson> = processDefinitionChangelog(log) ?: kotlin.run {
            Logga.e("processDefinitionChangelog returned null")
            return@processNewDefinitionChangelogs
        }

        // Any item that fails to insert clears this for good.
        var insertionWithoutErrors = true

        resultFlowable
                .map { termsGson: TermListGson ->

                    insertionWithoutErrors = systemRepository.insertTermListGsontoDB(termsGson) && insertionWithoutErrors

                    insertionWithoutErrors
                }.subscribe({
                    Logga.i(".....OnNext -->>termsGson's definitions insertion state: $it")
                },
                        {
                            Logga.e(".....OnError: ${it.localizedMessage}")
                        },
                        {
                            Logga.i(" ...OnCompleted: ProcessNewDefinitionChangelogs completed!")
                            if (insertionWithoutErrors) systemRepository.markChangeLogAsReceived(log.id)
                        })
    }


    /*
   * Common for category 1 & 3. Sends a flowable of the TermListGson objects found in the
   * server responses for the definition ids in jsonData.
   * */
    private fun processDefinitionChangelog(log: ChangelogPojo): Flowable<TermListGson>? {

        log.jsonData ?: kotlin.run {
            Logga.e("termDetailIds json data null")
            return null
        }

        // This stays null if building the flowable throws. The callers treat null as "nothing to
        // process".
        var termsGsonFlowable: Flowable<TermListGson>? = null

        try {

            // If the id list is null, this throws into the catch below and the function returns
            // null.
            val detailsIdList: List<Int> = JSONArray(log.jsonData).toIntList()
                    ?: throw IllegalArgumentException(" JSONArray(termDetailIds).toIntList() is null")

            Logga.i("... Starting ProcessNewDefinitionChangelogs")


            // Creating the flowable sends no request. Requests start only when a caller
            // subscribes.
            termsGsonFlowable = Flowable.create<ApiResponseGson<TermDefinitionListingGson>>(

                    { getDefinitionsFromServer_Synchronously(it, detailsIdList) }, BackpressureStrategy.BUFFER)

                    .filter { defApiResponseGson ->
                        Logga.i("Filtering server response, removing unsuccessful attempts...")
                        if (defApiResponseGson.isSuccessful == false) {
                            Logga.e("APi Response error: " + defApiResponseGson.apiErrorGson?.message + " --> reponse code: " + defApiResponseGson.statusCode)
                        }
                        // A failed page, or a null isSuccessful, ends the stream in the callers'
                        // onError, so the changelog stays unmarked.
                        defApiResponseGson.isSuccessful == true || throw IOException("Page of definitions failed: " + defApiResponseGson.statusCode)
                    }
                    .flatMap { defApiResponseGson ->
                        Logga.i("Transforming TermDefinitionListingGson into single TermListGson Flowables...")
                        val termDefListGson: TermDefinitionListingGson? = defApiResponseGson.data
                        // Each page's terms are emitted one by one. One page can therefore produce
                        // several items downstream.
                        Flowable.fromIterable(termDefListGson?.termsGson)
                    }

        } catch (e: Exception) {
            Logga.e(e)
        }

        return termsGsonFlowable
    }


    /*
    * Makes api call and sends ApiResponseGson<TermDefinitionListingGson> object through the flowable
    * it then calls itself again if next Offset for that call is available until it is null
    * */
    private fun getDefinitionsFromServer_Synchronously(flowableEmitter: FlowableEmitter<ApiResponseGson<TermDefinitionListingGson>>,
                                                       detailsIdList: List<Int>, offset: Int = 0) {

        val getDefinitionsForTerm = systemRepository.coreService.getTermDefinitionByIDs(
                TermDefinitionIDsPost(detailsIdList), offset)

        try {
            val execute = getDefinitionsForTerm.execute()

            // An HTTP error body is converted, so a failed call still goes downstream as an item
            // with isSuccessful false, which the filter turns into an error.
            val defTermApiResponseGson: ApiResponseGson<TermDefinitionListingGson>? = if (execute.isSuccessful)
                execute.body()
            else RetrofitUtils.convertErrorBodytoApiResponseGson(systemRepository.context, execute)

            if (defTermApiResponseGson != null) {

                flowableEmitter.onNext(defTermApiResponseGson)

                // Paging continues only while pages succeed and nextOffset is non-null. A failed
                // page ends the paging after being emitted.
                if (defTermApiResponseGson.isSuccessful == true) {
                    val nextOffset = defTermApiResponseGson.data?.nextOffset

                    if (nextOffset != null) getDefinitionsFromServer_Synchronously(flowableEmitter,
                            detailsIdList, nextOffset)
                }

                // After the recursion returns, the deepest call has already completed the stream.
                // The emitter ignores this later onComplete.
                flowableEmitter.onComplete()
            } else {
                // A null body, successful or converted, ends the whole stream with an error.
                flowableEmitter.onError(Exception("ApiResponseGson is null "))
            }

        } catch (e: IOException) {
            // Only IOException is caught here. Any other exception escapes this method.
            Logga.e("Api error:  " + e.fillInStackTrace())
            flowableEmitter.onError(e)
        }

    }


    /*
    * Makes api call and sends ApiResponseGson<TermDefinitionListingGson> object through the flowable
    * it then calls itself again if next Offset for that call is available until it is null
    * */
    private fun getTermsFromServer_Synchronously(flowableEmitter: FlowableEmitter<ApiResponseGson<TermDefinitionListingGson>>,
                                                 termsIdList: List<Int>, offset: Int = 0) {

        val call = systemRepository.coreService.getTermsByIDs(
                TermIDsPost(termsIdList), offset)

        try {
            val execute = call.execute()

            val defTermApiResponseGson: ApiResponseGson<TermDefinitionListingGson>? = if (execute.isSuccessful)
                execute.body()
            else RetrofitUtils.convertErrorBodytoApiResponseGson(systemRepository.context, execute)

            if (defTermApiResponseGson != null) {

                flowableEmitter.onNext(defTermApiResponseGson)

                // Paging continues only while pages succeed and nextOffset is non-null. A failed
                // page ends the paging after being emitted.
                if (defTermApiResponseGson.isSuccessful == true) {
                    val nextOffset = defTermApiResponseGson.data?.nextOffset

                    if (nextOffset != null) getTermsFromServer_Synchronously(flowableEmitter,
                            termsIdList, nextOffset)
                }

                // After the recursion returns, the deepest call has already completed the stream.
                // The emitter ignores this later onComplete.
                flowableEmitter.onComplete()
            } else {
                flowableEmitter.onError(Exception("ApiResponseGson is null "))
            }

        } catch (e: IOException) {
            Logga.e("Api error:  " + e.fillInStackTrace())
            flowableEmitter.onError(e)
        }

    }

}
