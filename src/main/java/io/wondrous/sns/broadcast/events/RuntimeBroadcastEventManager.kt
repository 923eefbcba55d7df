package io.wondrous.sns.broadcast.events

/**
 * Keeps the latest broadcast load event, which is null until one is assigned.
 */
class RuntimeBroadcastEventManager {

    var lastLoadEvent: BroadcastLoadEvent? = null
}
