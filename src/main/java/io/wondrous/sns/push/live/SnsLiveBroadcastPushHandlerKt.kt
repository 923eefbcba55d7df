/*
 * Reads the payload's tmg:firstName entry as the message's nullable first name.
 */
package io.wondrous.sns.push.live

import io.wondrous.sns.push.router.SnsPushMessage

val SnsPushMessage.firstName: String?
    get() = payload["tmg:firstName"]
