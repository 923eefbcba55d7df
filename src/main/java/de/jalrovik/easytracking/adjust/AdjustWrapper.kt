/*
 * Adjust-specific wrapper contract that adds event tracking by token to SDKWrapper.
 */
package de.jalrovik.easytracking.adjust

import de.jalrovik.easytracking.SDKWrapper

interface AdjustWrapper : SDKWrapper {
    fun trackEvent(eventToken: String)
}
