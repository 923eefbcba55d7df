/*
 * A BadRequestException subtype with a fixed message saying the tag is invalid.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

class InvalidTagException : BadRequestException("This tag is invalid")
