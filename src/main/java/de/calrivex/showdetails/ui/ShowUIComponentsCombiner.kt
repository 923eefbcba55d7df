/*
 * Merges two lists into show components with unique showIds; on a shared showId, the
 * otherComponents entry wins because it comes first.
 */
package de.calrivex.showdetails.ui

import de.calrivex.uibuilder.domain.model.LiveUIComponent

suspend fun List<LiveUIComponent>.combineShowUIComponents(
    otherComponents: List<LiveUIComponent>,
): List<LiveUIComponent.ShowUIComponent> =
    (otherComponents + this).filterIsInstance<LiveUIComponent.ShowUIComponent>()
        .distinctBy { it.showId }
