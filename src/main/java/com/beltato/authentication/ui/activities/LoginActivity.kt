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
 * It handles the logic for the login view
 */
class LoginActivity : AuthenticatingActivity() {

    /**
     * When the activity is called
     * This method is called and calls the parent(BaseActivity) class and set the activity layout
     * @param [savedInstanceState] this is the bundle that contains data that the activity was create with
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        title = "Login"

        initializeViews()
    }

    /**
     * This method initializes all the views
     */
    private fun initializeViews() {
        // These views go into fields inherited from AuthenticatingActivity. findViewById needs the
        // layout that onCreate has just inflated.
        loginProgressFrame = findViewById(R.id.loginProgressFrame)
        loginEmailForm = findViewById(R.id.loginEmailForm)
        loginOptionsView = findViewById(R.id.loginOptionsList)
        loginEmailWrapper = findViewById(R.id.login_email_wrapper)
        loginPasswordWrapper = findViewById(R.id.login_password_wrapper)

        findViewById<Button>(R.id.login_email_btn).setOnClickListener {
            showLoginEmailForm(true)
        }

        findViewById<Button>(R.id.login_email_back_btn).setOnClickListener {
            showLoginEmailForm(false)
        }

        // Both sign-up buttons share this. It starts SignUpActivity through an implicit action
        // string, which the manifest must declare, then finishes this screen so Back does not
        // return to login.
        val showSignupScreen = {
            val intent = Intent("com.beltato.authentication.SignUpActivity")
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.login_signup_btn).setOnClickListener {
            showSignupScreen()
        }
        findViewById<Button>(R.id.login_signup_btn2).setOnClickListener {
            showSignupScreen()
        }
    }

    /**
     * This method handles the login option where the user logs in with their email and password
     */
    override fun passwordloginOnclick() {
        val emailEditText = findViewById<TextView>(R.id.login_email_editText)
        val passwordEditText = findViewById<TextView>(R.id.login_password_editText)

        val awesomeValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)

        awesomeValidation.addValidation(this, R.id.login_email_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_email_name)
        awesomeValidation.addValidation(this, R.id.login_password_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_password)

        // validate() flags each empty wrapper with its error text. Any empty field stops the login
        // here.
        if (!awesomeValidation.validate()) {
            return
        }
        // Errors are cleared explicitly once both fields are non-empty.
        loginEmailWrapper.error = null
        loginPasswordWrapper.error = null

        val username = emailEditText.text.toString()
        val password = passwordEditText.text.toString()

        // The typed email goes in the third constructor slot and the first two stay null.
        // SignUpActivity passes "signUp" where this passes "password".
        loginUser(UserLoginOauthPost(null, null, username, password), "password")

    }
}
