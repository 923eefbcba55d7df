package logging

/**
 * Where the live library's view models report errors they handle themselves: [error] for
 * failures, [warn] for expected refusals.
 */
interface Logger {
    fun error(t: Throwable)

    fun warn(t: Throwable)
}
