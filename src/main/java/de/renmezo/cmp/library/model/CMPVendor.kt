/*
 * Gson model of a vendor as kept in the stored vendor list. Setters are private, so outside code
 * can only read the fields that Gson fills by reflection.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPVendor {
    @SerializedName("id")
    var id: String? = null
        private set
    @SerializedName("name")
    var name: String? = null
        private set
    @SerializedName("type")
    var type: String? = null
        private set
    @SerializedName("consent")
    var consent: CMPVendorStatus? = null
        private set
    @SerializedName("legitimateInterestConsent")
    var legitimateInterestConsent: CMPVendorStatus? = null
        private set

    class CMPVendorStatus {
        /**
         * Stays false when the JSON object has no status field.
         */
        var status: Boolean = false
    }
}
