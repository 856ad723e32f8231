/*
 * Exposes the app's setup routine to the UI: the Setup instance comes from the application's
 * system component, and initializeApp hands back its progress LiveData unchanged.
 */
package com.beltato.models.viewmodels.system

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

import com.beltato.JpApplication
import com.beltato.setup.Setup
import com.beltato.setup.SetupProgress

class SetupViewModel(application: Application) : AndroidViewModel(application) {

    private var setup: Setup = JpApplication.getInstance(application).systemComponent.setup

    fun initializeApp(): MutableLiveData<SetupProgress> = setup.initializeApp()

}
