package io.wondrous.sns.data.exception.nextdate

import tv.BadRequestException

/**
 * It has a fixed message and no game id attached.
 */
class NextDateGameNotFoundException : BadRequestException("Game not found")
