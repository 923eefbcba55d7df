/*
 * Sign-up event body; its method is written as JSON "method", defaulting to "email", under schema
 * version 1.
 */
package io.wondrous.sns.data.events.model

import com.google.gson.annotations.SerializedName

data class SnsSignUp(
        @SerializedName("method") val signUpMethod: String? = "email"
) : TmgEventBody(SCHEMA) {
    companion object {
        val SCHEMA = TmgEventSchema("s_tmg_mobile_sign_up", 1)
    }
}
