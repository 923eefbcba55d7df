/*
 * Holds a partial profile edit in which every property starts as null and records its Field tag
 * when assigned, so the inherited changedFields tells an assigned null apart from a property left
 * untouched. Each property gets its own observable delegate from listeningTo, and that delegate
 * does the recording.
 */
package io.wondrous.sns.data.model

import java.util.Date
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ProfileUpdate : Update<ProfileUpdate.Field>() {
    /**
     * Each constant tags exactly one property below; BodyType marks the plural bodyTypes list, and
     * Age and Birthdate are tracked independently.
     */
    enum class Field {
        About,
        Age,
        Birthdate,
        Height,
        FirstName,
        LastName,
        Gender,
        SearchGender,
        InterestedIn,
        HasChildren,
        Religion,
        Location,
        LiveAbout,
        PrivacySettings,
        Languages,
        Ethnicity,
        Interests,
        BodyType,
        Smoker,
        CovidVaccinationStatus,
        Education,
        LookingFor,
        Orientation,
    }

    /**
     * Reading null here cannot show whether the value was cleared or never set; only presence of
     * Field.About in changedFields separates the two cases.
     */
    var about: String? by listeningTo(null, Field.About)
    var liveAbout: String? by listeningTo(null, Field.LiveAbout)
    var age: Int? by listeningTo(null, Field.Age)
    var birthdate: Date? by listeningTo(null, Field.Birthdate)
    var height: Int? by listeningTo(null, Field.Height)
    var firstName: String? by listeningTo(null, Field.FirstName)
    var lastName: String? by listeningTo(null, Field.LastName)
    var gender: Gender? by listeningTo(null, Field.Gender)
    var searchGender: SearchGender? by listeningTo(null, Field.SearchGender)
    var interestedIn: InterestedIn? by listeningTo(null, Field.InterestedIn)
    var hasChildren: HasChildren? by listeningTo(null, Field.HasChildren)
    var religion: Religion? by listeningTo(null, Field.Religion)
    /**
     * List properties use star projections, so element types are not checked by this class.
     */
    var ethnicity: List<*>? by listeningTo(null, Field.Ethnicity)
    var interests: List<*>? by listeningTo(null, Field.Interests)
    var bodyTypes: List<*>? by listeningTo(null, Field.BodyType)
    var lookingFor: List<*>? by listeningTo(null, Field.LookingFor)
    var smoker: Smoker? by listeningTo(null, Field.Smoker)
    var education: Education? by listeningTo(null, Field.Education)
    var covidVaccinationStatus: CovidVaccinationStatus? by listeningTo(null, Field.CovidVaccinationStatus)
    var location: LocationUpdate? by listeningTo(null, Field.Location)
    var privacySettings: PrivacySettingsUpdate? by listeningTo(null, Field.PrivacySettings)
    var languages: List<*>? by listeningTo(null, Field.Languages)
    var orientation: Orientation? by listeningTo(null, Field.Orientation)

    // Records the field as changed whenever its property is assigned.
    private fun <T> listeningTo(initialValue: T, field: Field): ObservableProperty<T> =
        object : ObservableProperty<T>(initialValue) {
            // Runs after the new value is stored and ignores both values, so assigning the same
            // value, or null, still records the field.
            override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
                changedFields.add(field)
            }
        }
}
