/*
 * Assembles NonConfigurableData from three live sources: user auth token, Firebase token and
 * detected country. The country is mapped before combining, and each change in any source yields a
 * new object. The configuration URL field is read from the provider at each emission, not observed
 * as a flow.
 */
package de.calrivex.configuration.domain.usecase

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.configuration.domain.model.NonConfigurableData
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.countrydetection.domain.model.CountryLocation
import de.calrivex.countrydetection.source.CountryLocationSource
import de.calrivex.firebase.source.FirebaseTokenSource
import de.calrivex.user.domain.usecase.QueryUserAuthToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class QueryNonConfigurableData(
    val countryLocationSource: CountryLocationSource,
    val queryUserAuthToken: QueryUserAuthToken,
    val firebaseTokenSource: FirebaseTokenSource,
    val configurationProvider: ConfigurationProvider
) : QueryUseCase<NonConfigurableData> {
    operator fun invoke(): Flow<NonConfigurableData> {
        // Reads the flow straight from the use case's exposed source instead of invoking the use
        // case itself.
        val userAuthTokenFlow = queryUserAuthToken.userAuthTokenSource.userAuthToken()
        val firebaseTokenFlow = firebaseTokenSource.getToken()
        val countryLocationFlow = countryLocationSource.observeCountryLocation()
            .map { location ->
                // Unsupported locations fall back to Switzerland
                if (location == CountryLocation.UNSUPPORTED) CountryLocation.SWITZERLAND
                else location
            }

        // Waits until all three flows have emitted; a null Firebase token becomes an empty string,
        // so the result never holds null.
        return combine(userAuthTokenFlow, firebaseTokenFlow, countryLocationFlow) { t1, t2, t3 ->
            NonConfigurableData(
                userAuthToken = t1,
                firebaseToken = t2 ?: "",
                detectedCountryLocation = t3,
                defaultEveConfigurationUrl = configurationProvider.appVersion
            )
        }
    }
}
