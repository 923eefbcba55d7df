package io.wondrous.sns.location

import android.location.Location

/**
 * Provides access to the last known location.
 */
interface SnsLocationManager {
    /**
     * Get the last known location. May be null
     */
    fun getLocation(): Location?

    companion object {
        /**
         * Always returns the location it was created with.
         */
        data class SingleLocationManager(val lastKnownLocation: Location?) : SnsLocationManager {
            /**
             * Never refreshes; a null location stays null for this instance's whole lifetime.
             */
            override fun getLocation(): Location? {
                return lastKnownLocation
            }
        }
    }
}
