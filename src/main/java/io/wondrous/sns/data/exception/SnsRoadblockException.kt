/*
 * A BadRequestException subtype that keeps triggerName and adds it to its message, giving
 * "triggerName=x" for "x".
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class SnsRoadblockException(
    val triggerName: String
) : BadRequestException("Required information is missing, triggerName=$triggerName")
