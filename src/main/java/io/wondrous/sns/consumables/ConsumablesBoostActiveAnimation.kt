/*
 * Declares an empty singleton object with no members.
 */
package io.wondrous.sns.consumables

object ConsumablesBoostActiveAnimation
