/*
 * Renders a settings section with a notifications switch, a privacy settings entry and three
 * legal-document entries, passing every click to the caller's callbacks. If the system reports
 * that notifications are enabled, a toggle goes straight to the caller. Otherwise, on Android 13
 * and later, the toggle goes through the notification permission. Below Android 13, or through the
 * permission helper's permanently-denied callback, it raises a local flag that shows a dialog
 * leading to the app settings screen. That flag is the only state this composable owns, and each
 * dialog button clears it.
 */
package de.calrivex.profile.ui.components

import android.Manifest
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberPermissionState
import de.calrivex.core.utils.handlePermissionState
import de.calrivex.core.utils.intent.IntentWrapper
import de.calrivex.coreUi.components.ConfirmationDialog
import de.calrivex.profile.ui.viewstate.ProfileViewState
import de.calrivex.ui.theme.getSpacing
import de.renmezo.calrivex.R
import org.koin.compose.koinInject

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LegalInfoSection(
    countryLocationState: ProfileViewState.CountryLocationData,
    appSettingsViewState: ProfileViewState.AppSettings,
    onPrivacySettingsClick: () -> Unit,
    onLegalLinkClick: (String, Int, String) -> Unit,
    onPushNotificationToggle: (Boolean) -> Unit,
    onNotificationsPermissionRequested: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Resolved through Koin and used only by the dialog's confirm button to open the app settings
    // screen.
    val wrapper: IntentWrapper = koinInject()
    // Drives the settings dialog below. It is held with remember rather than rememberSaveable, so
    // it survives recomposition but not a configuration change.
    val notificationsAllowed = remember {
        mutableStateOf(false)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        SettingsSectionTitle(
            text = stringResource(id = R.string.your_app_settings),
            modifier = Modifier.padding(horizontal = MaterialTheme.getSpacing().medium)
        )

        // This is the caller's stored preference. It is combined with the system state further
        // down, so the switch shows as on only when both are true.
        val showNotifications = appSettingsViewState.showNotifications

        // Read from the system on each recomposition rather than held in state, so a change made
        // in the system settings appears only once this composable recomposes.
        val notificationsAreEnabled = NotificationManagerCompat.from(LocalContext.current)
            .areNotificationsEnabled()

        // The runtime notification permission only exists from Android 13 on
        val permissionState: PermissionState? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The result callback calls the caller whatever the outcome, but only while the
                // view state says the permission has not yet been requested. It is keyed on the
                // view state so that it reads the current flag.
                rememberPermissionState(
                    Manifest.permission.POST_NOTIFICATIONS,
                    remember(appSettingsViewState, onNotificationsPermissionRequested) {
                        { granted: Boolean ->
                            if (!appSettingsViewState.notificationsPermissionRequested) {
                                onNotificationsPermissionRequested()
                            }
                        }
                    }
                )
            } else {
                null
            }

        val notificationsSwitchTitle = stringResource(id = R.string.notifications)

        SettingsSwitch(
            title = notificationsSwitchTitle,
            onToggle = remember(
                notificationsAreEnabled,
                onPushNotificationToggle,
                permissionState,
                appSettingsViewState,
                notificationsAllowed
            ) {
                { checked: Boolean ->
                    if (notificationsAreEnabled) {
                        onPushNotificationToggle(checked)
                    } else {
                        if (permissionState != null) {
                            // shouldRequest turns false once the view state records an earlier
                            // request. The caller hears about the toggle only through onGranted,
                            // and a permanent denial opens the settings dialog instead.
                            permissionState.handlePermissionState(
                                shouldRequest = !appSettingsViewState.notificationsPermissionRequested,
                                onGranted = {
                                    onPushNotificationToggle(checked)
                                },
                                onPermanentlyDenied = {
                                    notificationsAllowed.value = true
                                }
                            )
                        } else {
                            // Before Android 13 there is no runtime permission to ask for, so the
                            // system settings are the only way to enable notifications.
                            notificationsAllowed.value = true
                        }
                    }
                }

            },
            checked = showNotifications && notificationsAreEnabled
        )

        SettingItem(
            title = stringResource(id = R.string.privacy_settings),
            onClick = onPrivacySettingsClick,
            modifier = Modifier.padding(top = MaterialTheme.getSpacing().medium)
        )

        // Each legal entry passes a path-like key, its own title resource and the current country
        // code. The three entries differ only in the key and the title.
        SettingItem(
            title = stringResource(id = R.string.data_privacy),
            onClick = remember(onLegalLinkClick, countryLocationState) {
                {
                    onLegalLinkClick(
                        "data-policy", R.string.data_privacy,
                        countryLocationState.countryCode
                    )
                }
            }
        )

        SettingItem(
            title = stringResource(id = R.string.imprint),
            onClick = remember(onLegalLinkClick, countryLocationState) {
                {
                    onLegalLinkClick(
                        "imprint",
                        R.string.imprint,
                        countryLocationState.countryCode
                    )
                }
            }
        )

        SettingItem(
            title = stringResource(id = R.string.terms_of_use),
            onClick = remember(onLegalLinkClick, countryLocationState) {
                {
                    onLegalLinkClick(
                        "terms-of-use",
                        R.string.terms_of_use,
                        countryLocationState.countryCode
                    )
                }
            }
        )
    }

    // Shown outside the Column whenever the flag is set. Confirming opens the app settings and
    // clears the flag, and declining or dismissing only clears it.
    if (notificationsAllowed.value) {
        ConfirmationDialog(
            title = stringResource(R.string.allow_notifications),
            text = stringResource(R.string.enable_notifications_in_settings),
            confirmationButtonText = stringResource(R.string.settings),
            declineButtonText = stringResource(R.string.abort),
            onConfirmationClick = {
                wrapper.openAppSettings()
                notificationsAllowed.value = false
            },
            onDeclineClick = remember(notificationsAllowed) { { notificationsAllowed.value = false } },
            onDismissRequest = remember(notificationsAllowed) { { notificationsAllowed.value = false } }
        )
    }
}
