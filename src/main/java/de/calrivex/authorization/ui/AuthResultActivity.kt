/*
 * Turns the result of an AppAuth authorization into the next screen. onCreate reads the response
 * and exception JSON extras from the launching intent, wraps them in an AuthorizationResult and
 * passes it to the view model. The composed UI then follows the view model's UserState: it shows
 * the profile setup screen, opens the user session, or returns to onboarding. A separate collector
 * of the view model's events shows saving errors as snackbars while the activity is started.
 */
package de.calrivex.authorization.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.calrivex.authorization.domain.model.AuthorizationResult
import de.calrivex.authorization.ui.profilesetup.ProfileSetupScreen
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.components.AnimatedSnackbar
import de.calrivex.coreUi.components.LoadingScreen
import de.calrivex.coreUi.utils.launchSnackbar
import de.calrivex.onboarding.ui.OnboardingActivity
import de.calrivex.ui.theme.AppTheme
import de.calrivex.usersession.ui.UserSessionActivity
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.Preconditions

class AuthResultActivity : AppCompatActivity() {

    /**
     * Koin supplies the view model; both the incoming result and the profile setup actions go
     * through it.
     */
    private val viewModel: AuthResultViewModel by viewModel()
    /**
     * Kept as a field so the event collector and the composed AnimatedSnackbar share one host
     * state.
     */
    private val snackbarHostState = SnackbarHostState()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collects only while the activity is at least STARTED, and restarts collection each
            // time it is started again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect {
                    when (it) {
                        is AuthResultEvent.SavingError -> snackbarHostState.launchSnackbar(
                            lifecycleScope,
                            message = getString(it.error.errorResId)
                        )
                    }
                }
            }
        }

        // The authorization response and error arrive as JSON extras of the launching intent.
        val dataIntent = intent
        Preconditions.checkNotNull(dataIntent, "dataIntent must not be null")
        // A missing extra yields a null response rather than an error, but malformed JSON becomes
        // an IllegalArgumentException that fails onCreate.
        val response = if (!dataIntent.hasExtra("net.openid.appauth.AuthorizationResponse")) {
            null
        } else {
            try {
                val responseJson = dataIntent.getStringExtra("net.openid.appauth.AuthorizationResponse")
                AuthorizationResponse.jsonDeserialize(JSONObject(responseJson))
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed auth response", e)
            }
        }

        val errorIntent = intent
        // Follows the same rule as the response: absent means null and malformed JSON throws.
        val error = if (!errorIntent.hasExtra("net.openid.appauth.AuthorizationException")) {
            null
        } else {
            try {
                val errorJson = errorIntent.getStringExtra("net.openid.appauth.AuthorizationException")
                Preconditions.checkNotEmpty("jsonStr cannot be null or empty", errorJson)
                AuthorizationException.fromJson(JSONObject(errorJson))
            } catch (e: JSONException) {
                throw IllegalArgumentException("Intent contains malformed exception data", e)
            }
        }

        // Both fields are null when the intent carries neither extra, and the view model decides
        // what that means.
        val result = AuthorizationResult(
            authorizationResponse = response,
            authorizationException = error
        )

        // Runs on lifecycleScope, so the work is cancelled if the activity is destroyed first.
        lifecycleScope.launch { viewModel.authorizationCompleted(result) }

        setContent {
            AppTheme {
                // Default instances act as the initial values until the view model's flows emit.
                val userState = viewModel.stateFlowOf(AuthResultState.UserState::class)
                    .collectAsState(AuthResultState.UserState()).value
                val permissions = viewModel.stateFlowOf(AuthResultState.Permissions::class)
                    .collectAsState(AuthResultState.Permissions()).value

                // Only a Success with a non-null value composes anything here, so other states
                // show just the snackbar host.
                userState.data.let { data ->
                    if (data is Async.Success) {
                        val userData = data.value ?: return@let
                        if (userData.isAuthorized) {
                            if (userData.showProfileSetup) {
                                LoadingScreen(visible = userData.isLoading) {
                                    // Save and permission callbacks launch on lifecycleScope, so
                                    // they are not tied to the composition.
                                    ProfileSetupScreen(
                                        permissionsState = permissions,
                                        onSaveClick = { name, color, uri ->
                                            lifecycleScope.launch { viewModel.saveProfileData(name.orEmpty(), color.orEmpty(), uri) }
                                        },
                                        onPermissionRequested = { lifecycleScope.launch { viewModel.onPermissionDialogShown(it) } }
                                    )
                                }
                            } else {
                                // LaunchedEffect(Unit) starts the activity once when this branch
                                // enters composition, not on every recomposition. The clear-task
                                // flags make the session activity the root of a fresh task.
                                LaunchedEffect(Unit) {
                                    startActivity(
                                        Intent(this@AuthResultActivity, UserSessionActivity::class.java).addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        )
                                    )
                                    finish()
                                }
                            }
                        } else {
                            // An unauthorized user goes back to onboarding with the onboarding
                            // flow shown, and this activity finishes.
                            LaunchedEffect(Unit) {
                                OnboardingActivity.start(this@AuthResultActivity, showOnboarding = true)
                                finish()
                            }
                        }
                    }
                }

                // remember keeps the same host state reference across recompositions.
                AnimatedSnackbar(remember { snackbarHostState })
            }
        }
    }

    companion object
}
