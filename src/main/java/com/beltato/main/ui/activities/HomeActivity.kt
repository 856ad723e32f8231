/*
 * Builds a dictionary home screen. onCreate binds the views and view models, then fills separate
 * cards: word of the day, recent searches, latest terms and, only when online outside an instant
 * app, a blog post. Each card observes LiveData from the dictionary view model and pushes results
 * into its own adapter or text views, so updates arrive asynchronously and in no fixed order.
 * initViews must run first, because every loader reads the lateinit views and the model it
 * assigns. Votes from the latest-terms list come back through submitVote, and the pronunciation
 * player kept in mediaplayer is released in onStop.
 */
package com.beltato.main.ui.activities

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.constraint.Group
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.beltato.config.IntentConfig
import com.beltato.dependencies.modules.GlideApp
import com.beltato.main.R
import com.beltato.main.ui.adapters.BlogPostListAdapter
import com.beltato.main.ui.adapters.DefinitionsAdapter
import com.beltato.main.ui.adapters.RecentSearchesAdapter
import com.beltato.models.core.RedirectBundle
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.CoreDictionaryViewModel
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.ui.fragments.SimpleDialog
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.DefinitionVoteHandler
import com.beltato.utilities.helpers.DefinitionVoteHandler.VoteViewItems
import com.beltato.utilities.helpers.JpAds
import com.beltato.utilities.helpers.Logga
import com.pixplicity.generate.Rate

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements DefinitionVoteHandler so that the definitions adapter, which receives this activity
 * as voteHandler, routes vote taps to submitVote.
 */
class HomeActivity : FeatureActivity(), DefinitionVoteHandler {

    /**
     * Assigned in initViews with a repository type chosen by instant-app status; every loader
     * reads it, so it must not be touched before initViews.
     */
    private lateinit var model: DictionaryViewModel
    private lateinit var coreModel: CoreDictionaryViewModel

    private lateinit var searchBtn: Button
    private lateinit var recentSearchesCardView: CardView
    private lateinit var recentSearchesRecyclerView: RecyclerView

    private lateinit var definitionRecyclerView: RecyclerView
    private lateinit var homeBannerAd: LinearLayout
    private lateinit var homeCoordinatorLayout: CoordinatorLayout
    private lateinit var blogRecyclerView: RecyclerView
    private lateinit var blogPostCardView: CardView
    /**
     * Stays null unless getBlogPost runs, which happens only when online and not an instant app.
     */
    private var blogListing: Listing<LiveData<List<BlogPostGson>>>? = null

    /**
     * Holds the last player returned by a pronunciation tap so onStop can release it.
     */
    var mediaplayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)
        title = resources.getString(com.beltato.R.string.app_name)
        this.enableSearchIcon = false

        // Must precede showRateUsDialog, which needs homeCoordinatorLayout, and the loaders below,
        // which need model and the RecyclerViews.
        initViews()
        showRateUsDialog()

        getWordOfTheDay()
        getRecentSearches()
        getLatestTerms()

        when {
            JpUtil.isConnectedtoInternet(this) && !this.isInstantApp -> getBlogPost()
            else -> blogPostCardView.visibility = View.GONE
        }
    }

    // show rate us dialog
    private fun showRateUsDialog() {

        val rateBuilder = Rate.Builder(this)

        // Five days is 5 × 86,400,000 = 432,000,000 ms, which fits in an Int (max about 2.147
        // billion), so toInt does not overflow here.
        rateBuilder.setMinimumInstallTime(TimeUnit.DAYS.toMillis(5).toInt()) //milliseconds

        rateBuilder.setRepeatCount(20)//period of relaunch

        rateBuilder.setTriggerCount(8) //launches before showing rate dialog

        rateBuilder.setFeedbackAction(Uri.parse("mailto:support@dictionary-app.example")) // email for feedback opt

        // The request is anchored to the coordinator layout found in initViews, so this must run
        // after initViews.
        rateBuilder.setSnackBarParent(this.homeCoordinatorLayout)

        rateBuilder.build().showRequest()
    }

    // get the latest terms on the dictionary
    private fun getLatestTerms() {

        // Passing this as voteHandler makes the vote buttons in each row call back into submitVote
        // below.
        val recyclerviewAdapter = DefinitionsAdapter(this.isInstantApp, voteHandler = this)

        definitionRecyclerView.adapter = recyclerviewAdapter
        definitionRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val latestTermDefinitions = model.latestTermDefinitions

        // Each emission is appended through addItems rather than replacing the list; the Observer
        // is bound to this activity's lifecycle.
        latestTermDefinitions.liveData.observe(this, Observer {
            Logga.i("Adding items to definitionAdapter...")
            recyclerviewAdapter.addItems(it)
        })

        // networkState may be null for some listings, in which case the adapter never receives a
        // loading or error state.
        latestTermDefinitions.networkState?.observe(this, Observer {
            recyclerviewAdapter.setNetworkState(it)
        })

    }

    // get recent searches
    private fun getRecentSearches() {

        if (this.isInstantApp) {
            // Instant apps never show recent searches, so no adapter or observer is created.
            this.recentSearchesCardView.visibility = View.GONE
        } else {

            val recentSearchesAdapter = RecentSearchesAdapter()

            // Two staggered columns; the request below asks for 4 searches, giving up to two rows.
            recentSearchesRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recentSearchesRecyclerView.adapter = recentSearchesAdapter
            val recentSearches = userViewModel?.getRecentSearches(4)
            recentSearches?.observe(this@HomeActivity, Observer {

                // A null or empty result hides the card. Nothing here makes it visible again, so a
                // card hidden by initViews for a logged-out user stays hidden even when searches
                // arrive.
                if ((it?.size ?: 0) > 0) {
                    Logga.i("Adding items to RecentSearchesListing...")
                    recentSearchesAdapter.addItems(it)
                } else {
                    this.recentSearchesCardView.visibility = View.GONE
                }
            })

        }
    }

    // get word of the day
    private fun getWordOfTheDay() {

        val wordOfTheDayCardView = findViewById<CardView>(R.id.home_wordoftheday_cardView)
        val wordOfTheDayDateTxt = findViewById<TextView>(R.id.home_wordofthedate_date)
        val wordOfTheDayNameTxt = findViewById<TextView>(R.id.home_wotd_term_tv)
        val wordOfTheDayTranslationTxt = findViewById<TextView>(R.id.home_wotd_translation_tv)
        val wordOfTheDayDefinitionTxt = findViewById<TextView>(R.id.home_wotd_definition_tv)
        val wordOfTheDayPlayAudio = findViewById<ImageButton>(R.id.home_wotd_play_audio_btn)
        val wordOfDayDefinitionGroup = findViewById<Group>(R.id.home_wotd_definition_group)
        val wordOfDayTranslationGroup = findViewById<Group>(R.id.home_wotd_translation_group)

        val wordOfDayliveData = model.wordOfTheDay
        // The date label shows the device's current date, not a date taken from the
        // word-of-the-day data.
        wordOfTheDayDateTxt.text = JpUtil.prettyDate(Date())
        wordOfDayliveData.liveData.observe(this, Observer {

            Logga.i("Get Word of the Day Info..")

            // Set on every emission, including a null one, so the card opens the word-of-day
            // screen even when no term loaded.
            wordOfTheDayCardView.setOnClickListener {
                        startActivity(IntentConfig.BUILD
                                .wordOfDayActivityIntent(
                                        packageName,
                                        this.isInstantApp
                                )
                        )
            }

            if (it != null) {

                wordOfTheDayNameTxt.text = it.termName
                // Null text is passed to parseHtml as an empty string; the matching group is
                // hidden just below.
                wordOfTheDayTranslationTxt.text = JpUtil.parseHtml(it.termTranslation ?: "")
                wordOfTheDayDefinitionTxt.text = JpUtil.parseHtml(it.termDefinition ?: "")

                // hide if no data
                if (it.termTranslation == null) {
                    // Groups are only ever hidden, never re-shown, so a later emission with a
                    // translation would not restore it.
                    wordOfDayTranslationGroup.visibility = View.GONE
                }
                if (it.termDefinition == null) {
                    wordOfDayDefinitionGroup.visibility = View.GONE
                }

                // show if data available
                if ((it.fileName != null && it.folderPath != null) || it.audioUrl != null) {

                    wordOfTheDayPlayAudio.visibility = View.VISIBLE
                    // The returned player replaces mediaplayer, so onStop releases only the most
                    // recently started one.
                    wordOfTheDayPlayAudio.setOnClickListener { _ ->

                        mediaplayer = DefinitionVoteHandler.playTermPronunciation(this@HomeActivity, wordOfTheDayPlayAudio.drawable,
                                it.folderPath, it.fileName, it.audioUrl, true)
                    }
                }
            }

        })
    }

    // init views
    @SuppressLint("MissingPermission")
    private fun initViews() {

        this.blogPostCardView = findViewById(R.id.home_blogPost_cardView)
        this.recentSearchesCardView = findViewById(R.id.home_recentSearches_cardView)
        this.recentSearchesRecyclerView = findViewById(R.id.recent_searches_RecyeclerView)

        this.homeBannerAd = findViewById(R.id.homepage_banner)
        this.homeCoordinatorLayout = findViewById(R.id.home_coordinatorLayout)

        // ad request
        val ads = JpAds(this)
        // The banner is requested as soon as the container is found, before the remaining views
        // and models are bound.
        ads.loadResponsiveLargeBanner(this.homeBannerAd, "ca-app-pub-0000000000000000/0000000000", this)


        // hide recent searches if not logged in
        if (this.sessionManager?.isLoggedIn != true) {
            this.recentSearchesCardView.visibility = View.GONE
        }

        // Instant apps read from the network, installed apps from the local database.
        model = DictionaryViewModel.getModel(this, if (this.isInstantApp)
            DictionaryRepository.RepositoryType.NETWORK
        else
            DictionaryRepository.RepositoryType.DATABASE)
        coreModel = CoreDictionaryViewModel.getModel(this)

        searchBtn = findViewById(R.id.homeSearchBtn)

        searchBtn.setOnClickListener {
            startActivity(IntentConfig.BUILD.searchActivityIntent(packageName, isInstantApp))
        }

        this.blogRecyclerView = findViewById(R.id.home_blog_post_recyclerView)
        this.definitionRecyclerView = findViewById(R.id.home_latest_additions_recyclerView)

        // Turning nested scrolling off leaves scrolling to the enclosing scroll container, so
        // these lists move with the page.
        this.definitionRecyclerView.isNestedScrollingEnabled = false
        this.blogRecyclerView.isNestedScrollingEnabled = false

        // See all
        findViewById<Button>(R.id.home_see_all_searches).setOnClickListener {
            startActivity(IntentConfig.BUILD.recentSearchesMyAccountIntent())
        }

        findViewById<Button>(R.id.home_browse_dictionary_btn).setOnClickListener {
            startActivity(IntentConfig.BUILD.dictionaryActivityIntent(this.isInstantApp, packageName))
        }

    }

    // get latest blog post
    private fun getBlogPost() {

        // The retry lambda reads blogListing when it is invoked, not now, so it picks up the
        // listing assigned two lines below.
        val adapter = BlogPostListAdapter(GlideApp.with(this)) { model.retryExecutor(this.blogListing?.retry) }

        this.blogRecyclerView.adapter = adapter

        this.blogRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        blogListing = model.randomBlogPostListing

        blogListing?.liveData?.observe(this, Observer {
                    Logga.i("Adding items to blogListing...")
                    adapter.addItems(it)
                })


        // Safe-call chain: no network-state updates are delivered if the listing or its
        // networkState is null.
        blogListing?.networkState?.observe(this, Observer {
            adapter.setNetworkState(it)
        })

    }


   override fun submitVote(voteViews: VoteViewItems) {

        // Falls back to 0 when there is no session or user id; this value is only used on the
        // logged-in branch.
        val userId = this.sessionManager?.userId?.toInt() ?: 0

        // check if user is logged in
        val isLoggedIn = this.sessionManager?.isLoggedIn

        val voteEntity = voteViews.voteEntity

        // A null session or a false flag both lead to the login dialog, with a redirect bundle
        // pointing back to this activity.
        if (isLoggedIn != true) {

            Logga.e("You are not logged in, login needed to vote")

            // login needed
            SimpleDialog.Show.loginDialog(this, RedirectBundle(RedirectBundle.Type.HomeActivity))

        } else {

            if (voteEntity != null) {
                // The button colour changes before the server answers; the observer below only
                // logs the outcome and does not undo the colour on failure.
                VoteViewItems.setVoteButtonColor(voteViews, voteEntity.voteType)

                // The vote entity is mutated in place to carry the current user before submission.
                voteEntity.userId = userId

                coreModel.submitTermVote(voteEntity).observe(this,
                        Observer {
                            Logga.e("submission status: -> ${it?.status} -- ${it?.apiErrorGson?.errorCode} message -> ${it?.apiErrorGson?.message}")
                        })

            } else {

                Logga.e("vote Entity is null, can't submit vote")

            }
        }
    }

    override fun onStop() {
        super.onStop()
        Logga.i("Releasing media player...")

        // Releasing and nulling the reference means a second onStop does not release the same
        // player twice.
        mediaplayer?.release()
        mediaplayer = null
    }
}
