/*
 * Derives an SDK tag from the FaceUnity major version.
 */
package io.wondrous.sns.economy

import com.faceunity.Versions
import kotlin.jvm.JvmStatic

object FaceUnityHelper {

    @JvmStatic
    fun getFaceUnitySdkTag(): String? {
        // For example, 8.2.0 yields face-unity-8, while 7.4.0 or a non-numeric first part returns
        // null.
        Versions.getFaceUnityVersion()
            .split(".")
            .firstOrNull()
            ?.toIntOrNull()
            ?.takeIf { it >= 8 }
            ?.let { return "face-unity-$it" }
        return null
    }

}
