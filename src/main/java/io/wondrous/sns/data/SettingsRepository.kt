/*
 * Reads and writes Long settings by key; a read emits an Option, and a write takes a nullable
 * amount.
 */
package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import org.funktionale.option.Option

interface SettingsRepository {

    fun getLongSetting(key: String): Observable<Option<Long>>

    fun setLongSetting(codeName: String, amount: Long?): Completable
}
