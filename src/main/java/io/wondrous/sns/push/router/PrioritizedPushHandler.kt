/*
 * Wraps a push handler with a priority, which defaults to the handler's own, so that handlers can
 * be sorted highest priority first. Equality and hashing use both fields.
 */
package io.wondrous.sns.push.router

import io.wondrous.sns.push.SnsPushHandler

class PrioritizedPushHandler(val handler: SnsPushHandler, val priority: Int = handler.priority) : Comparable<PrioritizedPushHandler> {

    override fun compareTo(other: PrioritizedPushHandler): Int {
        // Priorities are negated as Long so Int.MIN_VALUE can't overflow, and 5 sorts before 1
        // because -5 < -1; ties are broken by the handlers' own ordering when they are Comparable.
        return compareValuesBy(this, other, { -it.priority.toLong() }, { it.handler as? Comparable<*> })
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrioritizedPushHandler) return false

        if (handler != other.handler) return false
        if (priority != other.priority) return false

        return true
    }

    override fun hashCode(): Int {
        var result = handler.hashCode()
        result = 31 * result + priority
        return result
    }

    override fun toString(): String {
        return "PrioritizedPushHandler(handler=$handler, priority=$priority)"
    }


}
