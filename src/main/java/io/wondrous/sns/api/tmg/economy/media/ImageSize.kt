package io.wondrous.sns.api.tmg.economy.media

import io.wondrous.sns.api.tmg.common.TmgDpiResolver

/**
 * The size of the product images to load: the gateway serves each image in density buckets, named
 * by their dpi in the image path.
 */
class ImageSize(densityDpi: Int) {

    private val resolver = TmgDpiResolver(densityDpi)

    /**
     * The path segment of the bucket, e.g. "320" for an xhdpi screen.
     */
    fun sizeSegment(): String = resolver.getDpi().toString()
}
