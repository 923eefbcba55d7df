/*
 * Mutable request body for a profile update, filled by setting only the properties to change.
 * Every property starts null, and Gson with its default settings leaves null properties out of the
 * JSON, so unset fields are not sent. Several Kotlin names differ from their wire keys, as the
 * annotations show.
 */
package io.wondrous.sns.api.tmg.profile.request

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.api.tmg.profile.model.TmgLocation

import java.net.URL

class TmgPutProfileRequest {

    @SerializedName("about")
    var about: String? = null

    @SerializedName("age")
    var age: Int? = null

    @SerializedName("gender")
    var gender: String? = null

    @SerializedName("interestedIn")
    var interestedIn: String? = null

    @SerializedName("searchGender")
    var searchGender: String? = null

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    /**
     * Images are URL objects; Gson writes each one as a string through its built-in URL adapter.
     */
    @SerializedName("images")
    var images: Collection<URL>? = null

    @SerializedName("interests")
    var interests: Collection<String>? = null

    @SerializedName("ethnicity")
    var ethnicities: Collection<String>? = null

    @SerializedName("location")
    var location: TmgLocation? = null

    @SerializedName("bodyType")
    var bodyTypes: Collection<String>? = null

    @SerializedName("lookingFor")
    var lookingFor: Collection<String>? = null

    /**
     * Height is given in millimetres and sent under the key height.
     */
    @SerializedName("height")
    var heightInMm: Int? = null

    @SerializedName("religion")
    var religion: String? = null

    @SerializedName("hasChildren")
    var hasChildren: String? = null

    @SerializedName("education")
    var educationLevel: String? = null

    @SerializedName("smoker")
    var smoker: String? = null

    @SerializedName("orientation")
    var orientation: String? = null

    /**
     * Private with no accessor in this class, so nothing here sets it. It still stays part of the
     * serialized shape under the key locale.
     */
    @Suppress("UnusedPrivateMember")
    @SerializedName("locale")
    private var locale: String? = null
}
