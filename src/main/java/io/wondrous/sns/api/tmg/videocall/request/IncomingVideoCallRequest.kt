/*
 * @JvmOverloads adds a Java constructor that takes only state, which leaves sharedSecret null.
 */
package io.wondrous.sns.api.tmg.videocall.request

import com.google.gson.annotations.SerializedName

data class IncomingVideoCallRequest @JvmOverloads constructor(
    @SerializedName("state") private val state: String,
    @SerializedName("sharedSecret") private val sharedSecret: String? = null
)
