/*
 * A bad-request error with a fixed message for failing to set an offerwall reward.
 */
package io.wondrous.sns.data.exception.rewards

import com.meetme.util.okhttp.BadRequestException

class RewardOfferwallException : BadRequestException("unable to set reward for offerwall")
