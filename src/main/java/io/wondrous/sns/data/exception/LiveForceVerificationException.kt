/*
 * A BadRequestException subtype with a fixed verification message and a mutable, nullable source.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class LiveForceVerificationException(cause: Throwable, var source: Source?) :
        BadRequestException("User has to verify in order to use live services.")
