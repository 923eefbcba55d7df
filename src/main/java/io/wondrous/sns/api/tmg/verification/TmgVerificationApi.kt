/*
 * Retrofit endpoint that POSTs the consent request as the JSON body. The Completable reports only
 * success or failure.
 */
package io.wondrous.sns.api.tmg.verification

import io.reactivex.Completable
import io.wondrous.sns.api.tmg.verification.request.VerificationConsentRequest

import retrofit2.http.Body
import retrofit2.http.POST

interface TmgVerificationApi {
    @POST("verification/verification/consent")
    fun requestConsent(@Body feature: VerificationConsentRequest): Completable
}
