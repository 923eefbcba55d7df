/*
 * Describes a provider of the device id, exposed as a Single.
 */
package io.wondrous.sns.push.token

import io.reactivex.Single

interface DeviceIdSource {

    val deviceId: Single<String>

    companion object
}
