/*
 * One-off view model signals; InvalidCharacterId makes the fragment pop itself.
 */
package de.calrivex.character.ui

sealed class CharacterViewEvent {

  object InvalidCharacterId : CharacterViewEvent()

}
