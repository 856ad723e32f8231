/*
 * Answers dictionary search-suggestion queries and hands back the cursor that a dictionary
 * repository produces. On each query it chooses the repository: the database-backed one in a
 * normal install and the network-backed one in an instant app. It gives that repository a new
 * CompositeDisposable and then asks it for suggestions for the lowercased term. The term comes
 * from the first selection argument. Only query is served, and every write or type request throws
 * UnsupportedOperationException.
 */
package com.beltato.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.google.android.instantapps.InstantApps
import com.beltato.JpApplication
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.utilities.helpers.Logga

import io.reactivex.disposables.CompositeDisposable

/**
 * Content provider that supplies dictionary
 * search suggestions
 */
class SearchContentProvider : ContentProvider() {


    override fun onCreate(): Boolean = false

    companion object {

        /**
         * Match code that the UriMatcher returns for a suggestion URI; query compares against it.
         */
        private var JP_TERM_SUGGESTIONS = 1
        val myUriMatcher = UriMatcher(UriMatcher.NO_MATCH)

        init {
            Logga.i("Starting SearchContentProvider...")
            myUriMatcher.addURI("com.beltato.searchprovider", "*", JP_TERM_SUGGESTIONS)
        }
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        var cursor: Cursor? = null
        val dictionaryComponent = JpApplication.getInstance(context).dictionaryComponent()
        val dictionaryRepository: DictionaryRepository
        // The repository is chosen per call, so an instant app never reads the local database
        // here.
        if (!InstantApps.isInstantApp(context)) {
            dictionaryRepository = dictionaryComponent.dictionaryRepositoryViaDatabase
        } else {
            dictionaryRepository = dictionaryComponent.dictionaryRepositoryViaNetwork
        }
        // Each query replaces the disposable container on the repository before the lookup starts.
        dictionaryRepository.compositeDisposable = CompositeDisposable()
        if (myUriMatcher.match(uri) == JP_TERM_SUGGESTIONS) {
            val query: String
            // When selectionArgs is present, it must hold at least one element.
            if (selectionArgs != null) {
                query = selectionArgs[0]
            } else {
                query = ""
            }
            // The trim drops every character at or below the space character, so a term such as "
            // " becomes empty and the method returns null without a lookup.
            if (query.trim { it <= ' ' }.length > 0) {
                val lowerCaseQuery = query.toLowerCase()
                Logga.i("query -->$lowerCaseQuery ----------------- cusor: $cursor")
                return dictionaryRepository.getSearchSuggestions(lowerCaseQuery)
            }
        } else {
            // An unmatched URI is only logged, and the caller receives null.
            Logga.e("Caught invalid URI of Content Provider : " + uri.toString())
        }
        return cursor
    }

    /**
     * These operations are unsupported, so callers must expect an exception.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun getType(uri: Uri): String? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Not yet implemented")
    }
}
