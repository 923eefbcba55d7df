package io.wondrous.sns.location

import android.location.Location

/**
 * No Op implementation of SnsLocationManager
 */
object NoopLocationManager : SnsLocationManager {
    /**
     * Always null, so callers see no location available.
     */
    override fun getLocation(): Location? {
        return null
    }
}
