package io.wondrous.sns.data.config

/**
 * The bundle's baseUrl may be null; its directory then falls back to "unknown".
 */
interface FaceUnityConfig {
    val modelData: ByteArray
    val bundle: FaceUnityBundle
    val requiredItems: List<String>
    val maxFaces: Int
    val optionalItems: List<String>
    val isEnabled: Boolean
    /** The video features' assets, by feature name ("faceUnity.available": name, url, md5 each). */
    val available: List<FaceUnityAsset>
}

data class FaceUnityAsset(val name: String, val url: String, val md5: String)
