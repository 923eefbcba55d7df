/*
 * Registers the onboarding view model with Koin, passing it the background dispatcher by name and
 * eight further dependencies resolved by type.
 */
package de.calrivex.onboarding.di

import de.calrivex.onboarding.ui.OnboardingViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val onboardingModule = module {
    viewModel {
        OnboardingViewModel(
            get(named("BACKGROUND_DISPATCHER")),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
