/*
 * Hosts the signed-in part of the app: a bottom navigation bar tied to a navigation host, plus
 * Compose layers for configuration indicators, a video-app link-out sheet and a video player
 * sheet. The view model drives all of these. Its typed state flows feed each Compose layer. Its
 * event flow, collected while started, either returns to onboarding on logout or switches the
 * selected tab. Sheet visibility is copied into activity fields during composition so the back
 * callback can close the open sheet first, and the start/stop callbacks pause or resume voting
 * clients and the media player together.
 */
package de.calrivex.usersession.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import bottomnav.ReselectedTabListener
import bottomnav.SelectedTabListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import databinding.ActivityUserSessionBinding
import de.calrivex.analytics.AnalyticsWrapper
import de.calrivex.analytics.model.Screen
import de.calrivex.configuration.ui.ConfigurationIndicators
import de.calrivex.consentManagement.client.ConsentManagementWrapper
import de.calrivex.core.utils.ScopeHolder
import de.calrivex.core.viewstate.Async
import de.calrivex.mediaPlayer.player.MediaPlayer
import de.calrivex.onboarding.ui.OnboardingActivity
import de.calrivex.ui.theme.AppTheme
import de.calrivex.usersession.bottomsheet.BottomNavigationTab
import de.calrivex.usersession.ui.components.AppDialogSheet
import de.calrivex.usersession.ui.components.VideoPlayerBottomSheet
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.VideoApp
import de.calrivex.videoapps.ui.JoynDialog
import de.calrivex.videoapps.ui.ZappnDialog
import de.renmezo.calrivex.R
import io.wondrous.sns.util.OnBackPressedListener
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Opt-in is required because the modal bottom sheet state APIs used below are marked
 * ExperimentalMaterialApi.
 */
@OptIn(ExperimentalMaterialApi::class)
class UserSessionActivity : AppCompatActivity() {
    companion object

    /**
     * Assigned in onCreate; reading it earlier, including through navController, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityUserSessionBinding
    private val viewModel: UserSessionViewModel by viewModel()
    private val consentManagementWrapper: ConsentManagementWrapper by inject()
    private val scopeHolder: ScopeHolder by inject()
    private val analyticsWrapper: AnalyticsWrapper by inject()
    /**
     * Set only while an active video is composed; onStart, onStop and the inactive branch read it.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Written in onStop and read in onStart, so playback resumes only if the player was playing
     * when the activity stopped.
     */
    private var wasPlaying = false
    /**
     * Both flags are written during composition from view state and read by the back callback.
     */
    private var appDialogVisible = false
    private var videoDialogVisible = false

    /**
     * Lazy so the lookup waits until binding exists. The cast throws ClassCastException if the
     * container holds another fragment type.
     */
    private val navController by lazy {
        val navHostFragment = binding.navHostContainer.getFragment<Fragment>() as NavHostFragment
        navHostFragment.navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Placed before super.onCreate so the window lays content out behind the system bars from
        // the start.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView below attaches it.
        val root = layoutInflater.inflate(R.layout.activity_user_session, null, false)

        // Returning Nothing lets this sit on the right of ?: so each binding argument stays
        // non-null, and the message names the missing resource id.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        // Arguments follow the binding constructor order: root, bottom bar, compose_view,
        // indicators, nav host. The cast throws if the layout root is not a FrameLayout.
        binding = ActivityUserSessionBinding(
            root as FrameLayout,
            root.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                ?: missingView(R.id.bottomNavigationView),
            root.findViewById<ComposeView>(R.id.compose_view) ?: missingView(R.id.compose_view),
            root.findViewById<ComposeView>(R.id.indicators) ?: missingView(R.id.indicators),
            root.findViewById<FragmentContainerView>(R.id.navHostContainer)
                ?: missingView(R.id.navHostContainer)
        )

        setContentView(root)

        // Enabled from the start, so it intercepts every back press until it disables itself
        // below.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The live feed fragment gets the first chance to consume the back press
                val currentFragment = supportFragmentManager.findFragmentByTag("LiveFeedTabsFragment") as? OnBackPressedListener
                // != true treats a missing fragment, a fragment that is not a listener, and a
                // false result the same way.
                if (currentFragment?.handlesBackPress() != true) {
                    when {
                        // The video sheet is checked first, so if both sheets are visible, the
                        // first back press closes only the video.
                        videoDialogVisible -> viewModel.hideVideo()
                        appDialogVisible -> viewModel.videoAppsDialogShown()
                        else -> {
                            // Disabled around the re-dispatch so the press reaches the next
                            // handler or the default finish instead of recursing into this
                            // callback. It is re-enabled so later presses come here again.
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                            isEnabled = true
                        }
                    }
                }
            }
        })

        with(binding.bottomNavigationView) {
            // Order matters: setupWithNavController installs its own item-selected listener, and
            // the later call replaces it with SelectedTabListener.
            setupWithNavController(navController = navController)
            setOnItemReselectedListener(
                ReselectedTabListener(this@UserSessionActivity)
            )

            setOnItemSelectedListener(
                SelectedTabListener(this@UserSessionActivity)
            )
        }

        binding.indicatorsComposeView.setContent {
            AppTheme {
                // The default instance is shown until the flow emits.
                val config = viewModel.stateFlowOf(UserSessionViewState.ConfigurationIndicators::class)
                    .collectAsState(UserSessionViewState.ConfigurationIndicators()).value
                // Starts at zero, so the first effect run sets a margin of 0.
                val size = remember { mutableStateOf(IntSize.Zero) }

                ConfigurationIndicators(
                    configurationIndicatorsViewState = config.value,
                    modifier = Modifier
                        .onGloballyPositioned { size.value = it.size }
                )

                // Keyed on size, so it reruns whenever the measured size changes. For example,
                // width 120 and height 40 give marginStart -(80)/2 = -40.
                LaunchedEffect(key1 = size.value) {
                    val params = binding.indicatorsComposeView.layoutParams
                    if (params is FrameLayout.LayoutParams) {
                        // Shift the view by half the difference between its measured width and height
                        params.marginStart = -(size.value.width - size.value.height).div(2)
                    }
                    // Reassigning layoutParams requests a new layout, so the changed margin takes
                    // effect.
                    binding.indicatorsComposeView.layoutParams = params
                }
            }
        }

        binding.appDialogComposeView.setContent {
            AppTheme {
                // Hiding the sheet reports the dialog to the view model. Refusing HalfExpanded
                // keeps the sheet either hidden or fully expanded.
                val appDialogSheetState = rememberModalBottomSheetState(
                    initialValue = ModalBottomSheetValue.Hidden,
                    confirmValueChange = {
                        if (it == ModalBottomSheetValue.Hidden) {
                            viewModel.videoAppsDialogShown()
                        }
                        it != ModalBottomSheetValue.HalfExpanded
                    }
                )
                val state = viewModel.stateFlowOf(UserSessionViewState.AppDialog::class)
                    .collectAsState(UserSessionViewState.AppDialog()).value

                // Keyed on the whole state, so each new state carrying deep link info logs the
                // LINKOUT screen once.
                LaunchedEffect(state) {
                    if (state.showDeepLinkInfo != null) analyticsWrapper.logScreen(Screen.LINKOUT, null)
                }

                // Visibility comes from hasDeepLinkInfo, but the sheet is composed only when both
                // the info and its app are non-null.
                appDialogVisible = state.hasDeepLinkInfo
                val showDeepLinkInfo = state.showDeepLinkInfo
                val videoApp = showDeepLinkInfo?.videoApp
                if (showDeepLinkInfo != null && videoApp != null) {
                    AppDialogSheet(
                        appDialogSheetState = appDialogSheetState,
                        appDialogState = state,
                        sheetContent = {
                            AppDialogContent(videoApp, showDeepLinkInfo, appDialogSheetState)
                        }
                    )
                }

                // Composed on every pass regardless of the app dialog state; it decides its own
                // visibility.
                VideoPlayerContent()
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // repeatOnLifecycle cancels this collection on stop and restarts it on start, so
                // events are handled only while the activity is started.
                viewModel.eventFlow.collect { event ->
                    when (event) {
                        is UserSessionViewEvent.LoggedOut -> {
                            // finish follows the launch so back from onboarding does not return to
                            // this session screen.
                            OnboardingActivity.start(this@UserSessionActivity, false)
                            finish()
                        }

                        is UserSessionViewEvent.BottomNavTab -> {
                            // Setting selectedItemId runs the bar's selection path as a tap would.
                            // For example, LIVE selects nav_vpaas.
                            binding.bottomNavigationView.selectedItemId =
                                when (event.screen) {
                                    BottomNavigationTab.HOME -> R.id.nav_home
                                    BottomNavigationTab.LIVE -> R.id.nav_vpaas
                                    BottomNavigationTab.CHANNELS -> R.id.nav_channels
                                    BottomNavigationTab.PROFILE -> R.id.nav_profile
                                }
                        }

                        else -> Unit
                    }
                }
            }
        }
        // Runs at the end of every onCreate, including after recreation.
        consentManagementWrapper.startDialogIfNeeded(this)
    }

    /**
     * Chooses title and subtitle by deep link kind, then shows the dialog for the target app, with
     * openers that forward show data only for active shows.
     */
    @Composable
    private fun AppDialogContent(
        videoApp: VideoApp,
        showDeepLinkInfo: ShowDeepLinkInfo,
        appDialogSheetState: ModalBottomSheetState
    ): Unit =
        run {
            val appName = stringResource(videoApp.appNameRes)
            // An ActiveShow with a link names the show and the app. Without a link it asks about
            // discovering the show and similar shows. Inactive and non-streamable shows never use
            // a link.
            val (title, subtitle) = when (showDeepLinkInfo) {
                is ShowDeepLinkInfo.ActiveShow -> {
                    val videoAppLink = showDeepLinkInfo.videoAppLink
                    videoAppLink?.let {
                        stringResource(R.string.show_now_on_app, showDeepLinkInfo.title, appName) to
                                stringResource(R.string.watch_your_favorite_shows_on_app, appName)
                    } ?: (stringResource(R.string.do_you_want_to_discover_this_show)
                            to stringResource(R.string.find_similar_shows_on_app, appName))
                }

                is ShowDeepLinkInfo.InactiveShow -> stringResource(R.string.full_shows_on_app, appName) to
                        stringResource(R.string.watch_your_favorite_shows_on_app, appName)

                is ShowDeepLinkInfo.NonStreamableShow -> stringResource(R.string.looking_for_favourite_shows) to
                        stringResource(R.string.full_and_favourite_shows_on_app, appName)
            }

            // The same callback is the close handler for both dialogs, so closing either one
            // reports the dialog to the view model.
            val onVideoAppsDialogShow = viewModel::videoAppsDialogShown

            when (videoApp) {
                VideoApp.JOYN -> JoynDialog(
                    title = title,
                    subtitle = subtitle,
                    joynDialogState = appDialogSheetState,
                    openJoynClick = {
                        when (showDeepLinkInfo) {
                            is ShowDeepLinkInfo.ActiveShow -> {
                                // Only an ActiveShow passes its link and title; every other kind
                                // opens the app with nulls.
                                viewModel.videoAppsRouter.openJoyn(
                                    showDeepLinkInfo.videoAppLink,
                                    showDeepLinkInfo.title
                                )
                            }

                            else -> viewModel.videoAppsRouter.openJoyn(null, null)
                        }
                    },
                    onDialogClosed = onVideoAppsDialogShow
                )

                // Mirrors the Joyn branch with the Zappn router call.
                VideoApp.ZAPPN -> ZappnDialog(
                    title = title,
                    subtitle = subtitle,
                    zappnDialogState = appDialogSheetState,
                    openZappnClick = {
                        when (showDeepLinkInfo) {
                            is ShowDeepLinkInfo.ActiveShow -> {
                                viewModel.videoAppsRouter.openZappn(
                                    showDeepLinkInfo.videoAppLink,
                                    showDeepLinkInfo.title
                                )
                            }

                            else -> viewModel.videoAppsRouter.openZappn(null, null)
                        }
                    },
                    onDialogClosed = onVideoAppsDialogShow
                )

                else -> {}
            }
        }

    @Composable
    private fun VideoPlayerContent(modifier: Modifier = Modifier) {
        // Starts from a default VideoDialog until the view model emits.
        val videoDialog = viewModel.stateFlowOf(UserSessionViewState.VideoDialog::class)
            .collectAsState(initial = UserSessionViewState.VideoDialog()).value
        val videoBottomSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                if (it == ModalBottomSheetValue.Hidden) {
                    viewModel.hideVideo()
                }
                it != ModalBottomSheetValue.HalfExpanded
            },
            // The video fills the sheet: shown, it opens fully (the only state that plays).
            skipHalfExpanded = true,
        )

        // Refreshed on each recomposition, so the back callback sees the current sheet state.
        videoDialogVisible = videoDialog.showVideoDialog
        // Only a successful result acts; loading or failed states leave the player untouched.
        if (videoDialog.isActive is Async.Success) {
            videoDialog.isActive.let { success ->
                if (success.value) {
                    // remember keeps one scope lookup while this branch stays composed; leaving
                    // and re-entering the branch fetches the player again.
                    val mediaPlayer = remember { scopeHolder.getScope().get<MediaPlayer>() }
                    // Released once the sheet lets it go for good; a recreated screen takes it up again.
                    DisposableEffect(mediaPlayer) { onDispose { if (!isChangingConfigurations) mediaPlayer.playerProvider.instance.release() } }
                    // Stored so the lifecycle callbacks and the inactive branch can reach the same
                    // player.
                    this@UserSessionActivity.mediaPlayer = mediaPlayer

                    // The sheet is composed only when a URL is present, and it is expanded while
                    // showVideoDialog is true.
                    videoDialog.videoUrl?.let { url ->
                        VideoPlayerBottomSheet(
                            mediaUrl = url,
                            expanded = videoDialogVisible,
                            mediaPlayer = mediaPlayer,
                            onCloseClick = { viewModel.hideVideo() },
                            videoBottomSheetState = videoBottomSheetState,
                            content = {
                                Box(
                                    modifier = modifier
                                        .fillMaxSize()
                                        .background(Color.Black)
                                )
                            }
                        )
                    }
                } else {
                    // When the video becomes inactive, the last stored player, if any, is stopped
                    // rather than released.
                    this@UserSessionActivity.mediaPlayer?.stop()
                }
            }
        }
    }

    override fun onDestroy() {
        // Voting clients are torn down before the superclass destroys the activity.
        viewModel.destroyVotingClients()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // New intents are routed to the navigation graph as deep links.
        navController.handleDeepLink(intent)
    }

    override fun onStart() {
        super.onStart()
        // Paired with pauseVotingClients in onStop, so clients run only while the activity is
        // started.
        viewModel.resumeVotingClients()

        // All three conditions are needed. For example, if the user paused the video before
        // leaving, wasPlaying is false and playback stays paused.
        if (this.mediaPlayer != null && videoDialogVisible && wasPlaying) {
            this.mediaPlayer!!.play()
        }
    }

    override fun onStop() {
        // Inside with, this is the nullable player. isPlaying is read before pause, since
        // afterwards it would report false.
        with(this.mediaPlayer) {
            if (this != null) {
                wasPlaying = isPlaying()
                pause()
            }
        }

        // Paused before super.onStop, mirroring the resume that follows super.onStart.
        viewModel.pauseVotingClients()
        super.onStop()
    }
}
