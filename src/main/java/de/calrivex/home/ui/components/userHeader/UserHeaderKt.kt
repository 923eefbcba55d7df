package de.calrivex.home.ui.components.userHeader

import androidx.compose.runtime.Composable
import de.calrivex.home.ui.UserHeaderData

/**
 * Returns content unrendered; the caller must invoke the lambda.
 */
@Composable
public fun UserHeaderLambda(): @Composable () -> Unit {
    return {
        // Fixed sample data with both follow flags false; all three click handlers do nothing.
        UserHeader(
            data = UserHeaderData(
                userName = "Test",
                userAvatar = "eb4034",
                userMail = "sample.user@mail.example",
                followers = false,
                followed = false,
                headerImageUrl = ""
            ),
            changePictureClick = {

            },
            followClick = {

            },
            settingsClick = {

            }

        )
    }
}
