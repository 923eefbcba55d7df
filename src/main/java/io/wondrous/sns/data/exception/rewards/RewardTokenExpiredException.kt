/*
 * A bad-request error with a fixed message for an expired order token.
 */
package io.wondrous.sns.data.exception.rewards

import com.meetme.util.okhttp.BadRequestException

class RewardTokenExpiredException : BadRequestException("order token expired")
