/*
 * Carries setup progress and publishes itself through the LiveData it was built with, as the same
 * mutable instance each time.
 */
package com.beltato.setup

import android.arch.lifecycle.MutableLiveData

class SetupProgress(private val setupProgressLiveData: MutableLiveData<SetupProgress>) {

    var progress_message: String? = null
    var progress_percent: Int = 0
    private var completed: Boolean = false
    private var successful: Boolean = false
    private var has_errors: Boolean = false

    fun setCompletedSuccessfully() {
        this.progress_percent = 100
        this.progress_message = "Setup Completed!"
        this.completed = true
        this.successful = true

        setupProgressLiveData.postValue(this)

    }

    /**
     * A null message falls back to the default failure text; the flags make hasCompletedWithErrors
     * true and hasCompletedSuccessfully false.
     */
    fun setCompletedWithErrors(userFriendlyMessageThatShouldBeDisplayed: String?) {
        this.progress_percent = 100
        this.progress_message = userFriendlyMessageThatShouldBeDisplayed
                ?: "Setup failed, \n Please close and relaunch this app"
        this.completed = true
        this.has_errors = true
        this.successful = false

        setupProgressLiveData.postValue(this)
    }

    /**
     * postValue can be called from any thread and delivers on the main thread, while setValue must
     * run on the main thread.
     */
    fun postValue() {
        setupProgressLiveData.postValue(this)
    }

    fun setValue() {
        setupProgressLiveData.value = this
    }

    /**
     * Only sets the fields and returns this, so a chained call such as setProgress(10,
     * msg).setValue() is needed to publish the change.
     */
    fun setProgress(percent: Int, message: String): SetupProgress {

        this.progress_message = message
        this.progress_percent = percent
        return this
    }

    fun hasCompletedSuccessfully(): Boolean = completed && successful

    fun hasCompletedWithErrors(): Boolean = completed && has_errors
}
