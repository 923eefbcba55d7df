/*
 * The texts for an entry point: required title, subtitle and cta, plus an optional image.
 */
package de.calrivex.votings.domain.model

data class StepEntryPoint(
    val id: String,
    val title: String,
    val subtitle: String,
    val cta: String,
    val image: StepImage?
)
