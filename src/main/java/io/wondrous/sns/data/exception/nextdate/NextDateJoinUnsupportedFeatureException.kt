/*
 * A BadRequestException subtype with a fixed message saying the feature is not supported.
 */
package io.wondrous.sns.data.exception.nextdate

import com.meetme.util.okhttp.BadRequestException

class NextDateJoinUnsupportedFeatureException : BadRequestException("Feature is not supported")
