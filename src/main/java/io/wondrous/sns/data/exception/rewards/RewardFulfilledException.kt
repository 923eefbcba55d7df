/*
 * A bad-request error with a fixed message for a reward order already fulfilled.
 */
package io.wondrous.sns.data.exception.rewards

import com.meetme.util.okhttp.BadRequestException

@Suppress("MemberVisibilityCanBePrivate")
class RewardFulfilledException : BadRequestException("order for reward already fulfilled")
