/*
 * Names the two dimension layouts: a like/dislike pair, or a list.
 */
package de.renmezo.eve_core.step.base

enum class DimensionType {
    LikeDislike, List
}
