/*
 * Lists the two pill kinds: diamonds and unique gifter.
 */
package io.wondrous.sns.data.model

enum class SnsPillType {
    DIAMONDS, UNIQUE_GIFTER
}
