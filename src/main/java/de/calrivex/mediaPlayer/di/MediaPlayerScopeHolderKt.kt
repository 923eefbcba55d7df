/*
 * Scope qualifier name and instance id shared by the module's scope definition and the scope
 * holder.
 */
package de.calrivex.mediaPlayer.di

const val MEDIA_PLAYER_SCOPE = "MEDIA_PLAYER_SCOPE"
const val MEDIA_PLAYER_SCOPE_ID = "MEDIA_PLAYER_SCOPE_ID"
