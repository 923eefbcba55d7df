package com.selvetor.verification.web.di

import com.selvetor.verification.web.ui.VerificationWebFragment
import io.wondrous.sns.theme.SnsTheme

/**
 * Gives access to the activity- and fragment-scoped components.
 */
interface VerificationWebComponent {

    fun activityScopeComponent(): VerificationWebActivityComponent

    fun fragmentScopeComponent(): VerificationWebFragmentComponent

    /** The theme the verification web screen applies. */
    fun snsTheme(): SnsTheme

    /** Gives the fragment its view model, built for the fragment's web context. */
    fun inject(fragment: VerificationWebFragment)

    interface Builder

    companion object
}
