package io.wondrous.sns.data.exception.videocalling

import tv.BadRequestException

/**
 * Has no message; callers tell cases apart by type alone.
 */
class SnsVideoCallNoChatException : BadRequestException()
