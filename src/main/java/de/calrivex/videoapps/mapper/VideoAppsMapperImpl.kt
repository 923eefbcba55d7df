/*
 * Chooses a video app from the country, then classifies the show by whether it can be streamed and
 * whether it has broadcasts. When it has broadcasts, that app's link is attached.
 */
package de.calrivex.videoapps.mapper

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.ShowInfo
import de.calrivex.videoapps.domain.model.VideoApp

class VideoAppsMapperImpl : VideoAppsMapper {

    override fun createDeepLinkInfo(showInfo: ShowInfo, countryLocation: CountryLocation): ShowDeepLinkInfo? {
        val videoApp = mapVideoApp(countryLocation)

        // Branch order matters: a non-streamable show yields NonStreamableShow even when it has
        // broadcasts. With no app, for example SWITZERLAND, only ActiveShow is produced, with a
        // null app and a null link; the other cases return null.
        return when {
            showInfo.isStreamable.not() -> videoApp?.let { ShowDeepLinkInfo.NonStreamableShow(it) }
            !showInfo.broadcasts.isNullOrEmpty() -> ShowDeepLinkInfo.ActiveShow(
                title = showInfo.title,
                videoAppLink = videoApp?.let {
                    when (it) {
                        VideoApp.JOYN -> showInfo.videoAppLinks.joynLink
                        VideoApp.ZAPPN -> showInfo.videoAppLinks.zappnLink
                    }
                },
                videoApp = videoApp,
                broadcasts = showInfo.broadcasts
            )
            else -> videoApp?.let { ShowDeepLinkInfo.InactiveShow(it) }
        }
    }

    /**
     * The when has no else branch, so every CountryLocation value needs its own branch.
     */
    override fun mapVideoApp(countryLocation: CountryLocation): VideoApp? = when (countryLocation) {
        CountryLocation.GERMANY -> VideoApp.JOYN
        CountryLocation.AUSTRIA -> VideoApp.ZAPPN
        CountryLocation.SWITZERLAND -> null
        CountryLocation.UNSUPPORTED -> null
    }
}
