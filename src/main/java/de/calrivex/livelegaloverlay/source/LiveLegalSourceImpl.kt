/*
 * Streams legal description text for a country, loading it from the API when collection starts and
 * keeping it in state held by the instance. Each collection runs the onStart block first, which
 * fetches only while the held value lacks a description. It then trims the response to its body
 * element and writes the result into the state, and the state emits it.
 */
package de.calrivex.livelegaloverlay.source

import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.livelegaloverlay.api.LiveLegalApi
import de.calrivex.livelegaloverlay.model.ApiLiveLegalData
import de.calrivex.livelegaloverlay.model.LiveLegalData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onStart

class LiveLegalSourceImpl(
    private val api: LiveLegalApi,
) : LiveLegalSource {

    /**
     * Starts as LiveLegalData.EMPTY and is shared by every collector of this instance, whatever
     * location they pass.
     */
    private val legalDataState = MutableStateFlow(LiveLegalData.EMPTY)

    override fun observeLegalData(countryLocation: CountryLocation): Flow<LiveLegalData> {

        return legalDataState
            .onStart {
                // Skip fetching when legal data was already loaded
                if (legalDataState.value.hasDescription) return@onStart

                // If this call throws, the exception reaches the collector and the state keeps its
                // previous value.
                val legalData = api.getLegalData(countryLocation)

                // The greedy match spans from the first <body> to the last </body> with the tags
                // included, and a description with no body element becomes an empty string.
                val cleanedRichText = """<body>[\s\S]*</body>""".toRegex()
                    .find(legalData.description)?.value ?: "";

                val apiLegalData = ApiLiveLegalData(description = cleanedRichText)

                // Map API model to UI model
                legalDataState.value = LiveLegalData(
                    description = apiLegalData.description,
                )
            }
    }
}
