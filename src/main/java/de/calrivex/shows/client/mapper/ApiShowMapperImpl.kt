/*
 * Turns API show data into a domain Show. For each image slot it picks the first image whose
 * subType matches the slot. It reduces the broadcast times to the earliest one per channel and
 * builds each channel's logo URL from the configured stream URL. It also picks the first link for
 * each video app provider.
 */
package de.calrivex.shows.client.mapper

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.shows.client.model.ApiShowData
import de.calrivex.shows.domain.model.Epg
import de.calrivex.shows.domain.model.Show
import de.calrivex.videoapps.domain.model.VideoAppLinks

class ApiShowMapperImpl(private val configurationProvider: ConfigurationProvider): ApiShowMapper {

    override fun toShow(apiShowData: ApiShowData): Show {
        // Each slot keeps the first entry whose subType equals the slot name; if none matches, the
        // URL is null.
        val imageUrlHome = apiShowData.images.home.firstOrNull { it.subType == "home" }?.url
        val imageUrlChannel = apiShowData.images.channel.firstOrNull { it.subType == "channel" }?.url
        val imageUrlDetail = apiShowData.images.detail.firstOrNull { it.subType == "detail" }?.url
        val imageUrlLogo = apiShowData.images.logo.firstOrNull { it.subType == "logo" }?.url
        // Example: channel A at 20:00 and 18:00 plus channel B at 19:00 yield A 18:00, then B
        // 19:00; with no broadcasts the result is null, not an empty list.
        val epgs: List<Epg>? = apiShowData.nextBroadcastingTimes
            .groupBy { epg -> epg.channelId } // Get the broadcasts for each show based on their channel
            .mapNotNull { (channelId, broadcasts) ->
                broadcasts
                    // Get the next broadcast for each channel
                    .minByOrNull { it.startTime }
                    ?.let {
                        // The query path is appended directly after streamUrl, so that value must
                        // supply its own trailing slash.
                        val logoUrl =
                            "${configurationProvider.streamUrl}images/channellogos?product=liveapp" +
                                    "&channelId=${it.channelId}&format=png"

                        Epg(
                            startTime =  it.startTime,
                            endTime = it.endTime,
                            channelLogoUrl = logoUrl
                        )
                    }
            }
            // Sort the broadcasts
            .sortedBy { it.startTime }
            .takeIf { it.isNotEmpty() }

        // Only the first entry per provider is used; a provider with no entry leaves its link
        // null.
        val joynLink = apiShowData.videoAppData.firstOrNull {
            it.provider == ApiShowData.VideoAppProvider.JOYN
        }?.link
        val zappnLink = apiShowData.videoAppData.firstOrNull {
            it.provider == ApiShowData.VideoAppProvider.ZAPPN
        }?.link
        val videoAppLinks = VideoAppLinks(joynLink, zappnLink)

        return Show(
            id = apiShowData.id,
            title = apiShowData.title,
            description = apiShowData.description,
            homeImageUrl = imageUrlHome,
            logoImageUrl = imageUrlLogo,
            broadcastingTimes = epgs,
            videoAppLinks = videoAppLinks,
            channelImageUrl = imageUrlChannel,
            detailImageUrl = imageUrlDetail
        )
    }
}
