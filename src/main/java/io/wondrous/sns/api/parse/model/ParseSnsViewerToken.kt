/*
 * Parse object subclass bound to the server class SNSViewerToken, restricted to the library group.
 */
package io.wondrous.sns.api.parse.model

import androidx.annotation.RestrictTo
import com.parse.ParseClassName
import com.parse.ParseObject

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@ParseClassName("SNSViewerToken")
class ParseSnsViewerToken : ParseObject()
