package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

/**
 * The feature cannot be used right now; trying again later may work.
 */
class TemporarilyUnavailableException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    BadRequestException(message, cause)
