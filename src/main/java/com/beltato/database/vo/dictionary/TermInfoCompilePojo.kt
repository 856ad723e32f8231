/*
 * Bundles three Listing wrappers for one term, covering its info, its spellings and a paged list
 * of its definitions, with an optional retry callback.
 */
package com.beltato.database.vo.dictionary

import android.arch.lifecycle.LiveData
import android.arch.paging.PagedList

import com.beltato.models.repositories.Listing

/**
 * The first three parameters are assigned to read-only vals, so they cannot be reassigned later;
 * retry defaults to null, so callers must check it before invoking it.
 */
class TermInfoCompilePojo (termInfoPojo: Listing<LiveData<TermInfoPojo>>, termSpellings: Listing<LiveData<List<String>>>, definitionListing: Listing<LiveData<PagedList<DefinitionDetailsPojo>>>, val retry: (() -> Unit)? = null) {
    val termInfoPojo: Listing<LiveData<TermInfoPojo>> = termInfoPojo
    val termSpellings: Listing<LiveData<List<String>>> = termSpellings
    val definitionListing: Listing<LiveData<PagedList<DefinitionDetailsPojo>>> = definitionListing
}
