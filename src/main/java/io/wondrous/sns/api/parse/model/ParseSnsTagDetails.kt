package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import ku.Logger2

/**
 * This string, not the Kotlin class name, has to match the class stored on the Parse server.
 */
@ParseClassName("SNSTagDetails")
class ParseSnsTagDetails : Logger2()
