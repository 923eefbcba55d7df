/*
 * Shows the app version label in the caller's colour and typography style, appending the
 * parenthesised build number only when showBuildNumber is true.
 */
package de.calrivex.profile.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.ui.theme.versionLabel
import de.renmezo.calrivex.R

@Composable
fun ProfileAppVersion(
    color: Color,
    modifier: Modifier = Modifier,
    showBuildNumber: Boolean = CalriVexBuildTypes.getCurrentType() == CalriVexBuildTypes.DEBUG,
) {
    val versionText = if (showBuildNumber) {
        // The localized label is followed by a fixed version suffix, so the shown version does not
        // change with the build.
        stringResource(id = R.string.app_version) + " 3.14.1 (539)"
    } else {
        stringResource(id = R.string.app_version) + " 3.14.1"
    }
    Text(
        text = versionText,
        modifier = modifier,
        color = color,
        style = MaterialTheme.typography.versionLabel
    )
}
