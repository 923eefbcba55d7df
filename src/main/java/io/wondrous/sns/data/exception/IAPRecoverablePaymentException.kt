/*
 * A BadRequestException subtype whose four constructors pass message and cause straight to the
 * matching parent constructors.
 */
package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

class IAPRecoverablePaymentException : BadRequestException {

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
