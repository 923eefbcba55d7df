/*
 * A video reference with the same optional id and url shape as StepImage.
 */
package de.calrivex.votings.domain.model

data class StepVideo(
    val id: String?,
    val url: String?
)
