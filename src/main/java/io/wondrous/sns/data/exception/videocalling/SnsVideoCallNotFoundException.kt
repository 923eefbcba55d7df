/*
 * A video-calling bad-request error without message text, used when a call is not found.
 */
package io.wondrous.sns.data.exception.videocalling

import com.meetme.util.okhttp.BadRequestException

class SnsVideoCallNotFoundException : BadRequestException()
