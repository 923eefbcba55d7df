package io.wondrous.sns.data

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.wondrous.sns.api.tmg.claimcode.TmgClaimCodeApi
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeRequest
import io.wondrous.sns.api.tmg.claimcode.model.TmgClaimCodeResponse
import io.wondrous.sns.broadcast.ClaimCodeErrorMapper
import io.wondrous.sns.data.config.ClaimCodeConfig
import io.wondrous.sns.data.model.claimcode.ClaimCodeInfo
import io.wondrous.sns.data.tmg.converter.TmgConverter
import mapping.ClaimCodeConfigMapper

class TmgClaimCodeRepository(
    val tmgConverter: TmgConverter,
    private val claimCodeApi: TmgClaimCodeApi,
    configRepository: ConfigRepository) : ClaimCodeRepository {

    /**
     * firstOrError takes the first config emission and fails if liveConfig completes without one.
     */
    private val claimCodeConfig: Single<ClaimCodeConfig> = configRepository.liveConfig.map(ClaimCodeConfigMapper(7)).firstOrError()
    companion object {
        private val defaultCount = 0
    }

    override fun getClaimCodeInfo(codeName: String): Observable<ClaimCodeInfo> {
        val request = TmgClaimCodeRequest(codeName)
        val response: Single<TmgClaimCodeResponse> = claimCodeApi.claimCode(request)
        // The zip emits only when both the API response and the config succeed; an error in either
        // fails it.
        val zipped = Single.zip<TmgClaimCodeResponse, ClaimCodeConfig, ClaimCodeInfo>(response, claimCodeConfig, ClaimCodeFunction(this))
        // Before it becomes an Observable, the zipped Single goes through pt.x with
        // ClaimCodeErrorMapper; the Observable then emits at most one item.
        return RxJavaPlugins.onAssembly(pt.x(zipped, ClaimCodeErrorMapper(this, 3)))
            .toObservable()
    }
}
