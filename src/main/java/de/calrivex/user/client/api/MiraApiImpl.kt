/*
 * Implements the user-data calls with the Ktor HttpClient passed to BaseMiraApi, both aimed at the
 * configured draftContent URL: a POST stores data and a GET reads it back into
 * ApiUserDataResponse. Both requests send the token in a miratoken header; the two methods share
 * no other state.
 */
package de.calrivex.user.client.api

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.api.BaseMiraApi
import de.calrivex.user.client.model.ApiUserDataResponse
import de.calrivex.user.client.model.ApiUserDataResponse.Response.UserData

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody

internal class MiraApiImpl(
    client: HttpClient,
    private val configurationProvider: ConfigurationProvider
) : BaseMiraApi(client), MiraApi {

    override suspend fun saveUserData(data: UserData, token: String) {
        client
            .post(configurationProvider.draftContent) {
                // Only the save request overrides the timeout, capping the whole request at 20
                // seconds.
                timeout { requestTimeoutMillis = 20_000L }
                header("miratoken", token)
                // The payload goes out wrapped in the FilledData variant of the response model,
                // not as bare UserData.
                setBody(ApiUserDataResponse.Response.Data.FilledData(data))
            }.body<Unit>()
    }

    override suspend fun getUserData(token: String): ApiUserDataResponse {
        return client.get(configurationProvider.draftContent) {
            header("miratoken", token)
        }.body()
    }
}
