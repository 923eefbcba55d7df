/*
 * Gson model of a response whose data object carries passed and received strings, either of which
 * stays null when absent from the JSON.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPConsentControllerIdResponse {
    @SerializedName("data")
    var data: ControllerIdContainer? = null

    class ControllerIdContainer {
        @SerializedName("passed")
        var passed: String? = null
        @SerializedName("received")
        var received: String? = null
    }
}
