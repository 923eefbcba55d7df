/*
 * Gson model reading settingsId and controllerId from a data object, and both fields stay null
 * when the JSON omits them.
 */
package de.renmezo.cmp.library.model

import com.google.gson.annotations.SerializedName

class CMPSettings {
    @SerializedName("data")
    var data: SettingsContainer? = null

    class SettingsContainer {
        @SerializedName("settingsId")
        var settingsId: String? = null
        @SerializedName("controllerId")
        var controllerId: String? = null
    }
}
