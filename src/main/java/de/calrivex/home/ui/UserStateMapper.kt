package de.calrivex.home.ui

import de.calrivex.appsettings.domain.model.AppSettings
import de.calrivex.core.viewstate.Async
import de.calrivex.user.domain.model.User

// Builds the HomeViewState.User success state from the domain user, the current settings
// and the flag passed on as loginRefreshFailed.
internal fun buildUserState(
    user: User,
    settings: AppSettings,
    refreshFailed: Boolean,
): HomeViewState.User = HomeViewState.User(
    Async.Success(
        UserHeaderData(
            nickname = user.nickname.orEmpty(),
            avatarColor = user.avatarColor,
            email = user.email,
            notificationsEnabled = settings.pushNotificationsEnabled,
            notificationsPermissionRequested = refreshFailed,
            imageUrl = user.imageUrl,
        ),
    ),
)
