/*
 * Parse object subclass bound to the server class SNSTagDetails; adds no accessors.
 */
package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

@ParseClassName("SNSTagDetails")
class ParseSnsTagDetails : ParseObject()
