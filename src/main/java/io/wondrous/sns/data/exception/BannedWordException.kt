package io.wondrous.sns.data.exception

import com.meetme.util.okhttp.BadRequestException

/**
 * The message contains a word that may not be sent.
 */
class BannedWordException @JvmOverloads constructor(message: String? = null, cause: Throwable? = null) :
    BadRequestException(message, cause)
