/*
 * A BadRequestException subtype with a fixed message that the user accepts no challenges.
 */
package io.wondrous.sns.data.exception.battles

import com.meetme.util.okhttp.BadRequestException

class NotAcceptingChallengesException : BadRequestException("This user is not accepting any challenges")
