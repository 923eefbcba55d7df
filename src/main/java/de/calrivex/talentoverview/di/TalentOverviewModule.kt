/*
 * Koin module that builds the talent overview view model, taking the show ID as a parameter and
 * resolving its background dispatcher by name.
 */
package de.calrivex.talentoverview.di

import de.calrivex.talentoverview.ui.TalentOverviewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val talentOverviewModule = module {
    viewModel { (showId: String) ->
        TalentOverviewViewModel(
            get(qualifier = named("BACKGROUND_DISPATCHER")),
            showId,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
