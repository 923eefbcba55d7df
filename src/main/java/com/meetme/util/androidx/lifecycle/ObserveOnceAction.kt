package com.meetme.util.androidx.lifecycle

/**
 * Runs [action] for each [Unit] it receives.
 */
private class ObserveOnceAction(private val action: () -> Unit) : (Unit) -> Unit {
    /**
     * The Unit argument carries no data; each call runs [action] once.
     */
    override fun invoke(ignore: Unit) {
        action.invoke()
    }
}
