package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.claimcode.TmgClaimCodeApi
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeRequest
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeResponse
import io.wondrous.sns.data.config.ClaimCodeConfig
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.exception.claimcode.ClaimCodeNoLongerAvailableException
import io.wondrous.sns.data.model.claimcode.ClaimCodeAward
import retrofit2.HttpException

class TmgClaimCodeRepository(
    val tmgConverter: TmgConverter,
    private val claimCodeApi: TmgClaimCodeApi,
    configRepository: ConfigRepository) : ClaimCodeRepository {

    /**
     * firstOrError takes the first config emission and fails if liveConfig completes without one.
     */
    private val claimCodeConfig: Single<ClaimCodeConfig> = configRepository.liveConfig.map { it.getClaimCodeConfig() }.firstOrError()
    companion object {
        private val defaultCount = 0
    }

    override fun getClaimCodeInfo(codeName: String): Observable<ClaimCodeInfo> {
        val request = TmgClaimCodeRequest(codeName)
        val response: Single<TmgClaimCodeResponse> = claimCodeApi.redeemClaimCode(request)
        // The zip emits only when both the API response and the config succeed; an error in either
        // fails it.
        val zipped = Single.zip<TmgClaimCodeResponse, ClaimCodeConfig, ClaimCodeInfo>(response, claimCodeConfig) { answer, config -> toClaimCodeInfo(answer, config) }
        // Before it becomes an Observable, the zipped Single's error is mapped to the library's
        // claim code errors; the Observable then emits at most one item.
        return zipped.onErrorResumeNext { error: Throwable -> Single.error(toClaimCodeError(error)) }
            .toObservable()
    }

    /** The awarded products, their images under the config's assets URL, and the new balances. */
    private fun toClaimCodeInfo(answer: TmgClaimCodeResponse, config: ClaimCodeConfig) = ClaimCodeInfo(
        answer.products.map { product ->
            ClaimCodeAward(product.name, product.award.price, product.award.currency, (config.assetsBaseUrl ?: "") + product.details.image)
        },
        answer.balances?.map { CurrencyBalance(it.currencyCode, it.balance.toLong()) }
    )

    /** A code that is gone (HTTP 410: all of it was claimed) is no longer available. */
    private fun toClaimCodeError(error: Throwable): Throwable =
        if (error is HttpException && error.code() == 410) ClaimCodeNoLongerAvailableException() else tmgConverter.convertError(error)
}
