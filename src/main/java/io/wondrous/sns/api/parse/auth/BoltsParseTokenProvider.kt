/*
 * Supplies a token through a bolts Task; deprecated in favor of RxParseTokenProvider, which
 * RxParseTokenProviderWrapper adapts it to.
 */
package io.wondrous.sns.api.parse.auth

import androidx.annotation.RestrictTo
import bolts.Task

@Deprecated(
    message = "bolts.Task is deprecated in favor of Single",
    replaceWith = ReplaceWith("RxParseTokenProvider", "io.wondrous.sns.api.parse.auth.RxParseTokenProvider")
)
interface BoltsParseTokenProvider {
    @get: RestrictTo
    val tokenTask: Task<String>
}
