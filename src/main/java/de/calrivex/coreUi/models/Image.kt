package de.calrivex.coreUi.models

/**
 * The size profile an image is requested in; the app asks for the original picture.
 */
enum class ImageProfile {
    ORIGINAL,
}

/**
 * An image of the content API (show covers, logos, talents) with the profile it is shown in.
 * [buildUrl] gives the URL to load; for [ImageProfile.ORIGINAL] that is the URL itself, and null
 * when the content has no image.
 */
data class Image(
    val url: String?,
    val profile: ImageProfile,
) {
    fun buildUrl(): String? = when (profile) {
        ImageProfile.ORIGINAL -> url
    }
}
