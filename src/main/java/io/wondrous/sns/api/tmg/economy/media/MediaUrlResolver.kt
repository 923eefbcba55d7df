package io.wondrous.sns.api.tmg.economy.media

/**
 * Turns the media paths of the gift catalog into URLs on the gift assets host ([baseUrl], the
 * economy config's apiBaseUrl). Images live under their size bucket, animations and audio under
 * the host itself. An absolute URL is kept as it is, a null path stays null.
 */
open class MediaUrlResolver(private val baseUrl: String) {

    private val host = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"

    fun getImageUrl(path: String?, imageSize: ImageSize): String? = resolve(path, imageSize)

    fun getAnimationUrl(path: String?): String? = path?.let { absolute(it) ?: host + it.trimStart('/') }

    fun getAudioUrl(path: String?): String? = getAnimationUrl(path)

    fun resolve(path: String?, imageSize: ImageSize): String? =
        path?.let { absolute(it) ?: host + imageSize.sizeSegment() + "/" + it.trimStart('/') }

    private fun absolute(path: String) = path.takeIf { it.startsWith("http://") || it.startsWith("https://") }
}
