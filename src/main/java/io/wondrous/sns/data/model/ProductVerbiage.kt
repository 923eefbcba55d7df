/*
 * Fixed set of action words a product can be presented with.
 */
package io.wondrous.sns.data.model

enum class ProductVerbiage {
    SEND,
    PLAY,
    SPIN,
}
