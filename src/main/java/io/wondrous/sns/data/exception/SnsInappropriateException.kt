package io.wondrous.sns.data.exception

import tv.BadRequestException

/**
 * It carries no message or fields, so handlers identify it by type alone.
 */
class SnsInappropriateException : BadRequestException()
