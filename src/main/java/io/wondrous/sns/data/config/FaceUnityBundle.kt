package io.wondrous.sns.data.config

/**
 * bundleDirectory lives in the body, so equals, hashCode and copy ignore it.
 */
data class FaceUnityBundle(
    val retryCount: Long,
    val baseUrl: String?,
) {
    /**
     * The directory for this bundle, named after the part of [baseUrl] after its last "/",
     * or "unknown" if [baseUrl] is null.
     */
    val bundleDirectory: Lazy<String> = lazy {
        "fu_bundles/${baseUrl?.substringAfterLast("/") ?: "unknown"}/"
    }

    companion object
}
