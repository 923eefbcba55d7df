package io.wondrous.sns.data.exception.rewards

import tv.BadRequestException

/**
 * Fixed message; instances carry no token or order detail.
 */
class RewardTokenExpiredException : BadRequestException("order token expired")
