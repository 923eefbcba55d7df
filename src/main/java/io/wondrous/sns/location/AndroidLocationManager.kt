/*
 * Returns the cached fix from the passive provider without asking for new updates, or null when no
 * location is cached.
 */
package io.wondrous.sns.location

import android.location.Location
import android.location.LocationManager
import androidx.annotation.RequiresPermission

/**
 * Simple implementation of SnsLocationManager
 */
class AndroidLocationManager @RequiresPermission constructor(
    val service: LocationManager
) : SnsLocationManager {

    @RequiresPermission
    override fun getLocation(): Location? {
        return service.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
    }
}
