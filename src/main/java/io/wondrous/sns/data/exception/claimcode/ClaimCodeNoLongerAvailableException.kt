/*
 * A BadRequestException subtype with a fixed message that every code is already claimed.
 */
package io.wondrous.sns.data.exception.claimcode

import com.meetme.util.okhttp.BadRequestException

class ClaimCodeNoLongerAvailableException : BadRequestException("Code is not available, all codes already claimed")
