/*
 * Feeds EpgItem an ActiveShow with a video app and one broadcast entry, so the preview shows the
 * schedule body, the app button and an enabled tap target.
 */
package de.calrivex.home.ui.components.epg

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import de.calrivex.home.ui.BroadcastingData
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.VideoApp
import kotlinx.datetime.LocalDateTime

@Preview
@Composable
fun EpgItemPreview() {
    val showDeepLinkInfo = ShowDeepLinkInfo.ActiveShow(
        "",
        "",
        VideoApp.JOYN,
        listOf(
            BroadcastingData(
                time = LocalDateTime.parse("2022-08-03T15:32:18.781"),
                tvChannelLogoUrl = ""
            )
        ),
    )
    // The empty lambda makes taps a no-op in the preview.
    EpgItem(showDeepLinkInfo, onVideoAppButtonClicked = {
    })
}
