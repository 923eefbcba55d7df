/*
 * Gson model of one consent entry: the JSON id becomes consentId, categorySlug becomes category,
 * and the nested consent object's status field becomes consentStatus.value.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPConsent {
    @SerializedName("id")
    var consentId: String? = null
    var name: String = ""
    @SerializedName("categorySlug")
    var category: CMPCategoryType? = null
    @SerializedName("consent")
    var consentStatus: ConsentStatus? = null

    class ConsentStatus {
        @SerializedName("status")
        var value: Boolean? = null
    }
}
