package io.wondrous.sns.api.parse.model

import androidx.annotation.RestrictTo
import com.parse.ParseClassName
import ku.Logger2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@ParseClassName("SNSViewerToken")
class ParseSnsViewerToken : Logger2()
