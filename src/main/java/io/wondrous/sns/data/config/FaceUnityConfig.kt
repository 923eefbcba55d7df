package io.wondrous.sns.data.config

/**
 * The bundle's baseUrl may be null; its directory then falls back to "unknown".
 */
interface FaceUnityConfig {
    fun getModelData(): ByteArray
    fun getBundle(): FaceUnityBundle
    fun getRequiredItems(): List<String>
    fun getMaxFaces(): Int
    fun getOptionalItems(): List<String>
    fun isEnabled(): Boolean
}
