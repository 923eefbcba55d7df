@file:JvmName("AdCountdownViewModelKt")

package de.renmezo.oasisplayer.oasisui.ad

val defaultState = AdCountdownState()
