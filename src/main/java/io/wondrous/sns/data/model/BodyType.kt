/*
 * Five body type categories, listed from ATHLETIC to MORE_TO_LOVE.
 */
package io.wondrous.sns.data.model

enum class BodyType {
    ATHLETIC,
    SLENDER,
    AVERAGE,
    STOCKY,
    MORE_TO_LOVE
}
