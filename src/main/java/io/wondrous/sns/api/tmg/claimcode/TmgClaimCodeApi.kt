/*
 * Retrofit service that redeems a claim code by POSTing its name and returns the products and
 * balances it grants.
 */
package io.wondrous.sns.api.tmg.claimcode

import io.reactivex.Single
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeRequest
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface TmgClaimCodeApi {

    @POST("/claim-codes")
    fun redeemClaimCode(@Body codeName: TmgClaimCodeRequest): Single<TmgClaimCodeResponse>
}
