/*
 * Starts the Firebase installation ID task on construction; the cached Single replays its one
 * result or error to every subscriber.
 */
package io.wondrous.sns.push.fcm

import com.google.firebase.installations.FirebaseInstallations
import io.wondrous.sns.push.token.DeviceIdSource

internal class FirebaseDeviceIdSource(
    installations: FirebaseInstallations = FirebaseInstallations.getInstance()
) : DeviceIdSource {
    override val deviceId = installations
        .id
        .toSingle()
        .cache()
}
