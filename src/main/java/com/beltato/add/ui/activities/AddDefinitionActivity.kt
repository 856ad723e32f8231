/*
 * Collects a new dictionary entry (word, translation, definition, example sentences) and submits
 * it for the signed-in user. onCreate reads an optional prefilled term, registers the redirect,
 * then binds the views. The save button validates the form, builds a DefinitionDraftEntity and
 * observes the view model's submission result. That result either swaps in a completion layout,
 * shows server field errors on the form, or shows a snackbar.
 */
package com.beltato.add.ui.activities

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import com.beltato.add.R
import com.beltato.config.IntentConfig
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.models.core.RedirectBundle
import com.beltato.models.viewmodels.dictionary.CoreDictionaryViewModel
import com.beltato.network.vo.gson.ApiErrorGson
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.RegexTemplate
import com.beltato.utilities.helpers.SubmissionStatus

class AddDefinitionActivity : FeatureActivity() {
    
    private lateinit var wordWrapper: TextInputLayout
    private lateinit var translationWrapper: TextInputLayout
    private lateinit var definitionWrapper: TextInputLayout
    private lateinit var egSentencesWrapper: TextInputLayout
    private lateinit var wordEditText: EditText
    private lateinit var translationEditText: EditText
    private lateinit var definitionEditText: EditText
    private lateinit var egSentencesEditText: EditText
    private lateinit var saveBtn: Button
    private lateinit var progressBar: ProgressBar
    private lateinit var formContainer: ConstraintLayout
    private lateinit var model: CoreDictionaryViewModel
    /**
     * Comes from the optional "term_name" extra; it goes into the redirect bundle and prefills the
     * word field.
     */
    private var termNameFromIntent: String? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_definition)
        title = getString(R.string.add_a_definition)
        if (intent != null && intent.hasExtra("term_name"))
            termNameFromIntent = intent.getStringExtra("term_name")
    
        val redirectBundle = RedirectBundle(RedirectBundle.Type.AddDefinitionActivity, termName = termNameFromIntent)
        sessionManager?.setAsAccountPage(this, redirectBundle)
        // This runs after setContentView, because every findViewById inside it needs the
        // add-definition layout to be inflated.
        viewInitializer()
    }
    
    private fun viewInitializer() {
        model = CoreDictionaryViewModel.getModel(this)
        wordEditText = findViewById(R.id.addword_editText)
        translationEditText = findViewById(R.id.addtranslation_editText)
        definitionEditText = findViewById(R.id.addDefinition_editText)
        egSentencesEditText = findViewById(R.id.add_exampleSentence_editText)
        saveBtn = findViewById(R.id.add_definition_save_btn)
        wordWrapper = findViewById(R.id.addword_wrapper)
        translationWrapper = findViewById(R.id.addtranslation_wrapper)
        definitionWrapper = findViewById(R.id.addDefinition_wrapper)
        egSentencesWrapper = findViewById(R.id.add_exampleSentence_wrapper)
        progressBar = findViewById(R.id.add_progressbar)
        formContainer = findViewById(R.id.add_definition_form)
        saveBtn.setOnClickListener { onSaveBtnClick(it) }
        if (termNameFromIntent != null)
            // recreate() keeps the launching intent, so "add another" prefills the same term
            // again.
            wordEditText.setText(termNameFromIntent)
    }
    
    /**
     * The form is made INVISIBLE rather than GONE, so it keeps its layout space while the spinner
     * shows.
     */
    private fun showProgressBar(boolean: Boolean) {
        if (boolean) {
            progressBar.visibility = View.VISIBLE
            formContainer.visibility = View.INVISIBLE
        } else {
            progressBar.visibility = View.GONE
            formContainer.visibility = View.VISIBLE
        }
    }
    
    private fun onSaveBtnClick(view: View) {
        JpUtil.hidekeyboard(this)
        val word: String = wordEditText.text.toString()
        val translation: String = translationEditText.text.toString()
        val definition: String = definitionEditText.text.toString()
        val egSentences: String = egSentencesEditText.text.toString()
        // A new validator is built on each click, so validation rules never pile up across
        // repeated saves.
        val awesomeValidation = AwesomeValidation(ValidationStyle.TEXT_INPUT_LAYOUT)
        
        // Either a translation or a definition must be given
        val hasTranslationOrDefinition =
                if (translation.isEmpty() && definition.isEmpty()) false else true
        // Only the word and the example sentences get regex rules. The translation-or-definition
        // rule is checked by hand, because it covers two fields.
        awesomeValidation.addValidation(this, R.id.addword_wrapper,
                RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_word)
        awesomeValidation.addValidation(this, R.id.add_exampleSentence_wrapper,
                RegexTemplate.NOT_EMPTY_PATTERN, com.beltato.R.string.form_error_eg_sentences)
        // The combined error goes on the translation wrapper only. For example, with translation
        // "" and definition "dog", the flag is true and no error is set.
        if (!hasTranslationOrDefinition)
            translationWrapper.error = getString(com.beltato.R.string.form_error_trans_or_def)
        
        // validate() runs before the flag is checked, so word and sentence errors still appear
        // when the pair check fails. Old errors are cleared only when the whole form passes.
        if (awesomeValidation.validate() && hasTranslationOrDefinition) {
            wordWrapper.error = null
            translationWrapper.error = null
            definitionWrapper.error = null
            egSentencesWrapper.error = null
            showProgressBar(true)
            // With no session, or no user id in it, the draft is sent with user id 0.
            val userId: Int = if (sessionManager != null && sessionManager?.userId != null)
                sessionManager?.userId?.toInt() ?: 0 else 0
            
            val definitionDraftEntity = DefinitionDraftEntity(userID = userId,
                    termName = word, termDefinition = definition, termTranslation = translation,
                    egSentences = egSentences)
            // Each successful click observes the LiveData returned by this call. The callback
            // shows the result, then hides the spinner again.
            model.submitTermDefinition(definitionDraftEntity)
                    .observe(this, Observer<SubmissionStatus> {
                        showSubmissionStatus(it)
                        showProgressBar(false)
                    })
        }
    }
    
    /**
     * A null status, or any value not matched below, falls through to the failure snackbar.
     */
    private fun showSubmissionStatus(submissionStatus: SubmissionStatus?) {
        Logga.i("Submission status: ${submissionStatus?.status}")
        
        // Replaces the whole content view with the completion layout, so the form views are no
        // longer on screen afterwards.
        fun showSuccessfulSubmission(case: Int) {
            setContentView(R.layout.activity_submission_completed)
            val addAnotherBtn = findViewById<Button>(R.id.sub_add_another_word_btn)
            val btnViewSubmission = findViewById<Button>(R.id.sub_view_submission_btn)
            btnViewSubmission.setOnClickListener {
                // The activity finishes after opening the submissions screen, so Back does not
                // return to the completed form.
                startActivity(IntentConfig.BUILD.submissionsMyAccountIntent())
                finish()
            }
            // recreate() rebuilds the activity with an empty form (apart from any intent prefill).
            addAnotherBtn.setOnClickListener { recreate() }
            // Status 2 is shown as a saved draft
            if (case == SubmissionStatus.SavedAsDraft) {
                // These views exist only in the completion layout, so they must be looked up after
                // its setContentView.
                val successTextView = findViewById<TextView>(R.id.submission_success_textView)
                val submissonsMsgView = findViewById<TextView>(R.id.submission_text_tv)
                successTextView.text = getString(R.string.submission_draft_header)
                successTextView.setTextColor(Color.rgb(255, 140, 0))
                submissonsMsgView.text = getString(R.string.submission_draft_message)
            }
        }
        
        when (submissionStatus?.status) {
            SubmissionStatus.SavedAsDraft -> showSuccessfulSubmission(SubmissionStatus.SavedAsDraft)
            SubmissionStatus.Success -> showSuccessfulSubmission(SubmissionStatus.Success)
            SubmissionStatus.ValidationFailed -> {
                // Copies server field messages onto the wrappers. A null field string clears that
                // wrapper's error, and null errorFields leaves all current errors as they are.
                fun errorCode(errorFields: ApiErrorGson.ErrorFields?) {
                    if (errorFields != null) {
                        wordWrapper.error = errorFields.termName
                        translationWrapper.error = errorFields.definitionTranslationCheck
                        definitionWrapper.error = errorFields.userId
                        egSentencesWrapper.error = errorFields.exampleSentences
                    }
                }
                errorCode(submissionStatus?.apiErrorGson?.errorFields)
            }
            else -> Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.submission_failed_msg), Snackbar.LENGTH_LONG).show()
        }
    }
}
