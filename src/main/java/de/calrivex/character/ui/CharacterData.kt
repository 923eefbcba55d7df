/*
 * Immutable character details the header item shows once loading succeeds.
 */
package de.calrivex.character.ui

data class CharacterData(
  val name: String,
  val description: String,
  val coverImageUrl: String,
  val isRevealed: Boolean
)
