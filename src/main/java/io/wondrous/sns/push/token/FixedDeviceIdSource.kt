/*
 * Supplies a device id fixed at construction, handing out the same Single on every read.
 */
package io.wondrous.sns.push.token

import io.reactivex.Single

class FixedDeviceIdSource(deviceId: String) : DeviceIdSource {
    private val deviceIdSingle: Single<String> = Single.just(deviceId)

    override val deviceId: Single<String>
        get() = deviceIdSingle
}
