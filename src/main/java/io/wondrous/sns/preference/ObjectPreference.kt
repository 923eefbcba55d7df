package io.wondrous.sns.preference

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * An object stored as JSON. [T] is read from the subclass's declaration
 * (`class Foo : ObjectPreference<Bar>(...)`); with nothing stored, [data] is a [T] whose fields
 * hold Gson's defaults.
 */
abstract class ObjectPreference<T>(preferences: SharedPreferences, key: String) : BasePreference(preferences, key) {

    private val gson = Gson()

    private val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    var data: T
        get() = gson.fromJson(preferences.getString(key, null) ?: "{}", type)
        set(value) {
            preferences.edit().putString(key, gson.toJson(value, type)).apply()
        }
}
