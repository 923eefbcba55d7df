package io.wondrous.sns.data.model.polls

/**
 * What a poll update did to the poll; NONE for a plain read.
 */
enum class Action {
    NONE
}
