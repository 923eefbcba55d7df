package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPVendorResponse {
    @SerializedName("data")
    var vendorsContainer: VendorContainer? = null

    class VendorContainer {
        /**
         * The field name is also the JSON key "data", nested inside the outer "data" object.
         */
        var data: List<CMPVendor>? = null
    }
}
