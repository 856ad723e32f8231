/*
 * Vote post for one term detail; the vote type is checked whenever it is assigned.
 */
package com.beltato.network.vo.post

import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity

class TermDefinitionVotePost(

    var user_id: Int,
    var term_details_id: Int
) {

    var vote_type: String? = null
        set(vote_type) {
            if (vote_type != "up" && vote_type != "down")
                throw IllegalArgumentException("Vote Type must either be 'up' or 'down' ")
            field = vote_type
        }


    companion object {
        fun map(t: TermVoteQueueEntity) : TermDefinitionVotePost {

            val post = TermDefinitionVotePost(
                t.userId,
                t.termDetailsId
            )

            // Set after construction so the setter check runs; a queued entity with any other vote
            // type makes map throw.
            post.vote_type = t.voteType

            return post

        }
    }
}
