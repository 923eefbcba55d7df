/*
 * Collects only the profile fields a caller assigns: each setter writes its value into the
 * inherited json object under the key string shown. Scalar and string-list fields use JsonPatch's
 * delegate helpers. The location, privacySettings and languages properties use observable
 * delegates that write on every assignment. Property names and keys differ in places, so the key
 * string decides what lands in the JSON.
 */
package io.wondrous.sns.api.tmg.profile.model

import com.google.gson.JsonArray

import io.wondrous.sns.api.tmg.common.JsonPatch

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class TmgProfilePatch : JsonPatch() {
    var about: String? by stringField("about")

    var liveAbout: String? by stringField("liveAbout")

    var age: Int? by numberField("age")

    /**
     * The key is "birthDate", although the property is birthdate.
     */
    var birthdate: Long? by numberField("birthDate")

    var height: Int? by numberField("height")

    var firstName: String? by stringField("firstName")

    var lastName: String? by stringField("lastName")

    var gender: String? by stringField("gender")

    var searchGender: String? by stringField("searchGender")

    var interestedIn: String? by stringField("interestedIn")

    var hasChildren: String? by stringField("hasChildren")

    var religion: String? by stringField("religion")

    var smoker: String? by stringField("smoker")

    var education: String? by stringField("education")

    /**
     * The JSON key is "covidVaccineStatus", not the property name.
     */
    var covidVaccinationStatus: String? by stringField("covidVaccineStatus")

    var ethnicity: List<String>? by stringArrayField("ethnicity")

    var lookingFor: List<String>? by stringArrayField("lookingFor")

    var bodyType: List<String>? by stringArrayField("bodyType")

    // Nested patches are written into this patch's JSON under their key
    var location by object : ObservableProperty<TmgLocationPatch?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: TmgLocationPatch?, newValue: TmgLocationPatch?) {
            // Assigning null does not remove the key; it stores an explicit "location": null,
            // because Gson's JsonObject.add turns null into JsonNull.
            json.add("location", newValue?.json)
        }
    }

    var privacySettings by object : ObservableProperty<TmgPrivacySettingsPatch?>(null) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: TmgPrivacySettingsPatch?,
            newValue: TmgPrivacySettingsPatch?
        ) {
            // The same rule applies here: a null patch writes "privacySettings": null.
            json.add("privacySettings", newValue?.json)
        }
    }

    var interests: List<String>? by stringArrayField("interests")

    var orientation: String? by stringField("orientation")


    var languages by object : ObservableProperty<List<String>?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: List<String>?, newValue: List<String>?) {
            // Each assignment rebuilds the array from scratch: listOf("en", "fr") gives
            // ["en","fr"], an empty list gives [], and null gives a JSON null.
            json.add("languages", newValue?.let {
                JsonArray().apply {
                    for (item in it) {
                        add(item)
                    }
                }
            })
        }
    }
}
