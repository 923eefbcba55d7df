/*
 * Gathers profile fields in mutable properties and turns them into a Profile, and turns a Profile
 * back into a builder. The companion factories set tmgUserId first, which build() needs, because
 * reading an unset lateinit property throws UninitializedPropertyAccessException. from() and
 * build() map fields in matching pairs, such as personalityTags to bodyTypes and hometown to
 * displayName. A change to one side must therefore be mirrored in the other, or a round trip loses
 * values. Photos come from two sources, the photos list and the photoUrls set, and build() merges
 * them.
 */
package io.wondrous.sns.data.model

import androidx.annotation.Size
import java.net.URL

class ProfileBuilder {
    lateinit var tmgUserId: TmgUserId
    @Size
    var firstName: String? = null
    var age: Int? = null
    var gender: Gender? = null
    var searchGender: SearchGender? = null
    var interestedIn: InterestedIn? = null
    var lastName: String? = null
    @Size
    var bio: String? = null
    var location: SnsLocation? = null
    var hometown: String? = null
    /**
     * A set, so a URL added twice yields one photo; build() turns each URL that no photo in photos
     * uses as its large image into a new ProfilePhoto.
     */
    val photoUrls = mutableSetOf<URL>()
    val photos = mutableListOf<ProfilePhoto>()
    var education: Education? = null
    /**
     * These sets keep one copy of each value, and build() copies them with toList in insertion
     * order.
     */
    val personalityTags = mutableSetOf<BodyType>()
    val lookingFor = mutableSetOf<Ethnicity>()
    var hasChildren: HasChildren? = null
    /**
     * Only positive values reach the built Profile; build() turns 0 or a negative height into
     * null.
     */
    var height: Int? = null
    val languages = mutableSetOf<Interest>()
    val interests = mutableSetOf<LookingFor>()
    var religion: Religion? = null
    var smoker: Smoker? = null
    var lastOnline: Long? = null

    fun build(): Profile {
        // This is a copy of the builder's list, so the built Profile keeps its photos when the
        // builder changes later.
        val photos = photos.toMutableList()
        // Adds a photo for each URL that no existing photo uses as its large image
        val addPhotos = photoUrls
                .filterNot { p -> photos.any { it.large == p.toString() } }
                .map { ProfilePhoto(large = it.toString()) }
        // New photos go after the existing ones, so photos [A] and photoUrls {A, C} give [A, C].
        photos.addAll(addPhotos)
        return Profile(
                tmgUserId.objectId,
                tmgUserId.networkName,
                0L,
                firstName = firstName,
                lastName = lastName,
                displayName = hometown,
                age = age,
                gender = gender,
                searchGender = searchGender,
                profileImages = photos,
                location = location,
                about = bio,
                interests = languages.toList(),
                ethnicity = lookingFor.toList(),
                bodyTypes = personalityTags.toList(),
                lookingFor = interests.toList(),
                height = height?.takeIf { it > 0 },
                religion = religion,
                hasChildren = hasChildren,
                education = education,
                smoker = smoker,
                online = lastOnline,
                interestedIn = interestedIn
        )
    }

    companion object {
        @JvmStatic
        fun forTmgUserId(tmgUserId: TmgUserId) = ProfileBuilder()
                .also { it.tmgUserId = tmgUserId }

        @JvmStatic
        fun from(profile: Profile): ProfileBuilder {
            // The network's name and the network user id form the TmgUserId.
            val tmgUserId = TmgUserId(profile.socialNetwork.name, profile.networkUserId)
            return forTmgUserId(tmgUserId)
                    .apply {
                        firstName = profile.firstName
                        lastName = profile.lastName
                        hometown = profile.displayName
                        age = profile.age
                        gender = profile.gender
                        searchGender = profile.searchGender
                        interestedIn = profile.interestedIn
                        // Only images with a large string add a URL here, and a string that URL
                        // cannot parse throws MalformedURLException. The same images are also
                        // copied into photos below, so build() finds every such URL already used
                        // and adds no duplicates.
                        photoUrls += profile.profileImages.orEmpty()
                                .mapNotNull { it.large }
                                .map { URL(it) }
                        photos += profile.profileImages.orEmpty()
                        bio = profile.about
                        languages += profile.interests
                        lookingFor += profile.ethnicity
                        personalityTags += profile.bodyTypes
                        interests += profile.lookingFor
                        height = profile.height
                        location = profile.location
                        religion = profile.religion
                        hasChildren = profile.hasChildren
                        education = profile.education
                        smoker = profile.smoker
                        lastOnline = profile.online
                    }
        }
    }
}
