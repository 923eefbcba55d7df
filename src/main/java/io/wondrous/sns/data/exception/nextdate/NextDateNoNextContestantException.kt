/*
 * A BadRequestException subtype made with the parent's no-argument constructor and no members.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateNoNextContestantException : BadRequestException()
