/*
 * The closing step, whose texts and media are all optional. Both image and ad use StepImage, while
 * video uses StepVideo.
 */
package de.calrivex.votings.domain.model

data class ThankYouStep(
    val type: StepType?,
    val id: String,
    val interactionId: String,
    val title: String?,
    val subtitle: String?,
    val cta: String?,
    val image: StepImage?,
    val ad: StepImage?,
    val video: StepVideo?
) : Step
