/*
 * Returns a composable lambda that renders UserHeader once invoked, passing it a hard-coded
 * UserHeaderData value.
 */
package de.calrivex.home.ui.components.userHeader

import androidx.compose.runtime.Composable
import de.calrivex.home.ui.UserHeaderData

@Composable
public fun UserHeaderLambda(): @Composable () -> Unit {
    // A new UserHeaderData is built each time the lambda runs, because the constructor call sits
    // inside it.
    return {
        // Fixed sample data with notifications off; all three click handlers do nothing.
        UserHeader(
            userData = UserHeaderData(
                nickname = "Test",
                avatarColor = "eb4034",
                email = "sample.user@mail.example",
                notificationsEnabled = false,
                notificationsPermissionRequested = false,
                imageUrl = ""
            ),
            onNotificationsIconClick = {},
            onNotificationsPermissionRequested = {},
            onProfileImageClick = {},
        )
    }
}
