/*
 * Sealed root of log-in results, so when-branches over its subtypes can be exhaustive.
 */
package de.renmezo.mira_core

sealed class Login
