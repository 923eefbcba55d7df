/*
 * A send count is either Limited to a number or Unlimited, so a when-expression covers both.
 */
package io.wondrous.sns.data.model.gifts

sealed class SendLimitation {
    data class Limited(val count: Int) : SendLimitation()
    object Unlimited : SendLimitation()
}
