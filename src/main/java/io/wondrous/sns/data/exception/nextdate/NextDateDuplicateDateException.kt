/*
 * A BadRequestException subtype with a fixed message that the contestant was already chosen.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateDuplicateDateException : BadRequestException("Contestant was already chosen to date")
