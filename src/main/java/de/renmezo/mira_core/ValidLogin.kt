/*
 * Login outcome that carries only a token; equality compares that token.
 */
package de.renmezo.mira_core

data class ValidLogin(val token: String) : Login()
