package io.wondrous.sns.preference

import android.content.SharedPreferences
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the preference's value each time its key is written, until the subscription is disposed.
 */
class PreferenceOnSubscribe<T : Any>(private val preference: TypedPreference<T>) : ObservableOnSubscribe<T> {

    override fun subscribe(emitter: ObservableEmitter<T>) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (changedKey == preference.key) emitter.onNext(preference.get())
        }
        preference.preferences.registerOnSharedPreferenceChangeListener(listener)
        emitter.setCancellable { preference.preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
