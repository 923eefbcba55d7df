/*
 * Tracks whether the single showLocation setting was assigned, adding ShowLocation to
 * changedFields on every assignment, including null.
 */
package io.wondrous.sns.data.model

import kotlin.properties.Delegates

class PrivacySettingsUpdate : Update<PrivacySettingsUpdate.Field>() {

    enum class Field {
        ShowLocation
    }


    private val showLocationDelegate = Delegates.observable<Boolean?>(null) { _, _, _ -> changedFields.add(Field.ShowLocation) }
    var showLocation: Boolean? by showLocationDelegate
}
