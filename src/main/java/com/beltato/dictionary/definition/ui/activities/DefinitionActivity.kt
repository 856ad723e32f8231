/*
 * Shows one dictionary term, picked by the "term_id" intent extra, with its name, class, photo,
 * pronunciation playback, alternate spellings and a paged list of definitions, and sets up sharing
 * and ads. onCreate checks the intent, initViews binds views and view models and builds the
 * adapter, and initializeTermInfo fetches a TermInfoCompilePojo whose LiveData streams feed each
 * section through observers tied to this activity's lifecycle. Votes cast from the adapter come
 * back through submitVote. The MediaPlayer created on playback is kept in a field so onStop can
 * release it.
 */
package com.beltato.dictionary.definition.ui.activities

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.InterstitialAd
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.database.vo.dictionary.TermInfoCompilePojo
import com.beltato.database.vo.dictionary.TermInfoPojo
import com.beltato.dependencies.modules.GlideApp
import com.beltato.dependencies.modules.GlideRequest
import com.beltato.dictionary.definition.R
import com.beltato.dictionary.definition.ui.adapters.DefinitionAdapter
import com.beltato.models.core.RedirectBundle
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.CoreDictionaryViewModel
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.network.util.NetworkState
import com.beltato.network.util.Status
import com.beltato.ui.fragments.SimpleDialog
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.DefinitionVoteHandler
import com.beltato.utilities.helpers.JpAds
import com.beltato.utilities.helpers.Logga

class DefinitionActivity : FeatureActivity(), DefinitionVoteHandler {

    /**
     * Holds -1 until initViews reads the extra; it is also put in the login RedirectBundle so a
     * user who signs in to vote is sent back to this term.
     */
    private var termId: Int = -1
    private lateinit var model: DictionaryViewModel
    private lateinit var coreModel: CoreDictionaryViewModel
    /**
     * Set only in initializeTermInfo; it holds the term, spelling and definition listings and the
     * retry action used by the adapter.
     */
    private lateinit var termInfo: TermInfoCompilePojo
    private lateinit var definitionAdapter: DefinitionAdapter

    /**
     * Stays null until the term data arrives, so a menu prepared before then gets no share intent.
     */
    private var jpShareIntent: Intent? = null
    /**
     * Replaced on each pronunciation click and released and cleared in onStop.
     */
    private var mediaplayer: MediaPlayer? = null

    private lateinit var spellingGroup: Group
    private lateinit var spellingTv: TextView
    lateinit var termName: TextView
    lateinit var termClass: TextView
    lateinit var playPronunciationBtn: ImageButton
    lateinit var addPronunciationBtn: Button
    lateinit var addDefinitionBtn: Button
    private lateinit var addBtnGroup: Group
    lateinit var photoGroup: Group
    lateinit var termPhoto: ImageView
    lateinit var defintionBannerAd: LinearLayout


    /**
     * Created when the activity is constructed, with the activity as context, and later handed to
     * JpAds to show.
     */
    var mInterstitialAd: com.google.android.gms.ads.InterstitialAd = InterstitialAd(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_definition)
        setTitle("Word Definition")

        enableShareIcon = true

        if (intent == null) {
            Logga.e("Intent given for DefinitionActivity was null")
            finish()
            return
        }

        // Both early exits call finish and then return, so initViews and initializeTermInfo never
        // run without a term id.
        if (!intent.hasExtra("term_id")) {
            Toast.makeText(
                this,
                "Term Definition was not found", Toast.LENGTH_LONG
            ).show()

            Logga.e("No intent data found for DefinitionActivity")
            finish()
            return
        }

        initViews()
        initializeTermInfo()

    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (this.jpShareIntent != null) {
            setShareIntent(jpShareIntent!!)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Submit vote to repository if user is signed in or redirects user to login if not logged in
     *
     * @param voteViews the vote view items eg; wrapper for objects that would need to be updated after vote is cast
     */
    override fun submitVote(voteViews: DefinitionVoteHandler.VoteViewItems) {
        // Falls back to 0 when there is no session, but this id is only used on the logged-in
        // branch.
        val userId = sessionManager?.userId?.toInt() ?: 0
        val isLoggedIn = sessionManager?.isLoggedIn
        val voteEntity = voteViews.voteEntity
        // A null login state, as when sessionManager is null, counts as logged out and opens the
        // login dialog.
        if (isLoggedIn != true) {
            Logga.e("You are not logged in, login needed to vote")
            SimpleDialog.Show.loginDialog(this, RedirectBundle(RedirectBundle.Type.DefinitionActivity, termId))
        } else {
            if (voteEntity != null) {
                // The button colour changes before the request is sent, and the observer below
                // only logs the result, so a failed submission does not reset the colour.
                DefinitionVoteHandler.VoteViewItems.setVoteButtonColor(voteViews, voteEntity.voteType)

                voteEntity.userId = userId

                coreModel.submitTermVote(voteEntity)
                    .observe(this, Observer {
                        Logga.e("submission status: -> ${it?.status} -- ${it?.apiErrorGson?.errorCode} message -> ${it?.apiErrorGson?.message}")
                    })
            } else {
                Logga.e("vote Entity is null, can't submit vote")
            }
        }
    }

    private fun initViews() {
        /*
             only instantiate the repo according to application instance type
             application flavor is either instant or default (full app)
         */
        model = DictionaryViewModel.getModel(
            this,
            if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE
        )
        // coreModel is used here only for submitting votes; model supplies all displayed term
        // data.
        coreModel = CoreDictionaryViewModel.getModel(this)

        termName = findViewById(R.id.definition_word_title_tv)
        termClass = findViewById(R.id.definition_term_class_tv)
        playPronunciationBtn = findViewById(R.id.definition_play_pronunciation_btn)
        spellingTv = findViewById(R.id.definition_splelling_tv)
        spellingGroup = findViewById(R.id.definition_spelling_group)
        termPhoto = findViewById(R.id.term_definition_imageView)
        photoGroup = findViewById(R.id.term_defintion_photo_group)
        addBtnGroup = findViewById(R.id.add_btn_group)
        defintionBannerAd = findViewById(R.id.definition_banner)
        addPronunciationBtn = findViewById(R.id.definition_add_pronunciation_btn)
        addDefinitionBtn = findViewById(R.id.definition_add_definition_btn)

        // Instant apps hide both add buttons, since that flavor reads from the network repository.
        if (isInstantApp) {
            addBtnGroup.visibility = View.GONE
        }
        // The -1 default is not expected here because onCreate already checked that the extra
        // exists.
        termId = intent.getIntExtra("term_id", -1)
        val termDefinitionRecyclerView: RecyclerView = findViewById(R.id.term_definition_recyclerView)
        // The retry lambda reads termInfo only when it is invoked, not when the adapter is built,
        // because termInfo is not assigned until initializeTermInfo runs after this.
        definitionAdapter = DefinitionAdapter(isInstantApp,
            { model.retryExecutor(termInfo.retry) }, this
        )
        termDefinitionRecyclerView.adapter = definitionAdapter

        termDefinitionRecyclerView.layoutManager =
                LinearLayoutManager(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initializeTermInfo() {
        termInfo = model.getTermInfo(termId)
        termInfo.termInfoPojo.liveData.observe(this, Observer<TermInfoPojo> {
            // finish does not leave the observer, so the separate non-null check below keeps the
            // rest from running on a null term.
            if (it == null) {
                Toast.makeText(
                    this,
                    "Term was not found", Toast.LENGTH_LONG
                ).show()

                Logga.e("No term data found for term_id: ${termId} ")
                finish()
            }

            if (it != null) {
                Logga.i("Adding items to term info views...")

                // A null term name becomes an empty string in the share URL; the URL is used only
                // in the share text.
                val termUrl = JpUtil.generateTermUrl(it.termId.toString(), it.termName ?: "")

                termName.text = it.termName
                // Listeners are set again on every emission, so each click uses the latest term
                // name.
                addPronunciationBtn.setOnClickListener { _ ->
                    startActivity(
                        IntentConfig.BUILD.addPronunciationActivity(
                            termId,
                            it.termName
                        )
                    )
                }
                addDefinitionBtn.setOnClickListener { _ ->
                    startActivity(
                        IntentConfig.BUILD.addDefinitionActivityIntent(
                            it.termName
                        )
                    )
                }

                // Class id 1 leaves termClass as the layout sets it; any other id shows the class
                // name in parentheses, for example a className of "X" becomes "(X)".
                if (it.classId != 1) {
                    termClass.text = "(${it.className})"
                    termClass.visibility = View.VISIBLE
                }

                var glideBuilder: GlideRequest<Drawable>? = null

                // A bundled asset under term_photos takes priority over a remote photoUrl; with
                // neither, glideBuilder stays null and the photo group is left unchanged.
                if (it.photoPath != null) {
                    glideBuilder =
                            GlideApp.with(this).load(Uri.parse("file:///android_asset/term_photos/${it.photoPath}"))
                } else if (it.photoUrl != null) {
                    glideBuilder = GlideApp.with(this).load(it.photoUrl)
                }

                if (glideBuilder != null) {
                    glideBuilder.into(termPhoto)
                    photoGroup.visibility = View.VISIBLE
                }

                // Playback needs either both parts of a local file (folder and name) or a remote
                // URL; a file name without a folder does not qualify unless audioUrl is set.
                if ( (it.fileName != null && it.folderPath != null) || it.audioUrl != null) {
                    playPronunciationBtn.visibility = View.VISIBLE

                    // The returned player is stored so onStop can release it.
                    playPronunciationBtn.setOnClickListener { _ ->
                        mediaplayer = DefinitionVoteHandler.playTermPronunciation(
                            this,
                            playPronunciationBtn.drawable,
                            it.folderPath,
                            it.fileName,
                            it.audioUrl
                        )
                    }

                }

                // Subject and body read termName's displayed text, which was set from the same
                // emission above, so the share text matches what is on screen.
                jpShareIntent = Intent()
                    .apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                            Intent.EXTRA_SUBJECT,
                            getString(com.beltato.R.string.share_info_def_subject) + " \"" + this@DefinitionActivity.termName.text.toString() + "\" "
                        )
                        putExtra(
                            Intent.EXTRA_TEXT,
                            getString(com.beltato.R.string.share_info_def_body_text_part1) + " " + this@DefinitionActivity.termName.text.toString() + " " + getString(
                                com.beltato.R.string.share_info_def_body_text_part2
                            ) + ": $termUrl"
                        )
                        type = "text/plain"
                    }

                //don't show interstitial ad or banner ad if the term was refrenced as vulgar (ClassId == 2)
                if (it.classId != 2) {

                    // Both ads are skipped for class id 2; the current mediaplayer value is passed
                    // along with the interstitial.
                    JpAds(this).showInterstitialAd(mInterstitialAd, mediaplayer)

                    //Show banner ad
                    JpAds(this).loadResponsiveLargeBanner(
                        defintionBannerAd,
                        "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                        this
                    )

                } else {
                    Logga.e("Term is vulgar, can't show ad ")
                }

            }

        })
        // networkState may be null for this listing; only a FAILED status is acted on, and only by
        // logging.
        termInfo.termInfoPojo.networkState?.observe(this, Observer<NetworkState> {
            if (it?.status == Status.FAILED) {
                Logga.e("getTermInfo network status failed")
            }
        })

        // Spellings and definitions are wired once, outside the term observer, so they load
        // alongside the term instead of waiting for it.
        initTermSpelling(termInfo.termSpellings)
        initTermDefinitions(termInfo.definitionListing)
    }

    private fun initTermSpelling(termSpellings: Listing<out LiveData<List<String>>>) {
        termSpellings.liveData.observe(this, Observer<List<String>> {
            // A null or empty list leaves the spelling group untouched.
            if (it != null && it.isNotEmpty()) {
                Logga.i("Adding items to term spelling views..." + it)

                // Each entry gets a leading separator that is stripped afterward: ["a", "b"]
                // builds ", a, b", which becomes "a, b".
                var spellingString = ""
                it.forEach {
                    spellingString += ", " + it
                }
                spellingTv.text = spellingString.removePrefix(", ")
                spellingGroup.visibility = View.VISIBLE
            }
        })


        termSpellings.networkState?.observe(this, Observer<NetworkState> {
            if (it?.status == Status.FAILED) {
                Logga.e("getTermSpelling network status failed")
            }
        })
    }

    private fun initTermDefinitions(definitionListing: Listing<out LiveData<PagedList<DefinitionDetailsPojo>>>) {
        // observing pages
        definitionListing.liveData.observe(this, Observer<PagedList<DefinitionDetailsPojo>> {
            Logga.i("Adding items to definitionAdapter...")
            // Each new PagedList replaces the adapter's current list.
            definitionAdapter.submitList(it)
        })

        // observe network request status
        definitionListing.networkState?.observe(this, Observer<NetworkState> {
            // The adapter receives every network state change for the definition pages, null
            // included.
            definitionAdapter.setNetworkState(it)
        })

    }

    override fun onStop() {
        super.onStop()

        Logga.i("Releasing media player...")
        //Destroy mediaplayer on screen leave
        if (mediaplayer != null) {
            mediaplayer!!.release()
        }

        mediaplayer = null
    }

}
