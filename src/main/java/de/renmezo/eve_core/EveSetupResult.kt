/*
 * Setup outcome: a success flag, plus the exception when setup threw.
 */
package de.renmezo.eve_core

data class EveSetupResult(val success: Boolean, val exception: Exception?)
