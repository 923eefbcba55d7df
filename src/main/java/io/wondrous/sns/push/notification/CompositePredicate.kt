/*
 * Predicate that passes only when every wrapped predicate passes.
 */
package io.wondrous.sns.push.notification

import androidx.core.util.Predicate

class CompositePredicate<T : Any>(val predicates: Collection<Predicate<T>>) : Predicate<T> {

    constructor(vararg predicates: Predicate<T>) : this(listOf(*predicates))

    /**
     * all stops at the first failing predicate, and an empty collection accepts every value.
     */
    override fun test(t: T) = predicates.all { it.test(t) }
}
