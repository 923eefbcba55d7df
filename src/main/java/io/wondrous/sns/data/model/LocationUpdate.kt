/*
 * Records which location properties have been set on an update. Each of the five nullable
 * properties is backed by an observable delegate whose callback adds the matching Field to
 * changedFields, inherited from Update, on every assignment. A reader can therefore tell a value
 * that was assigned, even an explicit null or an unchanged value, apart from one left untouched.
 */
package io.wondrous.sns.data.model

import kotlin.properties.Delegates

class LocationUpdate : Update<LocationUpdate.Field>() {

    enum class Field {
        Country,
        State,
        City,
        Latitude,
        Longitude
    }

    private val countryDelegate = Delegates.observable<String?>(null) { _, _, _ -> changedFields.add(Field.Country) }
    var country: String? by countryDelegate
    private val stateDelegate = Delegates.observable<String?>(null) { _, _, _ -> changedFields.add(Field.State) }
    var state: String? by stateDelegate
    private val cityDelegate = Delegates.observable<String?>(null) { _, _, _ -> changedFields.add(Field.City) }
    var city: String? by cityDelegate
    private val latitudeDelegate = Delegates.observable<Double?>(null) { _, _, _ -> changedFields.add(Field.Latitude) }
    var latitude: Double? by latitudeDelegate
    private val longitudeDelegate = Delegates.observable<Double?>(null) { _, _, _ -> changedFields.add(Field.Longitude) }
    var longitude: Double? by longitudeDelegate
}
