package com.selvetor.verification.web.di

/**
 * Gives access to the activity- and fragment-scoped components.
 */
interface VerificationWebComponent {

    fun activityScopeComponent(): ActivityScopeComponent

    fun fragmentScopeComponent(): FragmentScopeComponent

    interface Builder

    companion object
}
