package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/** Wraps this provider of a [ViewModel] in a [ViewModelProvider.Factory] that vends the provided instance. */
fun Provider<out ViewModel>.toViewModelFactory(): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked and modelClass is ignored, so a type mismatch surfaces only
            // where the caller uses the result.
            return this@toViewModelFactory.get() as T
        }
    }
