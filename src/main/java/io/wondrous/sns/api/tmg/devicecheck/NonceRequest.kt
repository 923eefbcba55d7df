/*
 * Gson request body that pairs a device id with a user id.
 */
package io.wondrous.sns.api.tmg.devicecheck

import com.google.gson.annotations.SerializedName

data class NonceRequest(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("user_id") val userId: String
)
