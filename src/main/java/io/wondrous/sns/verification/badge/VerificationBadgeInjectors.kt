/*
 * Each function returns a FragmentInjector whose lambda looks up the verification UI component
 * from the fragment's context only when the injector runs, so the fragment must be attached by
 * then or requireContext throws. The intro dialog goes through its fragment component instead.
 */
package io.wondrous.sns.verification.badge

import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.verification.getFragmentComponent
import io.wondrous.sns.verification.getVerificationUiComponent

/**
 * Injectors of the badge screens: each hands its fragment to the verification UI component.
 */
@Suppress("FunctionName")
internal fun SolicitVerificationFragmentInjector(fragment: SolicitVerificationFragment) =
    FragmentInjector<SolicitVerificationFragment> { fragment.requireContext().getVerificationUiComponent().injectFragment(it) }

/**
 * Goes to injectDialogFragment, which scopes the manager's view model to this dialog itself.
 */
@Suppress("FunctionName")
internal fun VerificationBadgeExplanationDialogFragmentInjector(fragment: VerificationBadgeExplanationDialogFragment) =
    FragmentInjector<VerificationBadgeExplanationDialogFragment> { fragment.requireContext().getVerificationUiComponent().injectDialogFragment(it) }

@Suppress("FunctionName")
internal fun VerificationBadgeIntroInjector(fragment: VerificationBadgeIntroDialogFragment) =
    FragmentInjector<VerificationBadgeIntroDialogFragment> { fragment.getFragmentComponent().inject(it) }
