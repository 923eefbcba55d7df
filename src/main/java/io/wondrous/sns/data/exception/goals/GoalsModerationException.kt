/*
 * A BadRequestException subtype with a fixed message that moderation denied the goal.
 */
package io.wondrous.sns.data.exception.goals

import com.meetme.util.okhttp.BadRequestException

class GoalsModerationException : BadRequestException("goal denied by moderation")
