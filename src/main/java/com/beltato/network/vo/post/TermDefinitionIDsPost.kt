/*
 * Post body holding a list of term detail IDs.
 */
package com.beltato.network.vo.post

class TermDefinitionIDsPost(
    var term_detail_ids: List<Int>
)
