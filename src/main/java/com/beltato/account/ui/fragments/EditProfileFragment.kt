/*
 * Lets a user change their email, username or password through three panels that open and close
 * when their cards are tapped. onCreateView binds every view, sends the six save and cancel
 * buttons to one tag-based handler, and observes the stored user to fill the display texts and
 * inputs. A save checks connectivity, validates only the fields of the chosen type, then packs all
 * five inputs into a UserProfilePost and passes it with the type to updateUser. updateUser swaps
 * in a progress frame, subscribes to the view model's update stream on the main thread, maps
 * server field errors back onto the matching input layouts, and shows a success dialog through a
 * LiveData flag. Subscriptions gather in a CompositeDisposable that onDestroy disposes.
 */
package com.beltato.account.ui.fragments

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.beltato.R.string
import com.beltato.account.R
import com.beltato.account.R.id
import com.beltato.database.entities.user.UserEntity
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.network.vo.post.UserProfilePost
import com.beltato.ui.fragments.SimpleDialog
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.RegexTemplate

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditProfileFragment : BaseAccountFragment() {
    /**
     * Holds the latest value from the user observer and may be null, since the observer accepts a
     * null user.
     */
    var currentUser: UserEntity? = null
    private lateinit var emailInput: EditText
    private lateinit var usernameInput: EditText
    private lateinit var oldPasswordInput: EditText
    private lateinit var newPasswordInput: EditText
    private lateinit var confirmPasswordInput: EditText
    private lateinit var emailTextInput: TextInputLayout
    private lateinit var usernameTextInput: TextInputLayout
    private lateinit var oldPasswordTextInput: TextInputLayout
    private lateinit var newPasswordTextInput: TextInputLayout
    private lateinit var confirmPasswordTextInput: TextInputLayout
    private lateinit var emailContainer: ConstraintLayout
    private lateinit var passwordContainer: ConstraintLayout
    private lateinit var usernameContainer: ConstraintLayout
    lateinit var updateProgressFrame: FrameLayout
    lateinit var userInfoFrame: ConstraintLayout
    /**
     * Keeps update subscriptions until onDestroy; once disposed, RxJava disposes any Disposable
     * added to it at once.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(R.layout.fragment_edit_profile,
                container,
                false)
        updateProgressFrame = fragmentView.findViewById(R.id.updateProgressFrame)
        userInfoFrame = fragmentView.findViewById(R.id.userInfoSection)
        val emailCard: CardView = fragmentView.findViewById(R.id.edit_email_cardView)
        val passwordCard: CardView = fragmentView.findViewById(R.id.edit_password_cardView)
        val usernameCard: CardView = fragmentView.findViewById(R.id.edit_username_cardView)
        emailContainer = fragmentView.findViewById(R.id.edit_emailContainer_conLayout)
        passwordContainer = fragmentView.findViewById(R.id.edit_passwordContainer_conLayout)
        usernameContainer = fragmentView.findViewById(R.id.edit_usernameContainer_conLayout)
        val userEmail: TextView = fragmentView.findViewById(R.id.manage_emailAddress_tv)
        val userNmae: TextView = fragmentView.findViewById(R.id.manage_user_tv)
        emailInput = fragmentView.findViewById(R.id.edit_email_editText)
        usernameInput = fragmentView.findViewById(R.id.edit_username_editText)
        oldPasswordInput = fragmentView.findViewById(R.id.edit_oldpassword_editText)
        newPasswordInput = fragmentView.findViewById(R.id.edit_new_password_editText)
        confirmPasswordInput = fragmentView.findViewById(R.id.edit_confirm_new_password_editText)
        emailTextInput = fragmentView.findViewById(R.id.edit_email_wrapper)
        usernameTextInput = fragmentView.findViewById(R.id.edit_username_wrapper)
        oldPasswordTextInput = fragmentView.findViewById(R.id.edit_oldpassword_wrapper)
        newPasswordTextInput = fragmentView.findViewById(R.id.edit_new_password_wrapper)
        confirmPasswordTextInput = fragmentView.findViewById(R.id.edit_confirm_new_password_wrapper)

        emailCard.setOnClickListener {
            visibilityToggle(emailContainer)
        }

        passwordCard.setOnClickListener {
            visibilityToggle(passwordContainer)
        }

        usernameCard.setOnClickListener {
            visibilityToggle(usernameContainer)
        }

        // All six buttons share one listener, and onClickHandler picks the action from each view's
        // tag; the safe call skips any id the layout lacks.
        arrayOf(
                fragmentView.findViewById<Button>(R.id.edit_profile_save_email_btn),
                fragmentView.findViewById<Button>(R.id.edit_profile_save_password_btn),
                fragmentView.findViewById<Button>(R.id.edit_profile_username_save_btn),
                fragmentView.findViewById<Button>(R.id.edit_profile_cancel_email_btn),
                fragmentView.findViewById<Button>(R.id.edit_profile_cancel_password_btn),
                fragmentView.findViewById<Button>(R.id.edit_profile_cancel_username_btn)
        ).forEach { v ->
            v?.setOnClickListener {
                onClickHandler(it)
            }
        }

        // The model must be set before the getUser call below, which observes through it.
        model = UserViewModel.getModel(requireActivity(), userId)

        // Tied to viewLifecycleOwner so updates stop with the view; each new emission rewrites
        // both inputs, replacing any text the user has typed.
        model.getUser(userId).observe(viewLifecycleOwner, Observer<UserEntity> {
            currentUser = it
            userEmail.text = it?.email
            usernameInput.setText(it?.username)
            userNmae.text = it?.username
            emailInput.setText(it?.email)
        })


        return fragmentView
    }

    private fun onClickHandler(v: View?) {
        // A view with no tag gives the string "null", which matches no branch, so the click does
        // nothing.
        when (v?.tag.toString()) {
            "save_email" -> saveUpdate("email")
            "save_username" -> saveUpdate("username")
            "save_password" -> saveUpdate("password")
            "cancel_email" -> emailContainer.visibility = View.GONE
            "cancel_password" -> passwordContainer.visibility = View.GONE
            "cancel_username" -> usernameContainer.visibility = View.GONE
        }
    }

    /**
     * Steps run in order: hide keyboard, check connectivity, validate, clear old errors, read
     * inputs, send; a failed check or validation returns before any request.
     */
    private fun saveUpdate(type: String) {
        val activity = requireActivity()
        JpUtil.hidekeyboard(requireActivity())
        if(!JpUtil.isConnectedtoInternet(requireActivity())){
            mListener?.showDialog(SimpleDialog.tx_connection_error)
            return
        }
        // check for form errors
        val validator = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        // Only the fields of the chosen type get rules, so for a username save, empty password
        // fields still pass.
        when (type) {
            "email" -> {
                validator.addValidation(activity, R.id.edit_email_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, string.form_error_email)
            }
            "username" -> {
                validator.addValidation(activity, R.id.edit_username_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, string.form_error_username)
            }
            "password" -> {
                validator.addValidation(activity, R.id.edit_oldpassword_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, string.form_error_password)
                validator.addValidation(activity, R.id.edit_new_password_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, string.form_error_password)
                validator.addValidation(activity, R.id.edit_confirm_new_password_wrapper, RegexTemplate.NOT_EMPTY_PATTERN, string.form_error_confirmPassword)
            }
        }
        // In TEXT_INPUT_LAYOUT style the validator puts its messages on the failing wrappers, so
        // an early return leaves them visible.
        if (!validator.validate()) {
            return
        }

        // clear the error fields
        emailTextInput.error = null
        // All five layouts are cleared, not just those of the current type, so server errors from
        // an earlier save of another type do not remain.
        usernameTextInput.error = null
        oldPasswordTextInput.error = null
        newPasswordTextInput.error = null
        confirmPasswordTextInput.error = null

        // get the user input
        val username = usernameInput.text.toString()
        val email = emailInput.text.toString()
        val oldPassword = oldPasswordInput.text.toString()
        val newPassword = newPasswordInput.text.toString()
        val confirmPassword = confirmPasswordInput.text.toString()

        // build the user profile post body to send to the api
        val post = UserProfilePost(username, email, oldPassword, newPassword, confirmPassword)
        // The post carries every input whatever the type; updateType tells the model which change
        // is meant.
        updateUser(post, type)
    }


    /**
     * Called from saveUpdate after validation; the progress frame stays up until one of the two
     * subscribe callbacks hides it.
     */
    fun updateUser(userProfilePost: UserProfilePost, updateType: String) {
        Logga.i("Updating user info...")
        // A fresh flag per call is handed to updateUserInfo; the observer at the end reacts only
        // when it holds true.
        val updateSuccess = MutableLiveData<Boolean>()
        // Both strings are resolved before subscribing; the generic message is used only by the
        // error callback.
        val updateErrorTitle = requireActivity().getString(string.dialog_update_failed_title)
        val updateErrorMessage = requireActivity().getString(string.dialog_update_failed_generic_message)
        showProgressScreen(true)
        if (model == null) {
            // error
            Logga.e("userModel// Show login progress screen" +
                    "\n        //---------------------------- is null")
            mListener?.showDialog()
        }
        // observeOn moves results to the main thread, where setting input errors and visibility is
        // allowed.
        compositeDisposable.add(model.updateUserInfo(userProfilePost, updateSuccess, updateType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Logga.i("OnSuccess : response code -> ${it.statusCode}")
                            // Only an explicit false counts as failure; a response with
                            // isSuccessful true, or null, just hides the progress frame.
                            if (it?.isSuccessful == false) {
                                // Field errors go only to the layouts of the current type; e.g. a
                                // password response with only an oldPassword error sets that
                                // message and sets null on the new and confirm layouts.
                                if (it.apiErrorGson?.errorFields != null) {
                                    when (updateType) {
                                        "username" -> {
                                            usernameTextInput.error = it.apiErrorGson?.errorFields?.username
                                        }
                                        "password" -> {
                                            oldPasswordTextInput.error = it.apiErrorGson?.errorFields?.oldPassword
                                            newPasswordTextInput.error = it.apiErrorGson?.errorFields?.password
                                            confirmPasswordTextInput.error = it.apiErrorGson?.errorFields?.confirmPassword
                                        }
                                        "email" -> {
                                            emailTextInput.error = it.apiErrorGson?.errorFields?.email
                                        }
                                    }
                                } else { // *** show error dialog
                                    // Without field errors the server's own message, which may be
                                    // null, goes into a dialog under the resolved failure title.
                                    mListener?.showDialog(titleTxt = updateErrorTitle,
                                            msg = it.apiErrorGson?.message)
                                }
                            }

                            // hide progress screen
                            showProgressScreen(false)
                        },
                        {
                            // Stream errors such as network failures end up here; the generic
                            // message is shown and the progress frame hidden.
                            Logga.e("API Error : ${it?.fillInStackTrace()} -->> da fuk : ${it?.cause?.localizedMessage}")
                            mListener?.showDialog(titleTxt = "Update Error", msg = updateErrorMessage)
                            showProgressScreen(false)
                        }
                )
        )
        // Observed with the fragment itself as owner; for updateType "email" the dialog reads
        // "Your email was updated successfully".
        updateSuccess.observe(this, Observer {
            if (it == true) {
                // update succeeded, notify the user
                mListener?.showDialog(titleTxt = "Success", msg = "Your $updateType was updated successfully")
            }
        })
    }

    fun showProgressScreen(isVisible: Boolean) {
        // The two frames are always set opposite each other, so at most one of them is visible
        // after the call.
        updateProgressFrame.visibility = if (isVisible) View.VISIBLE else View.GONE
        userInfoFrame.visibility = if (!isVisible) View.VISIBLE else View.GONE

    }

    private fun cleanUp() {
        Logga.i("Cleaning up...")
        // The isDisposed check keeps dispose from running a second time if cleanUp is called
        // again.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cleanUp()
    }

    private fun visibilityToggle(view: View) {
        // Any state other than VISIBLE, GONE or INVISIBLE, turns into VISIBLE, so a first tap on a
        // hidden panel opens it.
        view.visibility = if (view.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Puts userId under the key "user_id" in the arguments bundle, so instances built through
         * this factory carry their user id in their arguments.
         */
        fun newInstance(userId: Int): EditProfileFragment {
            val args = Bundle()
            args.putInt("user_id", userId)
            val fragment = EditProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
