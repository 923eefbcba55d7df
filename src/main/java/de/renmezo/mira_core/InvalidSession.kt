/*
 * Session result with no usable session; loginRequired tells callers to log in again.
 */
package de.renmezo.mira_core

data class InvalidSession(val loginRequired: Boolean) : Session()
