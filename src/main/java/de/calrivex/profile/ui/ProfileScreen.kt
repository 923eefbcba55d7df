/*
 * Lays out the profile screen as two modal bottom sheets stacked in one Box. The first sheet holds
 * the configuration menu over the profile content and an optional live interaction bar; the second
 * holds a recharge fragment for buying credits. The sheet states and screen data come from the
 * caller, while this composable keeps local state for whether the configuration menu is shown and
 * which voting link is open. The menu flag turns true only through the callback handed to
 * onConfigurationMenuClick and goes false again whenever the configuration sheet is hidden.
 */
package de.calrivex.profile.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import de.calrivex.analytics.model.Screen
import de.calrivex.coreUi.utils.ScreenViewTracker
import de.calrivex.home.ui.components.interactions.VotingDialog
import de.calrivex.liveInteractionBar.ui.LiveInteractionBar
import de.calrivex.liveInteractionBar.ui.backgroundHeight
import de.calrivex.permissions.domain.model.AppPermission
import de.calrivex.profile.ui.components.ProfileBottomSheetContent
import de.calrivex.profile.ui.components.UserProfileContent
import de.calrivex.profile.ui.model.ConfigurationMenuState
import de.calrivex.profile.ui.model.ProfileEditActions
import de.calrivex.profile.ui.model.PurchaseDialogState
import de.calrivex.profile.ui.model.SnackbarHostStates
import de.calrivex.profile.ui.model.UserDataState
import de.calrivex.profile.ui.model.UserSettingsState
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.ui.theme.spacing
import de.calrivex.vpaas.economy.EconomyManager
import de.renmezo.eve_core.voting.InteractionLink
import io.wondrous.sns.economy.RechargeMenuSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    userDataState: UserDataState,
    configurationMenuState: ConfigurationMenuState,
    liveVoting: ProfileViewState.LiveVoting,
    userSettingsState: UserSettingsState,
    profileEditActions: ProfileEditActions,
    onConfigurationMenuClick: (
        configurationSheetState: ModalBottomSheetState,
        scope: CoroutineScope,
        screenViewTracking: () -> Unit,
    ) -> Unit,
    onPasswordEnterSuccess: () -> Unit,
    onPermissionRequested: (permission: AppPermission) -> Unit,
    snackbarHostStates: SnackbarHostStates,
    purchaseDialogState: PurchaseDialogState,
    modifier: Modifier = Modifier,
) {
    // This scope is tied to this composition, so sheet animations started from it are cancelled
    // when ProfileScreen leaves the composition. It is passed to the children and also shows the
    // purchase sheet.
    val scope = rememberCoroutineScope()
    // Plain remember, unlike votingInteractionLink below, so this flag starts again at false when
    // the composable is recreated.
    val isConfigurationMenuVisible = remember { mutableStateOf(false) }
    // Refusing HalfExpanded and setting skipHalfExpanded keeps the sheet moving only between
    // Hidden and Expanded.
    val configurationSheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { it != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true,
    )
    // Keyed on visibility, so it reruns on every show or hide. Clearing the flag on hide means the
    // next opening shows no menu until the caller's callback sets it again.
    LaunchedEffect(configurationSheetState.isVisible) {
        if (!configurationSheetState.isVisible) {
            isConfigurationMenuVisible.value = false
        }
    }
    // Saveable, so an open voting dialog comes back after recreation.
    val votingInteractionLink = rememberSaveable { mutableStateOf<InteractionLink?>(null) }

    ScreenViewTracker(Screen.PROFILE)
    Box {
        // The configuration sheet. Its shape rounds only the two top corners and leaves the bottom
        // corners square.
        ModalBottomSheetLayout(
            sheetContent = {
                ProfileBottomSheetContent(
                    userData = userDataState.userDataViewState.userData,
                    settingsData = userSettingsState.appSettingsViewState,
                    configurationMenuState = configurationMenuState,
                    bottomSheetState = configurationSheetState,
                    showConfigurationMenu = isConfigurationMenuVisible.value,
                    profileEditActions = profileEditActions,
                    scope = scope,
                )
            },
            sheetState = configurationSheetState,
            sheetShape = RoundedCornerShape(
                dimensionResource(de.renmezo.calrivex.R.dimen.modal_dialog_background_corner_radius),
                dimensionResource(de.renmezo.calrivex.R.dimen.modal_dialog_background_corner_radius),
                0.dp,
                0.dp,
            ),
        ) {
            // The caller's modifier is applied here and again to the white backdrop of the
            // purchase sheet.
            Box(
                modifier = modifier.fillMaxSize(),
            ) {
                UserProfileContent(
                    userDataState = userDataState,
                    scope = scope,
                    bottomSheetState = configurationSheetState,
                    userSettingsState = userSettingsState,
                    configurationState = configurationMenuState.configurationState,
                    snackbarHostStates = snackbarHostStates,
                    onNotificationsPermissionRequested = {
                        onPermissionRequested(AppPermission.NOTIFICATIONS)
                    },
                    onConfigurationMenuClick = {
                        onConfigurationMenuClick(
                            configurationSheetState,
                            scope,
                        ) {
                            // This lambda is passed as the screenViewTracking argument. It is the
                            // only place the menu flag becomes true, so the menu content appears
                            // only if the caller invokes it.
                            isConfigurationMenuVisible.value = true
                        }
                    },
                    onPasswordEnterSuccess = onPasswordEnterSuccess,
                    onGetCreditsButtonClick = {
                        scope.launch { purchaseDialogState.purchaseBottomSheetState.show() }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = backgroundHeight(liveVoting.interactionBarViewState)),
                )
                // The bar is drawn only while its state is non-null. A click stores the chosen
                // link, which opens the VotingDialog below.
                liveVoting.interactionBarViewState?.let { interactionBarViewState ->
                    LiveInteractionBar(
                        interactionBarViewState,
                        onInteractionClick = { votingInteractionLink.value = it },
                        modifier = Modifier.align(Alignment.BottomCenter),
                    )
                }
            }
        }

        // This sheet is declared after the configuration sheet inside the same Box, so it draws on
        // top of it. It is opened by onGetCreditsButtonClick through
        // purchaseDialogState.purchaseBottomSheetState.
        ModalBottomSheetLayout(
            sheetContent = {
                ProductsFragmentView(
                    purchaseDialogState.fragmentManager,
                    purchaseDialogState.economyManager,
                    Modifier
                        .fillMaxWidth()
                        .heightIn(MaterialTheme.spacing.medium),
                )
            },
            sheetState = purchaseDialogState.purchaseBottomSheetState,
            sheetShape = RoundedCornerShape(
                dimensionResource(de.renmezo.calrivex.R.dimen.modal_dialog_background_corner_radius),
                dimensionResource(de.renmezo.calrivex.R.dimen.modal_dialog_background_corner_radius),
                0.dp,
                0.dp,
            ),
        ) {
            // Full-size white content behind the purchase sheet.
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .background(color = Color.White),
            )
        }
        // The dialog stays up while a link is stored. Its dismiss callback resets the link to
        // null, which removes the dialog on the next recomposition.
        votingInteractionLink.value?.let {
            VotingDialog(it, { votingInteractionLink.value = null })
        }
    }
}

/**
 * Hosts the recharge fragment from economyManager inside a FragmentContainerView, so the Android
 * fragment appears inside Compose layout.
 */
@Composable
fun ProductsFragmentView(fragmentManager: FragmentManager, economyManager: EconomyManager, modifier: Modifier = Modifier) {
    // The factory runs each time the view is created, and each run puts a new recharge fragment
    // in place of one that the fragment manager kept (e.g. restored with the view recreated).
    AndroidView(
        factory = {
            val container = FragmentContainerView(it)
            container.id = com.instabug.all.R.id.container
            val rechargeFragment = economyManager.createRechargeFragment(RechargeMenuSource.UNKNOWN, true)
            fragmentManager.beginTransaction().apply {
                // The transaction finds its target by id, so the container's id has to be set
                // before commit. The fragment's simple class name is used as its tag. commit only
                // schedules the transaction, so the fragment is attached after the container is
                // returned to AndroidView.
                replace(com.instabug.all.R.id.container, rechargeFragment, rechargeFragment::class.java.simpleName)
            }.commit()
            container
        },
        modifier = modifier,
    )
}
