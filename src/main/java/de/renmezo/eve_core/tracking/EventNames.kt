/*
 * Declares the EventNames singleton object, which has no members.
 */
package de.renmezo.eve_core.tracking

object EventNames
