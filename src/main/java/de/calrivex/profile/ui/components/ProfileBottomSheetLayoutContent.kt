/*
 * Lays out the profile screen as a scrolling column of user data and settings under a toolbar that
 * fades in with scrolling. A password dialog and two snackbars are composed alongside it. The
 * settings section only sets a local flag to show the dialog, and a matching password then fires
 * the success and configuration-menu callbacks in that order. The toolbar's action opens the
 * bottom sheet through the caller's coroutine scope.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import de.calrivex.core.api.ApiKeyRetriever
import de.calrivex.coreUi.components.AnimatedSnackbar
import de.calrivex.profile.ui.model.SnackbarHostStates
import de.calrivex.profile.ui.model.UserDataState
import de.calrivex.profile.ui.model.UserSettingsState
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.math.min

@Suppress("LongMethod", "LongParameterList")
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun UserProfileContent(
    userDataState: UserDataState,
    scope: CoroutineScope,
    bottomSheetState: ModalBottomSheetState,
    userSettingsState: UserSettingsState,
    configurationState: ProfileViewState.ConfigurationData,
    snackbarHostStates: SnackbarHostStates,
    onNotificationsPermissionRequested: () -> Unit,
    onConfigurationMenuClick: () -> Unit,
    onPasswordEnterSuccess: () -> Unit,
    onGetCreditsButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Without a key, remember keeps the host states from the first composition, so later
    // SnackbarHostStates holding different instances are not picked up here.
    val snackbarHostState = remember { snackbarHostStates.negativeSnackbarHostState }
    val infoSnackbarHostState = remember { snackbarHostStates.positiveSnackbarHostState }

    // Local dialog visibility is set true by the settings section's password callback and reset
    // only by the dialog's dismiss callback.
    var showPasswordDialog: Boolean by remember { mutableStateOf(false) }

    val scrollState = rememberScrollState()
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The toolbar is drawn over this column inside the Box, so the toolbar-height spacer keeps
        // the first content from starting beneath it.
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .verticalScroll(scrollState)
                .padding(bottom = MaterialTheme.spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The space for profile toolbar.
            Spacer(
                Modifier.height(
                    dimensionResource(
                        R.dimen.toolbar_default_height
                    )
                )
            )
            ProfileUserData(
                userDataState.userDataViewState,
                onGetCreditsButtonClick
            )
            UserSettingsSection(
                configurationState,
                userSettingsState,
                onConfigurationMenuClick,
                userDataState.onLogOutClick,
                { showPasswordDialog = true },
                onNotificationsPermissionRequested,
                modifier = Modifier.offset(
                    y = dimensionResource(R.dimen.profile_user_settings_section_vertical_offset)
                )
            )
        }
        // Fades the toolbar in over the first half of the scroll range. For example, with maxValue
        // 400 a value of 100 gives 100 / 200 = 0.5, and a value of 300 gives 1.5, which is capped
        // at 1. With maxValue 0 the result is 0f / 0, which is NaN and is handled below.
        val toolbarAlpha = min(
            scrollState.value.toFloat() / (scrollState.maxValue / 2),
            1f
        )

        // Declared after the Column so it is drawn on top of it. show() suspends, hence the launch
        // in the given scope. A NaN alpha falls back to fully opaque.
        ProfileToolbar(
            { scope.launch { bottomSheetState.show() } },
            modifier = Modifier.systemBarsPadding(),
            toolbarAlpha.takeIf { !it.isNaN() } ?: 1f)
    }

    if (showPasswordDialog) {
        PasswordDialog(
            { showPasswordDialog = false },
            {
                // On a match, onPasswordEnterSuccess runs before onConfigurationMenuClick. A wrong
                // entry does nothing, and this lambda leaves showPasswordDialog unchanged.
                if (it == ApiKeyRetriever.getConfigurationMenuPassword()) {
                    onPasswordEnterSuccess()
                    onConfigurationMenuClick()
                }
            }
        )
    }
    // The error host uses the default style and the info host uses success = true.
    AnimatedSnackbar(snackbarHostState)
    AnimatedSnackbar(infoSnackbarHostState, success = true)
}
