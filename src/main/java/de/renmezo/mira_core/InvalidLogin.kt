/*
 * Stateless singleton Login variant that stands for a failed log-in attempt.
 */
package de.renmezo.mira_core

object InvalidLogin : Login()
