package com.selvetor.di.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Hands out the view model that [provider] builds.
 */
class ViewModelFactory(private val provider: Provider<out ViewModel>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(provider.get())
}
