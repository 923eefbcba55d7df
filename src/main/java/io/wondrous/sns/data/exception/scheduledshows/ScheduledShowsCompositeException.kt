/*
 * A scheduled-shows error that bundles several scheduled-shows errors, composites included, into
 * one list.
 */
package io.wondrous.sns.data.exception.scheduledshows

class ScheduledShowsCompositeException(val exceptions: List<ScheduledShowsException>) : ScheduledShowsException()
