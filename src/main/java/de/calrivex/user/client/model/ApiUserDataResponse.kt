/*
 * Models a serializable user-data API reply whose optional data is either a filled variant holding
 * one user's nickname, avatar id and profile image, or an empty variant.
 */
package de.calrivex.user.client.model

import kotlinx.serialization.Serializable

@Serializable
data class ApiUserDataResponse(val response: Response) {
    @Serializable
    data class Response(val data: Data?) {

        /**
         * This hierarchy is encoded and decoded by UserDataJsonSerializer instead of the default
         * sealed-class handling.
         */
        @Serializable(with = UserDataJsonSerializer::class)
        sealed class Data {

            @Serializable
            data class FilledData(
                val user: UserData
            ) : Data()

            @Serializable
            object EmptyData : Data()
        }

        @Serializable
        data class UserData(
            val nickname: String?,
            val avatarId: String?,
            val profileImage: String?
        )
    }
}

val emptyUserData = ApiUserDataResponse.Response.UserData("", "", null)
