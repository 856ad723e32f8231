/*
 * Shows one term definition row: name, author, vote counts, HTML-parsed translation and
 * definition, example sentences and date. It also wires taps to the definition screen and to
 * voting. bind stores the item and builds a fresh pair of up and down vote queue entities for its
 * termDetailsId, and the listeners set once in init read these fields at click time. Both vote
 * buttons share one VoteViewItems object, so each click overwrites its voteEntity before passing
 * it to DefinitionVoteHandler.submitVote. The companion creator inflates the row and insists on a
 * vote handler.
 */
package com.beltato.main.ui.viewholders

import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.beltato.config.IntentConfig
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.main.R
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.DefinitionVoteHandler
import com.beltato.utilities.helpers.parseEGsentences

class TermDefinitionViewHolder(
        view: View,
        isInstantApp: Boolean,
        voteHandler: DefinitionVoteHandler
) : JpViewHolder<DefinitionDetailsPojo>(view) {

    private val termName: TextView = view.findViewById(R.id.list_term_name_tv)
    private val termDate: TextView = view.findViewById(R.id.list_term_date)
    private val engTranslation: TextView = view.findViewById(R.id.list_eng_translation_tv)
    private val termDefinition: TextView = view.findViewById(R.id.list_term_definition_tv)
    private val engSentences: TextView = view.findViewById(R.id.list_eg_sentences_tv)
    private val username: TextView = view.findViewById(R.id.list_username_tv)

    private val upVotes: TextView = view.findViewById(R.id.list_term_upvotes_tv)
    private val downVotes: TextView = view.findViewById(R.id.list_term_downvotes_tv)

    private val upVotesBtn: ImageButton = view.findViewById(R.id.list_term_upvote_btn)
    private val downVotesBtn: ImageButton = view.findViewById(R.id.list_term_downvote_btn)

    private val translationGroup: Group = view.findViewById(R.id.list_term_translation_group)
    private val definitionGroup: Group = view.findViewById(R.id.list_definition_group)

    private var definition: DefinitionDetailsPojo? = null

    private var upVoteEntity: TermVoteQueueEntity? = null
    private var downVoteEntity: TermVoteQueueEntity? = null

    init {
        // Tapping anywhere on the row opens the definition screen; termId falls back to 0 if
        // nothing is bound yet.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                view.context.startActivity(
                        IntentConfig.BUILD.definitionActivityIntent(
                                termId = definition?.termId ?: 0,
                                isInstantApp = isInstantApp,
                                packageName = view.context.packageName
                        )
                )
            }
        })

        // Arguments: vote entity, up-vote button, up-vote count, down-vote button, down-vote count
        val voteViewItems =
                DefinitionVoteHandler.VoteViewItems(
                        null,
                        upVotesBtn,
                        upVotes,
                        downVotesBtn,
                        downVotes
                )

        upVotesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The apply runs on every click, so the shared items carry whichever entity bind
                // created most recently for this row.
                voteHandler.submitVote(voteViewItems.apply {
                    this.voteEntity = upVoteEntity
                })
            }
        })
        downVotesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                voteHandler.submitVote(voteViewItems.apply {
                    this.voteEntity = downVoteEntity
                })
            }
        })
    }

    override fun bind(bindData: DefinitionDetailsPojo?) {
        definition = bindData

        // Entities are rebuilt on each bind because holders are reused across items; a null item
        // gives termDetailsId 0.
        upVoteEntity = TermVoteQueueEntity(
                termDetailsId = bindData?.termDetailsId ?: 0
        ).apply { voteType = "up" }
        downVoteEntity = TermVoteQueueEntity(
                termDetailsId = bindData?.termDetailsId ?: 0
        ).apply { voteType = "down" }

        // A null item leaves the previous texts and group visibility untouched.
        bindData?.let {
            termName.text = it.termName
            // Adds a prefix to the author, so username user1 is shown as "by user1".
            username.text = "by ${it.username}"
            upVotes.text = it.votesUp
            downVotes.text = it.votesDown
            // A null translation or definition is parsed as an empty string, and the matching
            // group below is hidden anyway.
            engTranslation.text = JpUtil.parseHtml(it.termTranslation ?: "")
            termDefinition.text = JpUtil.parseHtml(it.termDefinition ?: "")
            // Null example sentences set the text to null, which a TextView shows as empty.
            engSentences.text = it.egSentences?.parseEGsentences()
            termDate.text = JpUtil.prettyDate(it.date_added)

            // Visibility is set in both branches, so a reused row that hid a group for an earlier
            // item shows it again.
            if (it.termTranslation == null) translationGroup.visibility = View.GONE
            else translationGroup.visibility = View.VISIBLE

            if (it.termDefinition == null) definitionGroup.visibility = View.GONE
            else definitionGroup.visibility = View.VISIBLE
        }
    }

    companion object : JpViewHolder.ViewHolderCreator<TermDefinitionViewHolder> {
        /**
         * A missing isInstantApp defaults to false, while missing params or a missing voteHandler
         * throws IllegalArgumentException.
         */
        override fun create(parent: ViewGroup, params: JpViewHolder.CreatorParams?): TermDefinitionViewHolder =
                TermDefinitionViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.adapter_home_term_list_item, parent, false),
                        params?.isInstantApp ?: false,
                        params?.voteHandler
                                ?: throw IllegalArgumentException("The voteHandler field cannot be null")
                )
    }
}
