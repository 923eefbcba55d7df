/*
 * Fills a modal bottom sheet with either a configuration menu or a profile edit screen, picked by
 * a flag. Save and close callbacks pass their data to the caller's actions, then hide the sheet in
 * a coroutine on the given scope, because hide() is a suspend call. A back handler also hides the
 * sheet while it is not hidden.
 */
package de.calrivex.profile.ui.components

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import de.calrivex.configuration.ui.ConfigurationMenu
import de.calrivex.core.viewstate.Async
import de.calrivex.profile.ui.model.ConfigurationMenuState
import de.calrivex.profile.ui.model.ProfileEditActions
import de.calrivex.profile.ui.profileEdit.ProfileEditScreen
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.profile.ui.viewstate.UserDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ProfileBottomSheetContent(
    userData: Async<UserDataModel>,
    settingsData: ProfileViewState.AppSettings,
    configurationMenuState: ConfigurationMenuState,
    bottomSheetState: ModalBottomSheetState,
    showConfigurationMenu: Boolean,
    profileEditActions: ProfileEditActions,
    scope: CoroutineScope
) {
    // Only one of the two contents is composed at a time, so changing the flag swaps them.
    if (showConfigurationMenu) {
        val configuration = configurationMenuState.configurationState.configuration
        ConfigurationMenu(
            onExportLogs = configurationMenuState.onExportLogs,
            onConfigurationSave = { data ->
                configurationMenuState.onConfigurationSave(data)
                scope.launch {
                    // The save callback runs synchronously before hiding is launched, so it is
                    // invoked even if the hide animation is later cancelled.
                    bottomSheetState.hide()
                }
            },
            configurableData = configuration.configurableData,
            nonConfigurableData = configuration.nonConfigurableData
        )
    } else {
        // resetOnChange is true whenever the sheet is not visible, so the edit screen gets that
        // signal as the sheet closes.
        ProfileEditScreen(
            userData = userData,
            settingsData = settingsData,
            onCloseClick = {
                scope.launch {
                    bottomSheetState.hide()
                }
            },
            onSaveClick = { displayName: String, newAvatarUri: Uri? ->
                profileEditActions.onSaveClick(displayName, newAvatarUri)
                scope.launch {
                    bottomSheetState.hide()
                }
            },
            onEditDataClick = profileEditActions.onEditDataClick,
            onDeleteProfileClick = profileEditActions.onDeleteProfileClick,
            onPermissionRequested = profileEditActions.onPermissionDialogRequested,
            resetOnChange = !bottomSheetState.isVisible
        )
    }

    // Back press hides the sheet while it is shown
    BackHandler(enabled = bottomSheetState.currentValue != ModalBottomSheetValue.Hidden) {
        // The handler turns off once currentValue is Hidden, so later back presses reach the next
        // enabled handler.
        scope.launch {
            bottomSheetState.hide()
        }
    }
}
