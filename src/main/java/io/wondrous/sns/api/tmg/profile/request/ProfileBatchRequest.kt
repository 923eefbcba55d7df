/*
 * One Gson-serialized batch entry: a target url and an HTTP method that defaults to GET.
 */
package io.wondrous.sns.api.tmg.profile.request

import com.google.gson.annotations.SerializedName

data class ProfileBatchRequest(
    @SerializedName("url") val url: String,
    @SerializedName("method") val method: String = "GET"
) {
    companion object{
    }
}
