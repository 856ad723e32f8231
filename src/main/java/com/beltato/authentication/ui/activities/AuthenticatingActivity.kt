/*
 * Base login activity that sends a user who is already logged in to the account page, then offers
 * password, Facebook and Google sign-in. Google and Facebook results come back through
 * onActivityResult or SDK callbacks, are turned into a UserLoginOauthPost, and all end in
 * loginUser. loginUser calls the user view model, maps API field errors onto the form wrappers,
 * and redirects when the LiveData it handed over turns true. Subclasses must assign the lateinit
 * view fields and implement passwordloginOnclick. Every Rx subscription goes into one
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.beltato.authentication.ui.activities

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.view.View

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.beltato.config.FirebaseConfig
import com.beltato.models.core.RedirectBundle
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.user.UserGson
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.ui.fragments.SimpleDialog
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Arrays

// Authenticating screen activity
abstract class AuthenticatingActivity : FeatureActivity(),
                                        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent; onActivityResult runs the Google branch only
     * when this code comes back.
     */
    private val GOOGLE_SIGNIN_CODE = 676

    /**
     * Set in initializer() from onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Facebook results reach this manager only because onActivityResult forwards every result to
     * it.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * None of these views are set here; a subclass must assign them before any click or login
     * response, since showProgressScreen and loginUser's error mapping read them.
     */
    lateinit var loginEmailForm: android.support.constraint.ConstraintLayout
    lateinit var loginOptionsView: android.support.constraint.ConstraintLayout
    lateinit var loginEmailWrapper: TextInputLayout
    lateinit var loginPasswordWrapper: TextInputLayout
    lateinit var signUpUsernameWrapper: TextInputLayout
    lateinit var signUpEmailWrapper: TextInputLayout
    lateinit var signUpPasswordWrapper: TextInputLayout
    lateinit var signUpConfirmPasswordWrapper: TextInputLayout
    lateinit var loginProgressFrame : android.widget.FrameLayout

    /**
     * Holds the Facebook email lookup and every loginUser request. Once cleanUp disposes it,
     * anything added later is disposed at once instead of running.
     */
    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        val sessionManager = this.sessionManager
        if (sessionManager != null) {
            // finish() only schedules closing, so onCreate goes on to run initializer() even after
            // the redirect.
            if (sessionManager.isLoggedIn) {
                sessionManager.redirectToAccountPage()
                this.finish()
            }
        }
        this.initializer()
    }

    private fun initializer() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // Build a GoogleSignInClient with the options specified by gso.
        this.mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // Must exist before facebookLoginOnclick registers its callback and before any
        // onActivityResult forwards to it.
        this.callbackManager = CallbackManager.Factory.create()

        // get firebase fcm registration token
        FirebaseInstanceId.getInstance().instanceId
                .addOnSuccessListener(this, object: com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult>{
                    // The listener is tied to this activity, so it is dropped if the activity
                    // stops before the token arrives. A failed lookup has no listener and saves
                    // nothing.
                    override fun onSuccess(p0: InstanceIdResult) {
                        FirebaseConfig.saveFcmRegistrationTokenToPrefFile(this@AuthenticatingActivity,
                                p0.token)
                    }
                })
    }

    // onClick method for the lOginOptions Buttons
    fun loginBtnOnclick(view : View) {
        JpUtil.hidekeyboard(this)
        // Checked before dispatch, so no sign-in flow starts offline; the user sees the
        // connection-error dialog instead.
        if (!JpUtil.isConnectedtoInternet(this)) {
            SimpleDialog.Show.loginFailureDialog(SimpleDialog.tx_connection_error, activity = this)
            return
        }

        // Dispatch goes by the clicked view's tag string, so layouts must set one of these exact
        // tags. Any other tag does nothing.
        when (view.getTag()) {
            "password_login" -> this.passwordloginOnclick()

            "facebook_login" -> this.facebookLoginOnclick()

            "google_login" -> {
                // The progress frame is shown before either path. It is hidden again by
                // loginUser's handlers or by the Google error handlers.
                this.showProgressScreen(true)
                val signInAccount = GoogleSignIn.getLastSignedInAccount(this)
                // A cached Google account skips the sign-in UI and goes straight to the backend
                // login. Otherwise the result arrives in onActivityResult under
                // GOOGLE_SIGNIN_CODE.
                if (signInAccount != null) {
                    Logga.i("Google User Already SignIn, attempting auto user login")
                    this.googleLoginHandler(signInAccount)

                }else{
                    // user is not logged in!, begin Google login process
                    val signInIntent = this.mGoogleSignInClient.getSignInIntent()
                    this.startActivityForResult(signInIntent, GOOGLE_SIGNIN_CODE)
                }
            }

            else -> return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded for every request code, because the Facebook SDK picks out its own results.
        this.callbackManager.onActivityResult(requestCode, resultCode, data)

        // get google login results
        if (requestCode == GOOGLE_SIGNIN_CODE) {
            Logga.i("onActivityResult for Google SignIn")
            // The Task returned from this call is always completed, no need to attach a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Only ApiException is caught. It covers sign-in failures and cancellation, and hides
            // the progress frame opened in loginBtnOnclick.
            try {
                val account = task.getResult(ApiException::class.java)
                // Signed in successfully, log in with the Google account
                account ?: throw IllegalArgumentException("GoogleSignInAccount was null")
                this.googleLoginHandler(account)

            } catch (e: ApiException) {
                SimpleDialog.Show.loginFailureDialog(SimpleDialog.tx_google_acc_error, activity = this)
                this.showProgressScreen(false)
                Logga.e("Google SignIn Error! " + e.localizedMessage)
            }
        }
    }

    /**
     * Handles a failed Google Play Services connection by logging the code and message, showing
     * the Google error dialog and hiding the progress frame.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Could not connect to Google Play Services: log the error and show a failure dialog.
        Logga.e("Google SignIn onConnectionFailed : error code " + connectionResult.errorCode +
                " message : " + connectionResult.errorMessage)
        SimpleDialog.Show.loginFailureDialog(SimpleDialog.tx_google_acc_error, activity = this)
        this.showProgressScreen(false)
    }

    // Google login handler
    private fun googleLoginHandler(acct : GoogleSignInAccount) {
        // displayName and email may be null on a GoogleSignInAccount and are passed through as
        // they are. The Google account id becomes oauth_id.
        val userLoginAuth =
                UserLoginOauthPost(acct.displayName, acct.email, oauth_provider = "google",
                        oauth_id = acct.id)
        this.loginUser(userLoginAuth, "oauth")
    }

    /**
     * Facebook SDK login workflow
     */
    fun facebookLoginOnclick() {
        this.showProgressScreen(true)
        // The login is started before the callback is registered. This works because the result
        // only arrives later through onActivityResult and callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"))
        LoginManager.getInstance().registerCallback(this.callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult?) {
                        val accessToken = AccessToken.getCurrentAccessToken()
                        val fb_prof = Profile.getCurrentProfile()
                        // Both the current profile and the access token are needed. Without either
                        // one, the flow ends with the Facebook error dialog.
                        if (fb_prof != null && accessToken != null) {
                            val id = fb_prof.id
                            val name = fb_prof.name
                            val profileLink = fb_prof.linkUri.toString()
                            val userLoginAuth = com.beltato.network.vo.post.UserLoginOauthPost(
                                    name, oauth_provider = "facebook", oauth_id = id,
                                    name = name, link = profileLink)

                            //get facebook email
                            val observable = JpUtil.getUserEmailFromFacebook(accessToken)
                            // The email is fetched separately. Both outcomes call loginUser, so if
                            // the lookup fails the login still goes ahead, only without an email.
                            compositeDisposable.add(
                                    observable.subscribe(object : io.reactivex.functions.Consumer<String?> {
                                        override fun accept(t: String?) {
                                            userLoginAuth.email = t
                                            loginUser(userLoginAuth, "oauth")
                                        }
                                    }, object : io.reactivex.functions.Consumer<Throwable> {
                                        override fun accept(t: Throwable?) {
                                            Logga.e("facebook email error : ${t!!.fillInStackTrace()}")
                                            loginUser(userLoginAuth, "oauth")
                                        }
                                    })
                            )
                        } else {
                            Logga.e("Facebook Error : profile is null")
                            SimpleDialog.Show.loginFailureDialog(
                                    SimpleDialog.tx_facebook_error, activity = this@AuthenticatingActivity)
                            showProgressScreen(false)
                        }
                    }

                    // A cancel only hides the progress frame and shows no dialog.
                    override fun onCancel() {
                        showProgressScreen(false)
                        Logga.i("Facebook login canceled")
                    }

                    override fun onError(exception: FacebookException?) {
                        showProgressScreen(false)
                        SimpleDialog.Show.loginFailureDialog(
                                SimpleDialog.tx_facebook_error, activity = this@AuthenticatingActivity)
                        Logga.e(
                                "Facebook login error : ${exception?.localizedMessage} stack trace : ${exception?.fillInStackTrace()}")
                    }
                })
    }

    /**
     * loginType picks which wrappers receive field errors: "password" maps to the login form and
     * "signUp" to the sign-up form. "oauth" maps no fields, so an oauth rejection that carries
     * field errors only hides the progress frame.
     */
    fun loginUser(userLoginAuth: UserLoginOauthPost, loginType: String) {
        // This is used for redirecting the user to MyAccount screen
        val loggedin = android.arch.lifecycle.MutableLiveData<Boolean>()
        this.showProgressScreen(true)
        // Without a view model, no request is made; a generic failure dialog shows and the
        // progress frame is hidden.
        if (this.userViewModel == null) {
            Logga.e("userModel is null")
            SimpleDialog.Show.loginFailureDialog(activity = this)
            this.showProgressScreen(false)
            return
        }

        // observeOn moves the response onto the main thread, since both handlers change views and
        // show dialogs.
        this.compositeDisposable.add(
                this.userViewModel!!.loginUser(userLoginAuth, loggedin, loginType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                                io.reactivex.functions.Consumer<ApiResponseGson<UserGson>> {
                            override fun accept(apiresp: ApiResponseGson<UserGson>?) {
                                Logga.i("OnSuccess : response code -> ${apiresp?.statusCode}")

                                //user not logged in
                                if (apiresp?.isSuccessful == false) {
                                    val errorfields = apiresp?.apiErrorGson?.errorFields
                                    if (errorfields != null) {
                                        if (loginType == "password") {
                                            loginEmailWrapper.setError(errorfields.emailUsername)
                                            loginPasswordWrapper.setError(errorfields.password)
                                        } else if (loginType == "signUp") {
                                            signUpUsernameWrapper.setError(errorfields.username)
                                            signUpEmailWrapper.setError(errorfields.email)
                                            signUpPasswordWrapper.setError(errorfields.password)
                                            signUpConfirmPasswordWrapper.setError(
                                                    errorfields.confirmPassword)
                                        }
                                    } else {
                                        SimpleDialog.Show.loginFailureDialog(
                                                msg = apiresp?.apiErrorGson?.message,
                                                activity = this@AuthenticatingActivity)
                                    }
                                }
                                // Progress is hidden after success too; the redirect comes
                                // separately through loggedin.
                                showProgressScreen(false)
                            }
                        }, object: io.reactivex.functions.Consumer<Throwable> {
                    // Transport or parsing failures end here with a generic dialog.
                    override fun accept(p0: Throwable?) {
                        Logga.e("API Error : ${p0?.fillInStackTrace()} -->> da fuk : ${p0?.cause?.localizedMessage}")
                        SimpleDialog.Show.loginFailureDialog(activity = this@AuthenticatingActivity)
                        showProgressScreen(false)
                    }
                })
        )

        // redirect user if he is successfully logged in
        loggedin.observe(this, object : Observer<Boolean> {
            override fun onChanged(p0: Boolean?) {
                if (p0 != null && p0) {
                    val intent = RedirectBundle.getIntent(this@AuthenticatingActivity)
                    startActivity(intent ?: android.content.Intent("com.beltato.myaccount.MyAccountActivity"))
                    finish()
                }
            }
        })
    }

    fun showProgressScreen(show : Boolean) {
        // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
        this.loginProgressFrame.visibility = if (show){
            android.view.View.VISIBLE
        }else{
            android.view.View.GONE
        }
    }

    fun showLoginEmailForm(show: Boolean) {
        // The email form and the options view are always shown opposite each other: show=true
        // displays the form and hides the options.
        this.loginEmailForm.visibility = when (show) {
            true -> android.view.View.VISIBLE
            false -> android.view.View.GONE
        }
        this.loginOptionsView.visibility =  when (show) {
            false -> android.view.View.VISIBLE
            true-> android.view.View.GONE
        }
    }

    /**
     * Called from loginBtnOnclick for the "password_login" tag, after the keyboard is hidden and
     * connectivity is checked.
     */
    abstract fun passwordloginOnclick()

    private fun cleanUp() {
        Logga.i("Cleaning up...")
        // The isDisposed guard makes repeat calls harmless; after disposal this container cannot
        // be used again.
        if (!this.compositeDisposable.isDisposed) {
            this.compositeDisposable.dispose()
        }
    }

    /**
     * Disposing here cancels pending login and email subscriptions, so their handlers do not touch
     * views or show dialogs after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.cleanUp()
    }

}
