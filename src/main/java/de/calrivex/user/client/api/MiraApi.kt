/*
 * Declares the suspending calls that store and fetch a user's data, each authorized by a token.
 */
package de.calrivex.user.client.api

import de.calrivex.user.client.model.ApiUserDataResponse
import de.calrivex.user.client.model.ApiUserDataResponse.Response.UserData

interface MiraApi {

    suspend fun saveUserData(data: UserData, token: String)

    suspend fun getUserData(token: String): ApiUserDataResponse
}
