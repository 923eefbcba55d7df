/*
 * A BadRequestException subtype with a fixed message about a challenger already queued or a reused
 * challenge id.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

class DuplicateBattleChallengeException : BadRequestException("The challenger is already in the queue or the challenge id already exists")
