/*
 * Looks up video metadata by adapter position, and the result may be null.
 */
package io.wondrous.sns.marquee

import io.wondrous.sns.data.model.VideoMetadata

interface ItemDataProvider {

    fun metadataAt(position: Int): VideoMetadata?
}
