package io.wondrous.sns.data.model

/**
 * Anything that carries a list of top fans.
 */
interface TopFansProvider {
    val fans: List<SnsTopFan>
}
