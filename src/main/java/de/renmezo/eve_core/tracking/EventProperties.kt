/*
 * Declares the EventProperties singleton object, which has no members.
 */
package de.renmezo.eve_core.tracking

object EventProperties
