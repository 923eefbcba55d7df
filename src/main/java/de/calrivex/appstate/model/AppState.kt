/*
 * The two states the app can be in: foreground or background.
 */
package de.calrivex.appstate.model

enum class AppState { FOREGROUND, BACKGROUND }
