/*
 * A BadRequestException subtype with a fixed message saying the game was not found.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateGameNotFoundException : BadRequestException("Game not found")
