package io.wondrous.sns.data.tmg.converter

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import ie.o_2.a_2
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import java.lang.reflect.Type

internal class UnsupportedFeatureActionDeserializer : JsonDeserializer<UnsupportedFeatureAction> {
    override fun a(
        json: JsonElement,
        typeOfT: Type,
        context: a_2
    ): UnsupportedFeatureAction =
        if (json is JsonPrimitive && json.k().a is String) {
            UnsupportedFeatureAction.from(json.p())
        } else UnsupportedFeatureAction.IGNORE
}
