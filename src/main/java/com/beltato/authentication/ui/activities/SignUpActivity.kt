/*
 * Runs the sign-up screen on top of AuthenticatingActivity. onCreate inflates the sign-up layout,
 * then initializeViews fills the progress frame, form, options list and input-wrapper fields
 * inherited from the parent, and wires the buttons. The email button and its back button toggle
 * the form through showLoginEmailForm. Both login buttons open the login screen and close this
 * one. The overridden passwordloginOnclick checks that all four inputs are non-empty, clears the
 * wrapper errors and passes the values to loginUser with the "signUp" type.
 */
package com.beltato.authentication.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.beltato.authentication.R
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.utilities.helpers.RegexTemplate

/**
 * AuthenticatingActivity implementation class
 * It handles the logic for the sign up view
 */
class SignUpActivity : AuthenticatingActivity() {

    /**
     * When the activity is called
     * This method is called and calls the parent(BaseActivity) class and set the activity layout
     * @param [savedInstanceState] this is the bundle that contains data that the activity was create with
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        title = "Sign up"

        // This must run after setContentView, because findViewById only searches the layout that
        // is already inflated.
        initializeViews()
    }

    /**
     * This method initializes all the views
     */
    private fun initializeViews() {
        loginProgressFrame = findViewById(R.id.loginProgressFrame)
        // The sign-up form and options list go into the same fields the login screen fills, so the
        // showLoginEmailForm calls below act on them unchanged.
        loginEmailForm = findViewById(R.id.signUpForm)
        loginOptionsView = findViewById(R.id.sighUpOptionsList)

        signUpUsernameWrapper = findViewById(R.id.signup_username_wrapper)
        signUpEmailWrapper = findViewById(R.id.signup_email_wrapper)
        signUpPasswordWrapper = findViewById(R.id.signup_password_wrapper)
        signUpConfirmPasswordWrapper = findViewById(R.id.signup_confirm_password_wrapper)

        findViewById<Button>(R.id.login_email_btn).setOnClickListener {
            showLoginEmailForm(true)
        }

        findViewById<Button>(R.id.login_email_back_btn).setOnClickListener {
            showLoginEmailForm(false)
        }

        // One lambda serves both login buttons. The intent is resolved by its action string, and
        // finish() takes this screen off the back stack.
        val showLoginScreen = {
            val intent = Intent("com.beltato.authentication.LoginActivity")
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.login_btn).setOnClickListener {
            showLoginScreen()
        }
        findViewById<Button>(R.id.login_signup_btn).setOnClickListener {
            showLoginScreen()
        }
    }

    /**
     * This method handles the sign up option where the user signs up with a username, email and password
     */
    override fun passwordloginOnclick() {
        val usernameEditText = findViewById<TextView>(R.id.signup_username_editText)
        val emailEditText = findViewById<TextView>(R.id.signup_email_editText)
        val passwordEditText = findViewById<TextView>(R.id.signup_password_editText)
        val confirmPasswordEditText = findViewById<TextView>(R.id.signup_confirm_password_editText)

        val awesomeValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

        awesomeValidation.addValidation(this, R.id.signup_username_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_username)
        awesomeValidation.addValidation(this, R.id.signup_email_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_email)
        awesomeValidation.addValidation(this, R.id.signup_password_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_password)
        awesomeValidation.addValidation(this, R.id.signup_confirm_password_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_confirmPassword)

        // validate() puts the error text on each empty field's wrapper and returns false, so
        // nothing is sent until every field has text.
        if (!awesomeValidation.validate()) {
            return
        }
        // Once all fields pass, each wrapper's error is reset by hand.
        signUpUsernameWrapper.error = null
        signUpEmailWrapper.error = null
        signUpPasswordWrapper.error = null
        signUpConfirmPasswordWrapper.error = null

        val username = usernameEditText.text.toString()
        val email = emailEditText.text.toString()
        val password = passwordEditText.text.toString()
        val confirmPassword = confirmPasswordEditText.text.toString()

        // Username and email fill the first two slots and the third is null, the reverse of the
        // login screen, which sends null, null and then the entered address as username.
        loginUser(UserLoginOauthPost(username, email, null, password, confirmPassword), "signUp")
    }


}
