/*
 * Preview fields for one character; its name and image may be absent.
 */
package de.calrivex.character.ui

data class CharacterPreview (
  val id: String,
  val contextId: String,
  val maskName: String,
  val characterName: String?,
  val imageUrl: String?,
  val tags: List<String>
)
