package io.wondrous.sns.data.model

/**
 * A broadcast's chat, known by its name.
 */
interface SnsChat {
    val name: String
}
