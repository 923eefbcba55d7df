/*
 * Chooses the banner for a show from its deep-link state. An active show gets an EPG banner with
 * its broadcast times. Non-streamable and inactive shows both get a banner without EPG, which
 * differs only in its title string. The click callback and modifier are passed through unchanged
 * in every case.
 */
package de.calrivex.showdetails.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.renmezo.calrivex.R

@Composable
fun ShowBanner(
    showDeepLinkInfo: ShowDeepLinkInfo,
    onVideoAppButtonClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each let only renames videoApp to app for the call; it is a plain let, not ?.let, so it
    // never skips the banner.
    when (showDeepLinkInfo) {
        is ShowDeepLinkInfo.ActiveShow -> EpgBanner(
            nextBroadcastTimes = showDeepLinkInfo.broadcasts,
            app = showDeepLinkInfo.videoApp,
            onClick = onVideoAppButtonClicked,
            modifier = modifier,
        )

        is ShowDeepLinkInfo.NonStreamableShow -> showDeepLinkInfo.videoApp.let { app -> ShowWithoutEpgBanner(
            titleRes = R.string.looking_for_show,
            videoApp = app,
            onClick = onVideoAppButtonClicked,
            modifier = modifier
        ) }

        is ShowDeepLinkInfo.InactiveShow -> showDeepLinkInfo.videoApp.let { app -> ShowWithoutEpgBanner(
            titleRes = R.string.watch_now,
            videoApp = app,
            onClick = onVideoAppButtonClicked,
            modifier = modifier,
        ) }
    }
}
