package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

/**
 * The "cmp:openUrl" message: the link to open sits under "data" as "url".
 */
class CMPConsentUrlResponse {
    @SerializedName("data")
    var consentContainer: UrlContainer? = null

    class UrlContainer {
        @SerializedName("url")
        var url: String? = null
    }
}
