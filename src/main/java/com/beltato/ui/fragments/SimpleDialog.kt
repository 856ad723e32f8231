package com.beltato.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.beltato.R
import com.beltato.models.core.RedirectBundle
import com.beltato.ui.activities.BaseActivity

class SimpleDialog: DialogFragment() {

    var title: String? = null

    var message: String? = null

    var simpleDialogListener: SimpleDialogListener? = null

    var positiveBtn = "Yes"

    var negativeBtn = "No"

    /**
     * Instances made without newInstance keep DIALOG_default and show the Ok dialog.
     */
    var dialogType: Int = DIALOG_default

    /**
     * Generate a default alert builder by simply throwing a message to the user and an
     * 'Ok' button below it
     */
    private fun createAlertDialog(): Dialog {

        val builder = android.support.v7.app.AlertDialog.Builder(requireContext())
        // The Ok button only dismisses; simpleDialogListener is never called for this dialog.
        builder.setTitle(title)
               .setMessage(message)
               .setPositiveButton("Ok", DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->

               })

        return builder.create()
    }

    /**
     * Generate a custom dialog that allows a user to confirm an operation, or select another option
     * instead.
     */
    private fun createAlertConfirmationDialog(): Dialog {

        val builder = android.support.v7.app.AlertDialog.Builder(requireContext())
        // Either button click is forwarded to simpleDialogListener together with this fragment.
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtn, DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                    simpleDialogListener?.onDialogPositiveClick(this@SimpleDialog)
                })
                .setNegativeButton(negativeBtn, DialogInterface.OnClickListener { dialog: DialogInterface, id: Int ->
                    simpleDialogListener?.onDialogNegativeClick(this@SimpleDialog)
                })

        return builder.create()
    }

    override fun onAttach(context: Context?) {

        super.onAttach(context)

        // A confirmation dialog must have simpleDialogListener set before it is attached, or this
        // throws; default dialogs need no listener.
        if (dialogType == DIALOG_confirmation && simpleDialogListener == null) {
            throw ClassCastException(context?.toString()
                    + " must implement SimpleDialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Any dialogType other than DIALOG_confirmation, including unknown values, gets the single
        // Ok dialog.
        return if (dialogType == DIALOG_confirmation)
            createAlertConfirmationDialog()
        else createAlertDialog()
    }

    interface SimpleDialogListener {

        fun onDialogPositiveClick(dialogFragment: DialogFragment)

        fun onDialogNegativeClick(dialogFragment: DialogFragment)
    }

    companion object {

        const val deafultTag = "jp_simpleDialog"

        // possible dialogTypes
        val DIALOG_default = 1

        val DIALOG_confirmation = 2

        // login failure codes
        val tx_connection_error = 2

        val tx_google_acc_error = 3

        val tx_facebook_error = 4

        /**
         * Generates an instance of SimpleDialog with the specified [dialogType]
         */
        fun newInstance(dialogType: Int): SimpleDialog {

            // newInstance sets only the type; title, message and listener are assigned afterwards
            // by the caller. The instance is retained, so all four outlive a rotation.
            val dialog = SimpleDialog()
            dialog.dialogType = dialogType
            dialog.retainInstance = true
            return dialog
        }
    }

    /**
     * Exposes a collection of methods to be called by Activity classes and handle the
     * creation, customisation and attachment of Dialogs to a given [FragmentManager]
     */
    class Show {
        companion object {

            private fun confirmDialogBuilder(
                    title: String? = null,
                    msg: String? = null,
                    posBtn: String? = null,
                    negBtn: String? = null,
                    listener: SimpleDialogListener? = null): SimpleDialog {

                // first, declare our simple dialog instance
                val frag = SimpleDialog.newInstance(DIALOG_confirmation)
                frag.title = title
                frag.message = msg

                // set custom button txt if available
                if (posBtn != null)
                    // A null posBtn keeps the default "Yes"; a null negBtn likewise keeps "No".
                    frag.positiveBtn = posBtn

                if (negBtn != null)
                    frag.negativeBtn = negBtn

                // listener may be null here; loginDialog supplies its own afterwards, before the
                // dialog is shown.
                frag.simpleDialogListener = listener

                return frag
            }

            /**
             * Creates a confirmation dialog that allows the user to confirm an operation before it takes
             * place as well as an alternative option in case he declines to go through with it
             */
            fun confirmDialog(message: String, listener: SimpleDialogListener, fm: FragmentManager) {

                // build the fragment and show it
                val dialog = confirmDialogBuilder(
                        msg = message,
                        listener = listener
                )
                dialog.show(fm, "jp_confirmDialog" /* tag to use when launching dialog */)
            }

            /**
             * Asks the user to log in before voting and sends them to the account page on confirmation
             */
            fun loginDialog(activity: BaseActivity, redirectBundle: RedirectBundle) {

                val loginDialog = confirmDialogBuilder(
                        title = "Login Required",
                        msg = "You must be logged in to vote",
                        posBtn = "Login",
                        negBtn = "Cancel"
                )
                // Set after confirmDialogBuilder returns but before show(), so the listener is
                // already in place when onAttach checks it.
                loginDialog.simpleDialogListener = object: SimpleDialog.SimpleDialogListener {
                    override fun onDialogPositiveClick(dialogFragment: DialogFragment) {
                        // redirect for user to complete sign-in process
                        activity.sessionManager?.setAsAccountPage(activity, redirectBundle)
                    }

                    override fun onDialogNegativeClick(dialogFragment: DialogFragment) { }
                }

                loginDialog.show(activity.supportFragmentManager, "login_dialog")
            }

            /**
             * Creates a simple dialog with generic contents that for the user to inform them that their
             * login operation has failed.
             */
            fun loginFailureDialog(type: Int? = null, msg: String? = null, titleTxt: String? = null,
                                   activity: BaseActivity) {

                // create simple dialog and set specified txt
                val loginDialog = SimpleDialog.newInstance(DIALOG_default)

                // set title text or simply display default if not specified
                loginDialog.title = titleTxt ?: activity.getString(R.string.dialog_login_failed_title)

                // choose the most appropriate message before setting
                loginDialog.message = msg ?:

                        when {
                            // An explicit msg takes priority over type; a null or unrecognised
                            // type falls to the generic message. For example, type 4 with no msg
                            // shows the Facebook message.
                            type != null && type == tx_connection_error ->
                                activity.getString(R.string.dialog_login_failed_message)
                            type != null && type == tx_facebook_error ->
                                activity.getString(R.string.dialog_login_failed_facebook_message)
                            type != null && type == tx_google_acc_error ->
                                activity.getString(R.string.dialog_login_failed_google_message)
                            else -> activity.getString(R.string.dialog_login_failed_generic_message)
                        }

                // load simple dialog UI
                // skip loginDialog.listener - our message contains necessary info!
                loginDialog.show(activity.supportFragmentManager, "login_dialog")

            }
        }
    }

}
