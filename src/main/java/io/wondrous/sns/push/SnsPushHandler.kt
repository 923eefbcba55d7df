package io.wondrous.sns.push

import androidx.annotation.WorkerThread
import io.wondrous.sns.push.notification.SnsNotificationCallback
import io.wondrous.sns.push.router.SnsPushMessage

interface SnsPushHandler {
    /**
     * DefaultSnsPushHandler defaults this to Int.MIN_VALUE.
     */
    val priority: Int get() = 0

    /**
     * Called on a worker thread; returns true if the message was handled.
     */
    @WorkerThread
    fun handle(args: SnsPushHandlerArgs, presenter: SnsNotificationCallback): Boolean
}

/**
 * Null when the payload has no "title" entry.
 */
val SnsPushMessage.title: String?
    get() = payload[Keys.TITLE]
