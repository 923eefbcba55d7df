/*
 * A Named implementation whose getName always returns an empty string.
 */
package io.wondrous.sns.data.model

class ChatParticipantNamed : Named {

    override fun getName(): String {
        return ""
    }
}
