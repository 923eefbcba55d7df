/*
 * Sealed base type shared by the push-open and push-received request bodies.
 */
package io.wondrous.sns.api.tmg.notifications.request

sealed class TmgPushEventBody
