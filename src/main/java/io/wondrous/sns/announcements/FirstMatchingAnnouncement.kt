/*
 * RxJava Function returning the first list element, cast to T, that matches the predicate; nulls
 * are dropped, and no match throws.
 */
package io.wondrous.sns.announcements

import io.reactivex.functions.Function
import io.wondrous.sns.data.model.announcement.Announcement

class FirstMatchingAnnouncement<T : Announcement, R>(private val predicate: ((T) -> Boolean)) : Function<List<*>, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(announcements: List<*>) = (announcements.filterIsInstance<Any>() as List<T>).first(predicate)
}
