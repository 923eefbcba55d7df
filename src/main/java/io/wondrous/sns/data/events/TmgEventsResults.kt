/*
 * Sends client events as one batch and matches the response's errors back to them: sendEvents
 * calls logEvents with the items, then builds TmgEventsResults from those items and the returned
 * eventErrors. The results index errors by uuid, mark each sent event Ok or Error in send order,
 * and append errors that match no sent uuid.
 */
package io.wondrous.sns.data.events

import io.reactivex.Single
import io.wondrous.sns.api.tmg.events.TmgEventsApi
import io.wondrous.sns.api.tmg.events.request.TmgClientEventItem
import io.wondrous.sns.api.tmg.events.request.TmgEventsBatchRequest
import io.wondrous.sns.api.tmg.events.response.TmgEventErrorItem

class TmgEventsResults(sentEvents: List<TmgClientEventItem>, responseErrors: List<TmgEventErrorItem>) {
    /**
     * Errors without a uuid are left out here; when a uuid repeats, associateBy keeps the last
     * error.
     */
    val errorsById: Map<String, TmgEventErrorItem> = responseErrors.filter { it.uuid != null }.associateBy { it.uuid!! }
    val sentIds: List<String> = ArrayList(sentEvents.map { it.uuid })
    val errorIds: Set<String> = errorsById.keys
    /**
     * List minus set keeps send order: sent [a, b, c] with an error for b gives [a, c].
     */
    val successIds: List<String> = sentIds - errorIds
    val sentStatuses: List<TmgEventStatus> = ArrayList(sentEvents.map {
        if (errorsById.containsKey(it.uuid)) errorsById.getValue(it.uuid).toErrorStatus()
        else TmgEventStatus.Ok(it.uuid, it)
    })

    // errors that don't belong to any sent event are reported as well
    val allStatuses: List<TmgEventStatus> = sentStatuses + responseErrors.filter { it.uuid !in sentIds }
        .map { it.toErrorStatus() }

    override fun toString(): String = buildString {
        append("TmgEventsResults{sent=")
        append(sentIds.size).append(", errors=").append(errorIds.size).append(", success=").append(successIds.size)
        append("; status=")
        append(allStatuses)
        append('}')
    }
}

fun TmgEventErrorItem.toErrorStatus() = TmgEventStatus.Error(
    message, uuid, schemaName, schemaVersion, errors.map { it.toString() }
)

/**
 * Logs [items] in one batch; the answer's errors are matched to the sent events.
 */
fun TmgEventsApi.sendEvents(items: List<TmgClientEventItem>): Single<TmgEventsResults> =
    logEvents(TmgEventsBatchRequest(items)).map { TmgEventsResults(items, it.eventErrors) }
