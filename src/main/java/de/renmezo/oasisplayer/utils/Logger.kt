package de.renmezo.oasisplayer.utils

import android.util.Log

/**
 * The player's logging facade. Every message goes through the [sinks] to android.util.Log, under
 * the tag "Oasis" unless a sink's [Sink.tag] was set for the next message. Errors that must not
 * get lost go to [errorReporter], which logs them unless the app sets its own reporter.
 */
object Logger {
    class Sink {
        /**
         * Tag for the next message written on this thread; cleared once it has been used.
         */
        val tag = ThreadLocal<String?>()

        fun write(message: String, level: Int = Log.DEBUG, throwable: Throwable? = null) {
            val explicitTag = tag.get()
            tag.remove()
            val text = if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable)
            Log.println(level, explicitTag ?: "Oasis", text)
        }
    }

    fun interface ErrorReporter {
        fun report(error: Throwable)
    }

    /**
     * Formats the stack frame a message is logged from, e.g. "OasisPlayer.play".
     */
    open class LogFormatter {
        open fun format(element: StackTraceElement): String =
            element.className.substringAfterLast('.') + "." + element.methodName
    }

    val sink = Sink()
    val sinks = listOf(sink)

    var errorReporter = ErrorReporter { logError(it) }
    val errorLogger: ErrorReporter
        get() = errorReporter

    fun log(level: Int, message: Any?, throwable: Throwable? = null) {
        sinks.forEach { it.write(message.toString(), level, throwable) }
    }

    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)

    fun verbose(message: String, vararg args: Any?) = log(Log.VERBOSE, format(message, args))
    fun trace(message: String) = verbose(message)
    fun debug(message: String, vararg args: Any?) = log(Log.DEBUG, format(message, args))
    fun log(message: String) = debug(message)
    fun info(message: String) = log(Log.INFO, message)
    fun warn(message: String) = log(Log.WARN, message)
    fun warning(message: String) = warn(message)
    fun logWarning(message: String) = warn(message)
    fun error(message: String) = log(Log.ERROR, message)
    fun error(throwable: Throwable, message: String) = log(Log.ERROR, message, throwable)
    fun logError(error: Any) = log(Log.ERROR, error, error as? Throwable)
}
