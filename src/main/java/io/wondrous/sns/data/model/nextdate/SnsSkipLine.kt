/*
 * Skip-line offer: the resulting queue position and its price, both defaulting to zero.
 */
package io.wondrous.sns.data.model.nextdate

data class SnsSkipLine(
    val futurePositionInQueue: Int = 0,
    val price: Int = 0
)
