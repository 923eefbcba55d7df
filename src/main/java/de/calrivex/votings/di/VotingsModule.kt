/*
 * Koin module that registers the voting client, voting source and voting use cases as singletons.
 * Koin creates each single on first request, so every use case that resolves the client or source
 * gets the same instance.
 */
package de.calrivex.votings.di

import de.calrivex.core.utils.date.DateUtils
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.votings.client.VotingClientWrapper
import de.calrivex.votings.client.VotingClientWrapperImpl
import de.calrivex.votings.domain.useCase.DestroyVotings
import de.calrivex.votings.domain.useCase.PauseVotings
import de.calrivex.votings.domain.useCase.QueryActiveVotingsForContext
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import de.calrivex.votings.domain.useCase.ResumeVotings
import de.calrivex.votings.source.VotingSource
import de.calrivex.votings.source.VotingSourceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val votingsModule = module {

    single<VotingClientWrapper> {
        // The third argument is the instance named APPLICATION_SCOPE, which must be registered in
        // a loaded module or resolution fails.
        VotingClientWrapperImpl(androidContext(), get(), get(named("APPLICATION_SCOPE")))
    }
    single<VotingSource> {
        // Bound to the VotingSource interface, so get() calls typed as VotingSource receive this
        // implementation.
        VotingSourceImpl(get())
    }

    single {
        QueryActiveVotingsForContext(get(), get())
    }
    single {
        QueryMetadataForContext(get(), get())
    }
    // Typed locals make the constructor order explicit: source, UI components, then date utils.
    single {
        val votingSource: VotingSource = get()
        val dateUtils: DateUtils = get()
        val queryUIComponentsForScreen: QueryUIComponentsForScreen = get()
        QueryLiveVoting(votingSource, queryUIComponentsForScreen, dateUtils)
    }

    single {
        PauseVotings(get())
    }

    single {
        ResumeVotings(get())
    }

    single {
        DestroyVotings(get())
    }
}
