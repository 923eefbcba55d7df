/*
 * Sealed root of session results; ValidSession is the subclass shown here.
 */
package de.renmezo.mira_core

sealed class Session
