/*
 * Login or OAuth sign-up post body whose two FCM fields are filled from FirebaseConfig.
 */
package com.beltato.network.vo.post

import android.content.Context

import com.beltato.config.FirebaseConfig

data class UserLoginOauthPost(

    var username: String? = null,
    var email: String? = null,
    var email_username: String? = null,
    var password: String? = null,
    var confirm_password: String? = null,
    var oauth_provider: String? = null,
    var oauth_id: String? = null,
    var name: String? = null,
    var link: String? = null,
    var fcm_instance_id : String = FirebaseConfig.getFCM_App_instance_ID(),
    var fcm_registration_token : String? = null

) {
    /**
     * The instance ID default is fetched whenever an object is built without one, but the
     * registration token stays null until this is called with a Context.
     */
    fun setFcmRegistrationToken(context: Context) {
        this.fcm_registration_token = FirebaseConfig.getFcmRegistrationToken(context)
    }
}
