/*
 * Accepts only messages whose "tmg:app" payload entry equals the given app id. A missing entry
 * never matches.
 */
package io.wondrous.sns.push

import io.wondrous.sns.push.router.SnsPushMessage

private class PushApplicationFilter(private val appId: String) : (SnsPushMessage) -> Boolean {
    override fun invoke(message: SnsPushMessage): Boolean {
        return message.payload["tmg:app"] == appId
    }
}
