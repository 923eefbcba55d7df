/*
 * Abstraction for restarting the running application process.
 */
package de.calrivex.configuration.process

interface ProcessManager {
    fun restart()
}
