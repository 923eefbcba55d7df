/*
 * A BadRequestException subtype holding errorMessage and errorReason, with an empty companion
 * object that extension functions can target.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class InappropriateNameException(
    val errorMessage: String,
    val errorReason: String
) : BadRequestException() {

    companion object
}
