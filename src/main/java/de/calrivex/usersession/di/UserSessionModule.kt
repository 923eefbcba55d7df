/*
 * Registers the Koin definitions for the user session: a view model, two publishers held as
 * singletons, and an app-start job under a name qualifier. Each get() resolves its argument from
 * the definitions loaded across modules.
 */
package de.calrivex.usersession.di

import de.calrivex.appstate.source.AppStartedJob
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisherImpl
import de.calrivex.usersession.job.RefreshScreenAppStartedJob
import de.calrivex.usersession.source.RefreshScreenPublisher
import de.calrivex.usersession.source.RefreshScreenPublisherImpl
import de.calrivex.usersession.ui.UserSessionViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val userSessionModule = module {

    // Koin throws when it creates this view model if no definition matches the
    // BACKGROUND_DISPATCHER qualifier.
    viewModel {
        UserSessionViewModel(
            backgroundDispatcher = get(named("BACKGROUND_DISPATCHER")),
            queryAuthorizationStatus = get(),
            queryConsentState = get(),
            queryVideoAppsDialog = get(),
            videoAppsDialogShownCommand = get(),
            videoAppsRouter = get(),
            pauseVotings = get(),
            resumeVotings = get(),
            destroyVotings = get(),
            videoPlayerInfoPublisher = get(),
            bottomNavActionPublisher = get(),
            configurationProvider = get(),
            refreshUserCreditBalance = get()
        )
    }

    // There is one instance for the app, so every sender and observer shares the same flow.
    single<BottomNavTabPublisher> { BottomNavTabPublisherImpl() }

    single<RefreshScreenPublisher> { RefreshScreenPublisherImpl() }

    // The name lets this job sit beside other AppStartedJob bindings.
    single<AppStartedJob>(named("refreshScreenAppStartedJob")) {
        RefreshScreenAppStartedJob(
            appStatePublisher = get(),
            bottomNavTabPublisher = get(),
            refreshScreenPublisher = get(),
            applicationScope = get(named("APPLICATION_SCOPE"))
        )
    }
}
