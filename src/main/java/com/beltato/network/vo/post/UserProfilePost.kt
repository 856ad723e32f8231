/*
 * Profile update post body; every field is optional and starts as null.
 */
package com.beltato.network.vo.post

data class UserProfilePost(

    var username: String? = null,
    var email: String? = null,
    var old_password: String? = null,
    var password: String? = null,
    var confirm_password: String? = null

)
