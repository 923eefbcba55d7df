package de.calrivex.home.ui

import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.core.viewstate.Async
import de.calrivex.user.domain.model.User

// Builds the HomeViewState.User success state from the domain user, the current settings
// and whether the notification permission was requested.
internal fun buildUserState(
    user: User,
    settings: AppSettings,
    notificationsPermissionRequested: Boolean,
): HomeViewState.User = HomeViewState.User(
    Async.Success(
        UserHeaderData(
            nickname = user.nickname.orEmpty(),
            avatarColor = user.avatarColor,
            email = user.email,
            notificationsEnabled = settings.pushNotificationsEnabled,
            notificationsPermissionRequested = notificationsPermissionRequested,
            imageUrl = user.imageUrl,
        ),
    ),
)
