/*
 * A bad-request error with a fixed message for an invalid social media name.
 */
package io.wondrous.sns.data.exception.socialmedia

import com.meetme.util.okhttp.BadRequestException

@Suppress("MemberVisibilityCanBePrivate")
class ValidationException : BadRequestException("Invalid social media name")
