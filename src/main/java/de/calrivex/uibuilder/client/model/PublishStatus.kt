/*
 * Two-state serializable status whose constants are written and read as the lowercase JSON strings
 * "published" and "draft".
 */
package de.calrivex.uibuilder.client.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PublishStatus {
    @SerialName("published")
    PUBLISHED,

    @SerialName("draft")
    DRAFT
}
