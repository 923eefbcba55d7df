package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.ViewModel

/**
 * Lists ViewModel classes only; it holds no ViewModel instances itself.
 */
interface SharedViewModelOwner {
    /** The [ViewModel] classes shared by this owner. */
    val viewModelClasses: List<Class<out ViewModel>>
}
