/*
 * Hosts the profile screen as a Compose view inside a fragment and connects its callbacks to the
 * view model, navigation, external intents and consent, log and purchase services. onCreateView
 * starts collecting one-off save events, which it shows through the two snackbar host states, and
 * returns a ComposeView whose ProfileContent turns each typed state flow into UI state objects for
 * ProfileScreen. User actions go back either as view model commands or as fragment methods that
 * open web pages, HTML screens or other apps. The fragment is also the purchase-flow listener: a
 * finished purchase raises the shared back-press flag, which closes the bottom sheet or goes back.
 */
package de.calrivex.profile.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.defaultConfiguration
import de.calrivex.configuration.utils.LogsUtils
import de.calrivex.consentManagement.client.ConsentManagementWrapper
import de.calrivex.core.utils.navigateIfActionExists
import de.calrivex.core.viewstate.Async
import de.calrivex.coreUi.utils.launchSnackbar
import de.calrivex.profile.ui.html.HtmlFragment
import de.calrivex.profile.ui.model.ConfigurationMenuState
import de.calrivex.profile.ui.model.ProfileEditActions
import de.calrivex.profile.ui.model.PurchaseDialogState
import de.calrivex.profile.ui.model.SnackbarHostStates
import de.calrivex.profile.ui.model.UserDataState
import de.calrivex.profile.ui.model.UserSettingsState
import de.calrivex.profile.ui.viewstate.ProfileViewEvent
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.ui.theme.AppTheme
import de.calrivex.vpaas.economy.EconomyManager
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.economy.PurchaseFlowListener
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Implements PurchaseFlowListener so the purchase flow can call back into this screen when a
 * purchase ends and when it asks which products to show.
 */
class ProfileFragment : Fragment(), PurchaseFlowListener {

    /**
     * The view model and the injected services are resolved lazily on first access.
     */
    private val viewModel: ProfileViewModel by viewModel()
    private val consentManagementWrapper: ConsentManagementWrapper by inject()
    private val configurationProvider: ConfigurationProvider by inject()
    private val logsUtils: LogsUtils by inject()
    private val economyManager: EconomyManager by inject()
    /**
     * Both snackbar states are fields, not remembered Compose state, so the event collector in
     * onCreateView and the composed screen use the same instances.
     */
    private val errorSnackbarState = SnackbarHostState()
    private val successSnackbarState = SnackbarHostState()
    /**
     * Assigned only in ProfileContent, so it must have been composed before onPurchaseComplete
     * runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var isBackPressedState: MutableState<Boolean>

    /**
     * The body runs inside lifecycleScope.run, so its last expression, the ComposeView, is the
     * returned view, while the launch above it only starts the event collector.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = lifecycleScope.run {
        launch {
            // Collection runs only while the view lifecycle is at least STARTED; it is cancelled
            // on stop and restarted on the next start, so events are never shown on a stopped
            // view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.eventFlow.collect { viewEvent ->
                    when (viewEvent) {
                        is ProfileViewEvent.SavingError -> errorSnackbarState.launchSnackbar(
                            lifecycleScope,
                            getString(viewEvent.error.errorResId)
                        )

                        ProfileViewEvent.SavingSuccess -> successSnackbarState.launchSnackbar(
                            lifecycleScope,
                            getString(R.string.changes_saved)
                        )
                    }
                }
            }
        }

        ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // ties it to the view lifecycle rather than to the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    ProfileContent()
                }
            }
        }
    }

    /**
     * Raises the back-press flag whatever the result is; the LaunchedEffect in ProfileContent then
     * reacts to it.
     */
    override fun onPurchaseComplete(value: Boolean) {
        isBackPressedState.value = true
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun ProfileContent() {
        // The sheet can only be Hidden or Expanded, because half-expanded is skipped and any
        // change to HalfExpanded is refused.
        val modalSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = { newValue -> newValue != ModalBottomSheetValue.HalfExpanded },
            skipHalfExpanded = true,
        )
        val modalSheetCoroutineScope = rememberCoroutineScope()
        // remember returns the same state instance on every recomposition, so reassigning the
        // field keeps pointing at one flag.
        isBackPressedState = remember {
            mutableStateOf(false)
        }

        // Keyed on the flag's value: true hides a visible sheet or else sends a back press to the
        // activity, and setting it back to false restarts the effect with nothing to do.
        LaunchedEffect(isBackPressedState.value) {
            if (isBackPressedState.value) {
                if (modalSheetState.isVisible) {
                    // hide() runs in the remembered scope because resetting the flag restarts this
                    // effect and would cancel its own coroutine before the hide animation ends.
                    modalSheetCoroutineScope.launch {
                        modalSheetState.hide()
                    }
                } else {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
                isBackPressedState.value = false
            }
        }

        // Each state type is read from its own typed flow, with a default instance as the value
        // until that flow emits.
        val state: ProfileViewState.LiveVoting =
            viewModel.stateFlowOf(ProfileViewState.LiveVoting::class).collectAsState(
                ProfileViewState.LiveVoting()
            ).value
        val userData: UserDataState =
            viewModel.stateFlowOf(ProfileViewState.UserData::class)
                .collectAsState(ProfileViewState.UserData(Async.Uninitialized)).let {
                    // The user data state carries the logout action, which runs as a view model
                    // command.
                    UserDataState(it.value) { viewModel.runCommand { viewModel.logOut() } }
                }
        val settingsData: UserSettingsState =
            viewModel.stateFlowOf(ProfileViewState.CountryLocationData::class).collectAsState(
                ProfileViewState.CountryLocationData("")
            ).let {
                val getAppSettings = viewModel.stateFlowOf(ProfileViewState.AppSettings::class).collectAsState(
                    ProfileViewState.AppSettings()
                )
                UserSettingsState(
                    countryLocationState = it.value,
                    appSettingsViewState = getAppSettings.value,
                    onPrivacySettingsClick = ::onPrivacySettingsClick,
                    onLegalLinkClick = { legalPath, titleResId, userCountry ->
                        openLegalLink(legalPath, titleResId, userCountry)
                    },
                    onPushNotificationToggle = { enabled -> viewModel.runCommand { viewModel.setPushNotificationsEnabled(enabled) } },
                    onNetiquetteClick = { openNetiquette() },
                    onFaqClick = { openFaq() }
                )
            }
        // Save, permission and dialog actions go to the view model, while editing data and
        // deleting the profile leave the app through intents.
        val profileEditActions = ProfileEditActions(
            onSaveClick = { nickname, uri -> viewModel.runCommand { viewModel.saveUser(nickname, uri) } },
            onEditDataClick = { openUserProfileWeb() },
            onDeleteProfileClick = { deleteAccount() },
            onPermissionDialogRequested = { permission -> viewModel.runCommand { viewModel.onPermissionDialogShown(permission) } },
        )
        val configuration: ConfigurationMenuState =
            viewModel.stateFlowOf(ProfileViewState.ConfigurationData::class).collectAsState(
                ProfileViewState.ConfigurationData(defaultConfiguration)
            )
                .let {
                    ConfigurationMenuState(
                        it.value,
                        { configurationPatch -> viewModel.runCommand { viewModel.saveConfiguration(configurationPatch) } },
                        { exportApplicationLogs() }
                    )
                }
        val snackbarHostStates = SnackbarHostStates(successSnackbarState, errorSnackbarState)
        // PurchaseDialogState is passed positionally as the last argument and shares the same
        // sheet state that the back-press effect hides.
        ProfileScreen(
            userDataState = userData,
            configurationMenuState = configuration,
            liveVoting = state,
            userSettingsState = settingsData,
            profileEditActions = profileEditActions,
            onConfigurationMenuClick = ::openConfigurationMenu,
            onPasswordEnterSuccess = { viewModel.runCommand { viewModel.setConfigurationMenuUnlocked() } },
            onPermissionRequested = { permission -> viewModel.runCommand { viewModel.onPermissionDialogShown(permission) } },
            snackbarHostStates = snackbarHostStates,
            PurchaseDialogState(modalSheetState, childFragmentManager, economyManager)
        )
    }

    @OptIn(ExperimentalMaterialApi::class)
    private fun openConfigurationMenu(
        modalSheetState: ModalBottomSheetState,
        modalSheetCoroutineScope: CoroutineScope,
        logCacheClearing: () -> Unit
    ) {
        // Runs the cache-clearing callback before the sheet is shown, and show() is launched in
        // the caller's scope because it suspends.
        logCacheClearing.invoke()
        modalSheetCoroutineScope.launch {
            modalSheetState.show()
        }
    }

    private fun exportApplicationLogs() {
        // Only IOException is caught and logged; any other failure from sharing the logs still
        // propagates.
        try {
            logsUtils.shareLogs(requireContext())
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    private fun onPrivacySettingsClick() {
        // Requires the hosting activity to be an AppCompatActivity, otherwise the cast throws
        // ClassCastException.
        consentManagementWrapper.startCmpDialog(requireActivity() as AppCompatActivity)
    }

    /**
     * Every product, including a null one, is offered to the purchase flow.
     */
    override fun shouldShowProduct(product: Product?): Boolean = true

    private fun openLegalLink(legalPath: String, titleResId: Int, userCountry: String) {
        // No separator is inserted, so streamUrl must end with a slash: with legalPath "terms" and
        // country "AT" the path ends in "legal/terms" and the query in "country=AT&style=light";
        // the country is inserted without encoding.
        val urlString =
            "${configurationProvider.streamUrl}legal/${legalPath}?product=liveapp&os=android&device=phone&country=${userCountry}&style=light"
        val stringTitle = getString(titleResId)
        navigateToHtml(HtmlFragment.createArguments(urlString, stringTitle))
    }

    private fun openNetiquette() {
        // Resets the configuration before opening the netiquette page, whose fixed URL always uses
        // country "de" and ignores the user's country.
        configurationProvider.resetConfiguration()
        val urlString =
            "https://content.example/live-app/v1/legal/netiquette?product=liveapp&os=browser&device=desktop&country=de"
        val title = getString(R.string.netiquette)
        navigateToHtml(HtmlFragment.createArguments(urlString, title))
    }

    private fun openFaq() {
        // Clears the configuration cache before opening the FAQ page, which, like the netiquette
        // page, uses a fixed URL and country.
        configurationProvider.clearCache()
        val urlString =
            "https://content.example/live-app/v1/legal/faq?product=liveapp&os=browser&device=desktop&country=de"
        val title = getString(R.string.frequently_asked_questions)
        navigateToHtml(HtmlFragment.createArguments(urlString, title))
    }

    /**
     * Opens privacyUrl in whichever app handles ACTION_VIEW, in a new task.
     */
    private fun openUserProfileWeb() {
        val openUrlIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(configurationProvider.privacyUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        startActivity(openUrlIntent)
    }

    /**
     * Opens supportEmail as a view intent and then logs out without asking for confirmation; if
     * startActivity throws because no app can handle it, the logout is skipped.
     */
    private fun deleteAccount() {
        val sendEmailIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(configurationProvider.supportEmail)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        startActivity(sendEmailIntent)
        viewModel.runCommand { viewModel.logOut() }
    }

    private fun navigateToHtml(htmlArguments: Bundle) {
        // Each child fragment is removed in its own transaction; commit() only schedules the
        // removal, so it can still be pending when navigation starts.
        childFragmentManager.fragments.forEach { fragment ->
            childFragmentManager.beginTransaction().apply {
                remove(fragment)
                commit()
            }
        }
        // Passes the profile-to-HTML action and the URL and title bundle to
        // navigateIfActionExists.
        findNavController().navigateIfActionExists(R.id.action_profile_to_html, htmlArguments)
    }
}
