/*
 * Narrows the generic Publisher so it carries AppState values.
 */
package de.calrivex.appstate.source

import de.calrivex.appstate.model.AppState
import de.calrivex.core.publisher.Publisher

interface AppStatePublisher : Publisher<AppState>
