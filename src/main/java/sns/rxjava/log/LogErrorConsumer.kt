package sns.rxjava.log

import et.g_2

/**
 * message is a lambda, so its text is only built if invoked.
 */
class LogErrorConsumer(tag: String, val message: () -> String) : g_2<Throwable> {

    // Errors are not logged.
    override fun accept(t: Throwable) {
    }
}
