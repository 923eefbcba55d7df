/*
 * Groups a module object holding one integer constant with an empty Component interface.
 */
package io.wondrous.sns.liveonboarding.nue

interface LiveOnboardingNue {

    object LiveOnboardingNueModule {
        const val ZERO = 0
    }

    interface Component
}
