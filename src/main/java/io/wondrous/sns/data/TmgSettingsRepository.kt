/*
 * Exposes long values in SharedPreferences as Option streams that re-emit on change. Writes happen
 * on the IO scheduler.
 */
package io.wondrous.sns.data

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.funktionale.option.Option

class TmgSettingsRepository(
    private val preferences: SharedPreferences
) : SettingsRepository {

    override fun getLongSetting(key: String): Observable<Option<Long>> {
        // contains() is checked first, so a missing key gives None rather than the 0L default.
        fun optionPreference(): Option<Long> =
            if (preferences.contains(key)) Option.Some(preferences.getLong(key, 0L)) else Option.None

        val currentValue = Observable.fromCallable { optionPreference() }
        return Observable.create<Option<Long>> { emitter ->
            val listener =
                SharedPreferences.OnSharedPreferenceChangeListener { _: SharedPreferences, updatedKey: String? ->
                    if (key == updatedKey) {
                        val value = optionPreference()
                        emitter.onNext(value)
                    }
                }

            preferences.registerOnSharedPreferenceChangeListener(listener)
            // The listener is unregistered on dispose, so the preferences do not keep it alive.
            emitter.setCancellable { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
        }.startWith(currentValue)
    }

    override fun setLongSetting(key: String, value: Long?): Completable =
        Completable.fromAction {
            if (value != null) {
                preferences.edit().putLong(key, value).apply()
            } else {
                // A null value removes the key, and readers then see None.
                preferences.edit().remove(key).apply()
            }
        }.subscribeOn(Schedulers.io())
}
