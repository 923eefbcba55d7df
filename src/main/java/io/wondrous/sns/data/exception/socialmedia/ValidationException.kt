package io.wondrous.sns.data.exception.socialmedia

import tv.BadRequestException

/**
 * Fixed message; it carries no detail about which name failed.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ValidationException : BadRequestException("Invalid social media name")
