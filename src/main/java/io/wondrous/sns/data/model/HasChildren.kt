/*
 * Three answers about children, splitting yes by where they live.
 */
package io.wondrous.sns.data.model

enum class HasChildren {
    NO, YES_LIVE_WITH_ME, YES_LIVES_ELSEWHERE
}
