/*
 * Retrofit PUT for a named onboarding step; the leading slash resolves the path against the host
 * root.
 */
package io.wondrous.sns.api.tmg.onboarding

import io.reactivex.Completable
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgOnboardingApi {
    @PUT("/onboarding/{name}")
    fun updateOnboarding(@Path("name") name: String): Completable
}
