package de.calrivex.home.ui

import kotlinx.coroutines.flow.FlowCollector

// Emits the current flag downstream and returns its inverse, so collection continues while the flag is false.
private suspend fun FlowCollector<Boolean>.emitAndInvertFlag(flag: Boolean): Boolean {
    // If emit throws, for example on cancellation, no inverted flag is returned.
    emit(flag)
    return !flag
}
