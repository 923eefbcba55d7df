/*
 * Renders the settings area at the bottom of the profile screen as a column with rounded top
 * corners. From top to bottom it shows the community links, the legal and notification settings,
 * an optional configuration-menu entry, the app version and logout. Most click handlers are taken
 * from userSettingsState and passed straight to the child sections. The app version row counts
 * taps in remembered state, and while the configuration menu is locked every tenth tap calls
 * onShowPasswordDialog.
 */
package de.calrivex.profile.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource

import de.calrivex.profile.ui.model.UserSettingsState
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.renmezo.calrivex.R
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.getSpacing
import de.calrivex.ui.theme.overlayLight3

@Composable
fun UserSettingsSection(
    configurationState: ProfileViewState.ConfigurationData,
    userSettingsState: UserSettingsState,
    onConfigurationMenuClick: () -> Unit,
    onLogOutClick: () -> Unit,
    onShowPasswordDialog: () -> Unit,
    onNotificationsPermissionRequested: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Taps on the app version; the tenth one opens the password dialog
    val counter = remember { mutableStateOf(0) }

    Column(
        modifier = modifier.background(
            color = Theme.colors.background,
            shape = RoundedCornerShape(
                topStart = dimensionResource(id = R.dimen.profile_setting_section_top_corner_radius),
                topEnd = dimensionResource(id = R.dimen.profile_setting_section_top_corner_radius)
            )
        ),
        verticalArrangement = Arrangement.Top,
    ) {
        YouAndCommunitySection(
            onNetiquetteClick = userSettingsState.onNetiquetteClick,
            onFaqClick = userSettingsState.onFaqClick,
            modifier = Modifier.padding(top = MaterialTheme.getSpacing().large)
        )
        LegalInfoSection(
            countryLocationState = userSettingsState.countryLocationState,
            appSettingsViewState = userSettingsState.appSettingsViewState,
            onPrivacySettingsClick = userSettingsState.onPrivacySettingsClick,
            onLegalLinkClick = userSettingsState.onLegalLinkClick,
            onPushNotificationToggle = userSettingsState.onPushNotificationToggle,
            onNotificationsPermissionRequested = onNotificationsPermissionRequested,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.profile_legal_info_section_padding_top))
        )
        // The menu entry is shown only when the configuration marks the menu unlocked. The same
        // flag switches off the tap counter below, so the entry and the counter are never active
        // together.
        if (configurationState.configuration.isConfigurationMenuUnlocked) {
            SettingItem(
                title = stringResource(id = R.string.configuration_menu),
                onClick = onConfigurationMenuClick,
            )
        }

        // The interaction source is remembered so it survives recomposition. Together with
        // indication = null, the version text shows no ripple when tapped.
        val source = remember { MutableInteractionSource() }
        ProfileAppVersion(
            color = overlayLight3,
            modifier = Modifier
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = {
                        if (!configurationState.configuration.isConfigurationMenuUnlocked) {
                            // Counting happens only while the menu is locked. For example, taps
                            // one to nine raise counter to 9, and the tenth makes it 10, resets it
                            // and opens the dialog, so twenty taps open it twice. Because counter
                            // is held by remember, it restarts from zero if this section leaves
                            // composition.
                            counter.value++
                            if (counter.value == 10) {
                                // The counter is reset before the callback so the next series of
                                // taps starts from zero.
                                counter.value = 0
                                onShowPasswordDialog()
                            }
                        }
                    }
                )
                .padding(MaterialTheme.getSpacing().medium)
        )

        ProfileLogout(
            onLogOutClick = onLogOutClick
        )
    }
}
