/*
 * Gson model wrapping a list of CMPConsent under data.data, where absent levels stay null.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPConsentResponse {
    @SerializedName("data")
    var consentContainer: ConsentContainer? = null

    class ConsentContainer {
        var data: List<CMPConsent>? = null
    }
}
