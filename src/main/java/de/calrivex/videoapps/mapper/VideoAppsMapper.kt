/*
 * Declares how a country picks the video app, and how a show plus a country becomes a link-out
 * description.
 */
package de.calrivex.videoapps.mapper

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo
import de.calrivex.videoapps.domain.model.ShowInfo
import de.calrivex.videoapps.domain.model.VideoApp

interface VideoAppsMapper {
    fun createDeepLinkInfo(showInfo: ShowInfo, countryLocation: CountryLocation): ShowDeepLinkInfo?
    fun mapVideoApp(countryLocation: CountryLocation): VideoApp?
}
