/*
 * Reactive contract exposing login status, the signed-in user id and profile, plus logout, which
 * returns nothing.
 */
package io.wondrous.sns.api.tmg.user

import io.reactivex.Observable
import io.wondrous.sns.api.tmg.profile.response.ProfileResponse

interface TmgUserApi {

    fun getUserStatus(): Observable<UserStatus>
    fun getAuthenticatedUserId(): Observable<String>
    fun getProfile(): Observable<ProfileResponse>
    fun logout()
}
