/*
 * Post body holding a list of term IDs.
 */
package com.beltato.network.vo.post

class TermIDsPost(
var term_ids: List<Int>
)
