/*
 * A view model for a signed-in user's session that forwards use cases and publishers to the
 * screen, either as view-state queries or as one-off events. Each registerQuery call maps an
 * upstream flow to one UserSessionViewState subtype, keyed by that subtype's class. Events go out
 * through publishEvent for a logout and for each bottom-navigation tab. Every public method except
 * destroyVotingClients runs its action through runCommand. Tab selection makes a round trip: the
 * tab is sent into BottomNavTabPublisher and comes back as an event through the collector started
 * in init.
 */
package de.calrivex.usersession.ui

import de.calrivex.authorization.domain.model.AuthorizationStatus
import de.calrivex.authorization.domain.usecase.QueryAuthorizationStatus
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.consentManagement.useCase.QueryConsentState
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.mediaPlayer.data.publisher.VideoPlayerInfoPublisher
import de.calrivex.usersession.bottomsheet.BottomNavTabPublisher
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.user.domain.usecase.RefreshUserCreditBalance
import de.calrivex.videoapps.router.VideoAppsRouter
import de.calrivex.videoapps.usecase.QueryVideoAppsDialog
import de.calrivex.videoapps.usecase.VideoAppsDialogShown
import de.calrivex.votings.domain.useCase.DestroyVotings
import de.calrivex.votings.domain.useCase.PauseVotings
import de.calrivex.votings.domain.useCase.ResumeVotings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

internal class UserSessionViewModel(
    backgroundDispatcher: CoroutineDispatcher,
    private val queryAuthorizationStatus: QueryAuthorizationStatus,
    private val queryConsentState: QueryConsentState,
    private val queryVideoAppsDialog: QueryVideoAppsDialog,
    private val videoAppsDialogShownCommand: VideoAppsDialogShown,
    val videoAppsRouter: VideoAppsRouter,
    private val pauseVotings: PauseVotings,
    private val resumeVotings: ResumeVotings,
    private val destroyVotings: DestroyVotings,
    private val videoPlayerInfoPublisher: VideoPlayerInfoPublisher,
    private val bottomNavActionPublisher: BottomNavTabPublisher,
    configurationProvider: ConfigurationProvider,
    refreshUserCreditBalance: RefreshUserCreditBalance,
) : BaseViewModel<UserSessionViewState, UserSessionViewEvent>(backgroundDispatcher) {

    init {
        // Waits for the first unauthorized status and then reports the logout
        runCommand {
            val authorizationFlow = queryAuthorizationStatus()
            // first suspends until a NotAuthorized status arrives and then stops collecting.
            // LoggedOut is therefore published at most once for each view model, however many
            // statuses follow.
            authorizationFlow.first { it is AuthorizationStatus.NotAuthorized }
            publishEvent(UserSessionViewEvent.LoggedOut)
        }

        // The session of a user kept signed in signs the live library in, as the log-in does
        // after its sign-in (FinishLogIn): by fetching the credit balance.
        runCommand { refreshUserCreditBalance() }

        registerQuery(
            viewStateClass = UserSessionViewState.AppDialog::class,
            flowFactory = {
                queryConsentState().flatMapLatest {
                    // The consent value itself is unused and only acts as a trigger. On each
                    // consent emission, flatMapLatest cancels the running dialog flow and starts a
                    // new one, so the dialog state is queried again after any consent change.
                    queryVideoAppsDialog().map {
                        UserSessionViewState.AppDialog(it)
                    }
                }
            },
        )

        registerQuery(
            viewStateClass = UserSessionViewState.VideoDialog::class,
            flowFactory = {
                videoPlayerInfoPublisher.observe().map {
                    // isActive is wrapped in Async.Success because the publisher already holds the
                    // value. The URL and the visibility come straight from the same emission.
                    UserSessionViewState.VideoDialog(
                        showVideoDialog = it.isVisible,
                        videoUrl = it.videoUrl,
                        isActive = Async.Success(it.isActive)
                    )
                }
            },
        )

        // combine emits nothing until both configuration flows have emitted once, and then emits
        // again whenever either one changes. The result passes the staging flag first, in the
        // reverse of the combine order.
        registerQuery(
            viewStateClass = UserSessionViewState.ConfigurationIndicators::class,
            flowFactory = {
                combine(
                    configurationProvider.showDraftContent,
                    configurationProvider.showStagingIndicator
                ) { showDraftContent, showStagingIndicator ->
                    UserSessionViewState.ConfigurationIndicators(
                        ConfigurationIndicatorsViewState(showStagingIndicator, showDraftContent)
                    )
                }
            }
        )

        runCommand {
            // This collector keeps its command running for as long as the observed flow is open.
            // Each tab it sees becomes a BottomNavTab event, whether it came from this view model
            // or from another sender.
            bottomNavActionPublisher.observe().collect { action ->
                publishEvent(UserSessionViewEvent.BottomNavTab(action))
            }
        }
    }

    fun publishSelectedBottomNavItem(item: BottomNavigationTab) {
        runCommand {
            // The tab does not go to the view directly. It reaches the view only when the
            // collector in init republishes it as an event.
            bottomNavActionPublisher.send(item)
        }
    }

    // Not a command: the session's scope is cancelled as the screen goes, before a command could run.
    fun destroyVotingClients() {
        destroyVotings.votingSource.reset()
    }

    fun hideVideo() {
        runCommand {
            videoPlayerInfoPublisher.setFlag(false)
        }
    }

    fun pauseVotingClients() {
        runCommand {
            pauseVotings.votingSource.pause()
        }
    }

    fun resumeVotingClients() {
        runCommand {
            resumeVotings.votingSource.resume()
        }
    }

    fun videoAppsDialogShown() {
        runCommand {
            videoAppsDialogShownCommand()
        }
    }
}
