/*
 * Builds a dictionary view model that picks one repository at construction and forwards UI
 * requests to it. The constructor pulls repositories from the application's dictionary component.
 * For the database type, it wires a core repository and that repository's word-of-the-day
 * generator into the database repository, handing the same CompositeDisposable to each. Most
 * members pass straight through to the repository, while search results are subscribed here and
 * pushed into LiveData. Clearing the view model disposes the shared container. Instances should
 * come from getModel so the repository type reaches the constructor.
 */
package com.beltato.models.viewmodels.dictionary

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.database.Cursor
import android.support.v7.app.AppCompatActivity

import com.beltato.JpApplication
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.repositories.dictionary.DictionaryRepository.RepositoryType
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaDatabase
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaNetwork
import com.beltato.utilities.helpers.Logga

import io.reactivex.disposables.CompositeDisposable

class DictionaryViewModel(myApplication: Application,
                          private val repositoryType: DictionaryRepository.RepositoryType)
    : AndroidViewModel(myApplication) {

    private val dictionaryRepository: DictionaryRepository
    private val compositeDisposable = CompositeDisposable()


    init {
        val dictionaryComponent = JpApplication.getInstance(myApplication).dictionaryComponent()
        // Only DATABASE gets the database repository; every other RepositoryType value falls
        // through to the network repository.
        dictionaryRepository = when(repositoryType) {
            RepositoryType.DATABASE -> {
                val database = dictionaryComponent.getDictionaryRepositoryViaDatabase()
                val core = dictionaryComponent.getCoreDictionaryRepository()
                // The core repository, its generator and the chosen repository all share the view
                // model's container, so their subscriptions end when onCleared disposes it.
                core.disposable = compositeDisposable
                core.wordOfTheDayGenerator.disposable = compositeDisposable
                database.coreRepository = core
                database
            }
            else -> {
                dictionaryComponent.getDictionaryRepositoryViaNetwork()
            }
        }
        dictionaryRepository.compositeDisposable = compositeDisposable
    }

    val wordOfTheDay get() = dictionaryRepository.getWordofTheDay()
    val latestTermDefinitions get() = dictionaryRepository.getLatestTermDefinitions()
    fun getTermCategories() = dictionaryRepository.getTermCategories()
    fun getTermDetailsInCategory(tagId: Int) = dictionaryRepository.getTermDetailsInCategory(tagId)
    /**
     * A null retry is ignored.
     */
    fun retryExecutor(retry: (() -> Unit)?) { retry?.invoke() }
    fun getTermInfo(termId: Int) = dictionaryRepository.getTermInfo(termId)
    val blogPostListing get() = dictionaryRepository.getBlogPostListing()
    // Only available when the view model was created with the database repository
    val randomBlogPostListing get() = (dictionaryRepository as DictionaryRepositoryViaDatabase).getRandomBlogPosts()
    fun getTermsByLetter(letter: String) = dictionaryRepository.getTermsByLetter(letter)
    fun getMostPopularTermsAllTime() = dictionaryRepository.getMostPopularTermsAllTime()
    fun getMostPopularTermsTrendingNow() = dictionaryRepository.getMostPopularTermsTrendingNow()

    /**
     * Each call returns a new LiveData, filled when the repository emits. On error it is set to
     * null, so observers must accept a null cursor. The subscription lives in the shared container
     * and is disposed with the view model.
     */
    fun getSearchResults(query: String): LiveData<Cursor> {
        val data = MutableLiveData<Cursor>()
        compositeDisposable.add(dictionaryRepository.getSearchResults(query)
                .subscribe({ cursor ->
                    data.value = cursor
                }, { e ->
                    Logga.i("SearchCursorAdapter OnError: ${e.localizedMessage}")
                    data.value = null
                }))
        return data
    }

    // Only available when the view model was created with the network repository
    fun getSearchResultsByNetwork(query: String) = (dictionaryRepository as DictionaryRepositoryViaNetwork).getSearchResultsByNetwork(query)

    private fun cleanUp() {
        // Once disposed, a CompositeDisposable disposes anything added later, so search calls made
        // after clearing never deliver a value.
        if (!compositeDisposable.isDisposed) { compositeDisposable.dispose() }
    }

    override fun onCleared() {
        super.onCleared()
        Logga.i("Cleaning up view model")
        cleanUp()
    }

    companion object {
        fun getModel(activity: AppCompatActivity, repositoryType: RepositoryType): DictionaryViewModel {
            // ViewModelProviders keeps one model per activity and calls this factory only when
            // none is stored yet. A later call with a different repositoryType therefore returns
            // the model built with the first type.
            return ViewModelProviders.of(activity, object: ViewModelProvider.Factory {  //to ensure our VM w/ custom constructor gets created.
                override fun <T: ViewModel?> create(modelClass: Class<T>): T {
                    val myApplication = JpApplication.getInstance(activity.applicationContext)
                    // The unchecked cast holds because this factory only builds
                    // DictionaryViewModel.
                    return DictionaryViewModel(myApplication, repositoryType) as T
                }
            }).get(DictionaryViewModel::class.java)
        }
    }
}
