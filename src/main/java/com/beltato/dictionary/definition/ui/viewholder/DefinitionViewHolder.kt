/*
 * Shows one definition row in a recycled list. bind copies a DefinitionDetailsPojo into the text
 * views, hides empty sections and builds up and down vote records for the row's term details id.
 * The click listeners are set once in init and share one VoteViewItems object. They set its
 * voteEntity to the most recently bound entity at click time, so a recycled holder votes on the
 * item it now shows. The companion inflates the row layout and requires a vote handler in
 * CreatorParams.
 */
package com.beltato.dictionary.definition.ui.viewholder

import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.dictionary.definition.R
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.DefinitionVoteHandler

class DefinitionViewHolder(view : View, isInstantApp : Boolean, voteHandler: DefinitionVoteHandler) : JpViewHolder<DefinitionDetailsPojo>(view)
{

	// definition value views
	private val termName : TextView = view.findViewById(R.id.definition_term_title_tv)
	private val termDate : TextView = view.findViewById(R.id.definition_term_date_tv)
	private val engTranslation : TextView = view.findViewById(R.id.definition_eng_translation_tv)
	private val termDefinition : TextView = view.findViewById(R.id.definition_term_definition_tv)
	private val engSentences : TextView = view.findViewById(R.id.definition_eg_sentences_tv)
	private val engSentencesLabel : TextView = view.findViewById(R.id.example_sentences_label_tv)
	private val username : TextView = view.findViewById(R.id.definition_username_tv)
	private val upVotes : TextView = view.findViewById(R.id.definition_term_upvotes_tv)
	private val downVotes : TextView = view.findViewById(R.id.definition_term_downvotes_tv)
	private val upVotesBtn : ImageButton = view.findViewById(R.id.definition_term_upvote_btn)
	private val downVotesBtn : ImageButton = view.findViewById(R.id.definition_term_downvote_btn)
	private val translationGroup : Group = view.findViewById(R.id.english_translation_group)
	private val definitionGroup : Group = view.findViewById(R.id.defiition_term_group)


	init
	{
		val voteViewItems =  DefinitionVoteHandler.VoteViewItems(null, upVotesBtn, upVotes, downVotesBtn, downVotes)
		// The entity is read when the button is clicked, not when the listener is set, so it
		// reflects the latest bind; both buttons reuse the same VoteViewItems instance.
		upVotesBtn.setOnClickListener { voteHandler.submitVote(voteViewItems.apply { voteEntity = upVoteEntity }) }
		downVotesBtn.setOnClickListener { voteHandler.submitVote(voteViewItems.apply { voteEntity = downVoteEntity }) }
	}


	private var upVoteEntity : TermVoteQueueEntity? = null
	private var downVoteEntity : TermVoteQueueEntity? = null


	/**
	 * @param bindData is the definition whose values are shown in the views
	 */
	override fun bind(bindData: DefinitionDetailsPojo?)
	{
		// A null row still gets vote entities, with term details id 0.
		upVoteEntity = TermVoteQueueEntity(
			termDetailsId = bindData?.termDetailsId ?: 0).apply{voteType="up"}
		downVoteEntity = TermVoteQueueEntity(
			termDetailsId = bindData?.termDetailsId ?: 0).apply{voteType="down"}

		// For a null row everything below is skipped, so the views keep what the previous item
		// showed.
		bindData?.let {
			termName.text = JpUtil.parseHtml(it.termName ?: "")
			username.text = it.username
			upVotes.text = it.votesUp
			downVotes.text = it.votesDown
			engTranslation.text = JpUtil.parseHtml(it.termTranslation ?: "")
			termDefinition.text = JpUtil.parseHtml(it.termDefinition ?: "")
			engSentences.text = JpUtil.parseHtml(it.egSentences ?: "")
			termDate.text = JpUtil.prettyDate(it.date_added)
			// recycled holders may have hidden these groups for an earlier item
			translationGroup.visibility = if(it.termTranslation == null) View.GONE else View.VISIBLE
			definitionGroup.visibility = if(it.termDefinition == null) View.GONE else View.VISIBLE
			engSentencesLabel.visibility = if(it.egSentences == null) View.GONE else View.VISIBLE
		}

	}


	companion object : ViewHolderCreator<DefinitionViewHolder>
	{

		/**
		 * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
		 */
		override fun create(parent: ViewGroup, params: CreatorParams?): DefinitionViewHolder
		{
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.adapter_definition_list_item, parent, false)

			return DefinitionViewHolder(
				view = view,
				isInstantApp = params?.isInstantApp ?: false,
				voteHandler = params?.voteHandler  ?: throw IllegalArgumentException("The voteHandler field cannot be null")
			)
		}
	}
}
