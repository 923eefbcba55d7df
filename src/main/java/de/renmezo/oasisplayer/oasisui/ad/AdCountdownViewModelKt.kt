/*
 * Holds the shared fallback state used when no countdown applies.
 */
@file:JvmName("AdCountdownViewModelKt")

package de.renmezo.oasisplayer.oasisui.ad

internal val defaultState = AdCountdownState()
