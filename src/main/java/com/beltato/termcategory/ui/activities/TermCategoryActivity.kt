/*
 * Shows a paged grid of dictionary terms for one category, which is named by the tag_id and
 * tag_name intent extras. onCreate first checks the intent and builds the title. It then picks a
 * repository type, creates the adapter and sizes the staggered grid. Finally it observes the
 * listing's paged data and network state and passes both to the adapter. The adapter's retry
 * lambda reads definitionListing only when it runs, so it sees the listing that is assigned after
 * the adapter is built.
 */
package com.beltato.termcategory.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Toast
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.dependencies.modules.GlideApp
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.termcategory.R
import com.beltato.termcategory.ui.adapters.DefinitionCategoryAdapter
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga

class TermCategoryActivity : FeatureActivity()
{

	private var tagId = -1
	private lateinit var termsRecyclerView : RecyclerView
	private var definitionListing: Listing<LiveData<PagedList<CategoryDefinitionPojo>>>? = null

	override fun onCreate(savedInstanceState : Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_term_category)
		intentChecker()

		title = intent.getStringExtra("tag_name") + " " + getString(R.string.words_phrases)

		// When the extra is missing, the default -1 matches the field's initial value, and that
		// value is what the repository query receives.
		tagId = intent.getIntExtra("tag_id", -1)

		// Instant apps read terms over the network; installed apps read them from the local
		// database.
		val type = if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE
		val model = DictionaryViewModel.getModel(this, type)
		val glide = GlideApp.with(this)

		termsRecyclerView = findViewById<View>(R.id.term_categories_recyclerView) as RecyclerView

		// The lambda reads the nullable property only when retry is triggered. If
		// definitionListing is still null, a null retry action is passed to retryExecutor.
		val adapter = DefinitionCategoryAdapter(isInstantApp, glide) {
			model.retryExecutor(definitionListing?.retry)
		}

		termsRecyclerView.run{
			setAdapter(adapter)
			// The column count comes from the screen and the category item's dimension, so wider
			// screens get more columns.
			val numOfColumns =
				JpUtil.getNumOfColumns(
					this@TermCategoryActivity,
					resources.getDimension(R.dimen.category_list_item)
				)
			layoutManager = StaggeredGridLayoutManager(numOfColumns, StaggeredGridLayoutManager.VERTICAL)
		}

		definitionListing = model.getTermDetailsInCategory(tagId)
		definitionListing?.liveData?.observe(this, Observer {

			Logga.i("Adding items to definitionListing...")
			adapter.submitList(it)
		})

		definitionListing?.networkState?.observe(this, Observer{
			adapter.setNetworkState(it)
		})

	}

	/**
	 * A missing intent or tag_id is logged and finishes the activity, and a missing tag_id also
	 * shows a toast. A missing tag_name is only logged.
	 */
	private fun intentChecker(){
		if (intent == null){
			Logga.e("Intent given for TermCategoryActivity was null")
			finish()
		}

		if (!intent.hasExtra("tag_id")){
			Toast.makeText(
				this,
				"Term Category was not found",
				Toast.LENGTH_LONG)
				.show()
			Logga.e("No intent data(TagId) found for TermCategoryActivity")

			finish()
		}

		if (!intent.hasExtra("tag_name"))
			Logga.e("No intent data(TagName) found for TermCategoryActivity")
	}
}
