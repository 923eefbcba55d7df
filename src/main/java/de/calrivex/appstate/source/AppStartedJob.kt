/*
 * A job exposing one run method with no arguments or result.
 */
package de.calrivex.appstate.source

interface AppStartedJob {
    fun run()
}
