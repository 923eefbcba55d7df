/*
 * Draws the home-screen header row: a tappable avatar on the left, a logo in the middle and a
 * notifications button on the right that can open a dialog pointing to the app settings. Avatar
 * colour and initial come from `UserHeaderData`, with theme and blank-character fallbacks. A
 * notifications tap enables directly when the system allows notifications; on Android 13+ it
 * otherwise goes through the runtime permission state; on older versions it otherwise opens the
 * dialog. The click handler and the dialog share the remembered `openDialog` flag, and
 * `IntentWrapper` from Koin opens the settings screen.
 */
package de.calrivex.home.ui.components.userHeader

import android.Manifest
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.app.NotificationManagerCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import de.calrivex.core.utils.handlePermissionState
import de.calrivex.core.utils.intent.IntentWrapper
import de.calrivex.coreUi.components.ConfirmationDialog
import de.calrivex.coreUi.utils.parseHexColor
import de.calrivex.home.ui.UserHeaderData
import de.calrivex.profile.ui.components.ProfilePicture
import de.calrivex.ui.theme.AppTheme
import de.calrivex.ui.theme.Theme
import de.calrivex.ui.theme.spacing
import de.renmezo.calrivex.R
import org.koin.compose.koinInject

@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun UserHeader(
    userData: UserHeaderData,
    onNotificationsIconClick: () -> Unit,
    onNotificationsPermissionRequested: () -> Unit,
    onProfileImageClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val wrapper: IntentWrapper = koinInject()
    val spacing = MaterialTheme.spacing
    // Both a null and an empty colour string use the theme's tertiary colour, so `parseHexColor`
    // only ever receives a non-empty string.
    val color = if (userData.avatarColor.isNullOrEmpty()) {
        Theme.colors.tertiary
    } else {
        parseHexColor(userData.avatarColor)
    }

    val profileImageUrl = userData.imageUrl

    // An empty nickname falls back to the email's first character; the signed-out user (both
    // empty) gets a blank initial.
    val firstLetter = userData.nickname.firstOrNull() ?: userData.email.firstOrNull() ?: ' '
    // `Density.toSp` divides by the font scale so the initial keeps a fixed physical size; at font
    // scale 1.5, a 20dp dimension becomes about 13.3sp, which renders back at 20dp.
    val sp = with(LocalDensity.current) {
        dimensionResource(id = R.dimen.home_screen_user_header_avatar_text_size).toSp()
    }

    // This is a plain system call, not Compose state, so a change made in system settings shows up
    // only after this composable recomposes.
    val areNotificationsEnabled = NotificationManagerCompat.from(LocalContext.current).areNotificationsEnabled()
    // `POST_NOTIFICATIONS` is a runtime permission only from API 33, so older devices get null and
    // fall to the dialog branch when notifications are off.
    val notificationPermissionState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The result callback runs whether the request was granted or denied; the flag check
        // reports the first request upward only once.
        rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS) {
            if (!userData.notificationsPermissionRequested) {
                onNotificationsPermissionRequested()
            }
        }
    } else {
        null
    }
    // `remember` keeps the dialog open across recompositions but not across activity recreation.
    val openDialog = remember { mutableStateOf(false) }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = spacing.medium, top = spacing.small, end = spacing.medium),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        ProfilePicture(
            imageUrl = profileImageUrl,
            initial = firstLetter,
            backgroundColor = color,
            isEditable = false,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onProfileImageClick)
                .padding(all = spacing.medium)
                .size(dimensionResource(id = R.dimen.home_screen_user_header_avatar_size)),
            textSize = sp,
        )
        // The two equal-weight spacers share the leftover width, placing the logo midway between
        // the avatar and the button.
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            painter = painterResource(id = R.drawable.joyn_me_logo_black),
            contentDescription = null
        )
        Spacer(modifier = Modifier.weight(1f))
        // Order matters: enabled notifications skip any permission handling, and the permission
        // path runs only on API 33+. A prior request flag turns off `shouldRequest`, and the
        // permanently-denied case opens the same dialog.
        IconButton(onClick = {
            when {
                areNotificationsEnabled -> { onNotificationsIconClick() }
                notificationPermissionState != null -> {
                    notificationPermissionState.handlePermissionState(
                        shouldRequest = !userData.notificationsPermissionRequested,
                        onGranted = onNotificationsIconClick,
                        onPermanentlyDenied = {
                            openDialog.value = true
                        }
                    )
                }
                else -> { openDialog.value = true }
            }
        }) {
            Image(
                painter = painterResource(id = if (userData.notificationsEnabled && areNotificationsEnabled) {
                    R.drawable.ic_notifications_on
                } else {
                    R.drawable.ic_notifications_off
                }),
                contentDescription = stringResource(id = R.string.cd_notifications_toogle)
            )
        }
        // Directs the user to the app settings to enable notifications.
        if (openDialog.value) {
            val title = stringResource(R.string.allow_notifications)
            val text = stringResource(R.string.enable_notifications_in_settings)
            val confirmButton = stringResource(R.string.settings)
            val dismissButton = stringResource(R.string.abort)
            // Every exit path clears `openDialog`. Confirming first opens the app settings and
            // then closes the dialog.
            ConfirmationDialog(
                title = title,
                text = text,
                confirmationButtonText = confirmButton,
                declineButtonText = dismissButton,
                onConfirmationClick = {
                    wrapper.openAppSettings()
                    openDialog.value = false
                },
                onDeclineClick = {
                    openDialog.value = false
                },
                onDismissRequest = {
                    openDialog.value = false
                },
            )
        }
    }
}

@Preview
@Composable
private fun UserHeaderPreview() {
    // With `avatarColor` null, the preview uses the tertiary colour, and the nickname "viewer"
    // gives the initial 'v'.
    AppTheme {
        UserHeader(
            userData = UserHeaderData(
                avatarColor = null,
                email = "user@mail.example",
                imageUrl = "",
                nickname = "viewer",
                notificationsEnabled = true,
                notificationsPermissionRequested = false
            ),
            onNotificationsIconClick = {},
            onNotificationsPermissionRequested = {},
            onProfileImageClick = {},
        )
    }
}
