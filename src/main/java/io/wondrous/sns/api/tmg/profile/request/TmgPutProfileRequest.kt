package io.wondrous.sns.api.tmg.profile.request

import ge.b_2

import io.wondrous.sns.api.tmg.profile.model.TmgLocation

import java.net.URL

/**
 * Every field defaults to null, so a request carries only the values a caller sets.
 */
internal class TmgPutProfileRequest {

    @b_2("about")
    var about: String? = null

    @b_2("age")
    var age: Int? = null

    @b_2("gender")
    var gender: String? = null

    @b_2("interestedIn")
    var interestedIn: String? = null

    @b_2("searchGender")
    var searchGender: String? = null

    @b_2("displayName")
    var displayName: String? = null

    @b_2("firstName")
    var firstName: String? = null

    @b_2("images")
    var images: Collection<URL>? = null

    @b_2("interests")
    var interests: Collection<String>? = null

    @b_2("ethnicity")
    var ethnicities: Collection<String>? = null

    @b_2("location")
    var location: TmgLocation? = null

    @b_2("bodyType")
    var bodyTypes: Collection<String>? = null

    @b_2("lookingFor")
    var lookingFor: Collection<String>? = null

    @b_2("height")
    var heightInMm: Int? = null

    @b_2("religion")
    var religion: String? = null

    @b_2("hasChildren")
    var hasChildren: String? = null

    @b_2("education")
    var educationLevel: String? = null

    @b_2("smoker")
    var smoker: String? = null

    @b_2("orientation")
    var orientation: String? = null

    @Suppress("UnusedPrivateMember")
    @b_2("locale")
    private var locale: String? = null
}
