/*
 * Bundles a viewers collection with two display flags into one value.
 */
package io.wondrous.sns.ui

import io.wondrous.sns.data.model.ViewersCollection

data class BroadcastFansZipObject(
    val viewersCollection: ViewersCollection,
    val isModbotViewerEnabled: Boolean,
    val isLocationDisplayEnabled: Boolean
)
