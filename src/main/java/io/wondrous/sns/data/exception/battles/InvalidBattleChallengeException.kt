/*
 * A BadRequestException subtype with a fixed message that the battle is missing or invalid.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

class InvalidBattleChallengeException : BadRequestException("The battle doesn't exist or is no longer valid")
