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
}
