/*
 * Runs the launch screen. It asks the Play update manager whether an update is required, tells the
 * view model the outcome, and then renders either the update screen or the welcome screen from the
 * view model's per-type state flows. A lifecycle-bound coroutine watches the authorization state
 * and hands an authorized user to the session screen. The same coroutine collects view-model
 * events: StartAuthorization becomes a call to the authorization service, and every other event
 * becomes snackbar state. Events reach the UI only through the eventState holder, which both new
 * events and the snackbar dismiss overwrite.
 */
package de.calrivex.onboarding.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.appupdate.utils.AppUpdateUtils
import de.calrivex.authorization.data.sevenpass.AuthorizationServiceWrapper
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.ErrorSnackbar
import de.calrivex.coreUi.components.NoInternetSnackbar
import de.calrivex.onboarding.ui.components.AppUpdateScreen
import de.calrivex.onboarding.ui.components.WelcomeScreen
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.videoapps.domain.model.VideoApp
import de.calrivex.videoapps.router.VideoAppsRouter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * The launcher: checks for a required app update, sends an authorized user on to the user session
 * and otherwise shows the welcome carousel, whose log-in button starts the authorization flow.
 */
class OnboardingActivity : AppCompatActivity() {

    /**
     * Resolved from Koin on first access; the update, welcome and session decisions all go through
     * its state and event flows.
     */
    private val viewModel: OnboardingViewModel by viewModel()
    private val analyticsWrapper: AnalyticsWrapper by inject()
    private val videoAppsRouter: VideoAppsRouter by inject()
    private val appUpdateUtils: AppUpdateUtils by inject()
    /**
     * Serves both the update info query in checkForAppUpdate and the immediate update flow in
     * startUpdate.
     */
    private val appUpdateManager: AppUpdateManager by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The result arrives asynchronously and changes what is shown only through the view
        // model's AppUpdate state.
        checkForAppUpdate()
        // Coming back from a sign-in that did not authorize the user: the screen says so (set here,
        // as an event published before the screen collects events would be lost).
        if (intent.getBooleanExtra(EXTRA_SHOW_ONBOARDING, false)) {
            eventState.value = OnboardingViewEvent.LoginFailed
        }

        setContent {
            CalrivexTheme {
                // Each state type has its own flow, and the initial value given to collectAsState
                // is what the first frames draw before the view model emits.
                val appUpdate by viewModel.stateFlowOf(OnboardingViewState.AppUpdate::class)
                    .collectAsState(OnboardingViewState.AppUpdate(AppUpdateData()))
                // Loading starts Uninitialized while learn-more starts as Loading, so the
                // learn-more part shows as loading until video app info arrives.
                val loading by viewModel.stateFlowOf(OnboardingViewState.Loading::class)
                    .collectAsState(OnboardingViewState.Loading(Async.Uninitialized))
                val learnMore by viewModel.stateFlowOf(OnboardingViewState.LearnMore::class)
                    .collectAsState(OnboardingViewState.LearnMore(Async.Loading))
                val videoApp by viewModel.stateFlowOf(OnboardingViewState.VideoAppState::class)
                    .collectAsState(OnboardingViewState.VideoAppState())
                val indicators by viewModel.stateFlowOf(OnboardingViewState.ConfigurationIndicators::class)
                    .collectAsState(OnboardingViewState.ConfigurationIndicators())
                // Reading the holder during composition makes this block recompose whenever an
                // event is set or cleared.
                val event by eventState

                val update = appUpdate.data
                // Both checks must hold; for example, the default AppUpdateData(false, null) keeps
                // the welcome screen, and so does an available update without info.
                if (update.isAvailable && update.info != null) {
                    // The update screen offers no way back to the welcome screen; its only action
                    // starts the update flow.
                    AppUpdateScreen(onUpdateClick = { startUpdate(update) })
                } else {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Log-in and dialog callbacks go to the view model, while the two open-app
                        // buttons call the router directly with null arguments.
                        WelcomeScreen(
                            loadingState = loading,
                            learnMoreState = learnMore,
                            configurationIndicatorsViewState = indicators.value,
                            analyticsWrapper = analyticsWrapper,
                            app = videoApp.videoApp,
                            logInClick = viewModel::loginClick,
                            openJoynClick = { videoAppsRouter.openJoyn(null, null) },
                            openZappnClick = { videoAppsRouter.openZappn(null, null) },
                            onDialogOpen = { app: VideoApp -> viewModel.requestVideoAppDialog(app) },
                            onDialogClosed = viewModel::videoAppsDialogShown,
                        )
                        // Clearing the holder removes the error snackbar; a later event shows a
                        // snackbar again.
                        val dismiss = { eventState.value = null }
                        when (event) {
                            OnboardingViewEvent.LoginFailed ->
                                ErrorSnackbar(modifier = Modifier.align(Alignment.BottomCenter), onDismiss = dismiss)
                            // No dismiss callback is passed here, so this event stays in the
                            // holder until another event replaces it.
                            OnboardingViewEvent.NoInternetConnection ->
                                NoInternetSnackbar(modifier = Modifier.align(Alignment.BottomCenter))
                            else -> Unit
                        }
                    }
                }
            }
        }

        // Both the authorization check and the event collection are cancelled when the activity
        // stops and start again each time it returns to STARTED.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Launched as a child so that the event collection below runs alongside it, since
                // collect does not return on its own.
                launch {
                    // An authorized user goes straight on to the session.
                    val authorized = viewModel.stateFlowOf(OnboardingViewState.UserAuthorizationState::class)
                        .first { it.isLoggedIn is Async.Success }
                    // The cast cannot fail, because first only returns a state whose isLoggedIn is
                    // Success; Success(false) just ends this coroutine and leaves the welcome
                    // screen.
                    if ((authorized.isLoggedIn as Async.Success).value) {
                        // The session screen, named as the manifest declares it.
                        startActivity(
                            Intent().setClassName(this@OnboardingActivity, USER_SESSION_ACTIVITY)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                        // Finishing the activity keeps back navigation from returning to
                        // onboarding.
                        finish()
                    }
                }
                // StartAuthorization is handled here and never reaches the snackbar holder.
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        // A new wrapper is resolved for each event with this activity as its
                        // parameter, and failures are reported back through loginFailed.
                        OnboardingViewEvent.StartAuthorization ->
                            get<AuthorizationServiceWrapper> { parametersOf(this@OnboardingActivity) }
                                .fetchDiscoveryDocument(viewModel::loginFailed)
                        else -> eventState.value = event
                    }
                }
            }
        }
    }

    /**
     * Although declared below onCreate, it is initialized at construction, so it exists before
     * onCreate writes to it; it holds at most one event, and the latest one wins.
     */
    private val eventState = mutableStateOf<OnboardingViewEvent?>(null)

    /**
     * Every outcome that is not a forced update, including a failed query, calls
     * appUpdateFinished, so the view model always gets an answer.
     */
    private fun checkForAppUpdate() {
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { info ->
                if (appUpdateUtils.isUpdateRequired(info)) {
                    // The info is kept in state so that startUpdate can hand it to the update flow
                    // later.
                    viewModel.forceAppUpdate(info)
                } else {
                    viewModel.appUpdateFinished()
                }
            }
            // No update information (e.g. no store on the device): the app goes on.
            .addOnFailureListener { viewModel.appUpdateFinished() }
    }

    private fun startUpdate(update: AppUpdateData) {
        // Does nothing when info is null; otherwise it requests the immediate update type.
        update.info?.let { info ->
            appUpdateManager.startUpdateFlowForResult(
                info,
                this,
                AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                REQUEST_CODE_APP_UPDATE,
            )
        }
    }

    companion object {
        private const val EXTRA_SHOW_ONBOARDING = "showOnboarding"
        /**
         * Request code that identifies the update flow's result.
         */
        private const val REQUEST_CODE_APP_UPDATE = 1001
        /**
         * Because the class is referenced by name, this code compiles without the session activity
         * class.
         */
        private const val USER_SESSION_ACTIVITY = "de.calrivex.usersession.ui.UserSessionActivity"

        /**
         * Starts the onboarding as a new task; with [showOnboarding] the screen reports that the
         * sign-in did not authorize the user.
         */
        fun start(context: Context, showOnboarding: Boolean) {
            // NEW_TASK with CLEAR_TASK makes the new onboarding replace whatever activities the
            // task held.
            context.startActivity(
                Intent(context, OnboardingActivity::class.java)
                    .putExtra(EXTRA_SHOW_ONBOARDING, showOnboarding)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
