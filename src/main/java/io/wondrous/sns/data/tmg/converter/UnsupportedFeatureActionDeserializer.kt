package io.wondrous.sns.data.tmg.converter

import fe.n_2
import fe.o_2
import fe.u_2
import ie.o_2.a_2
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction
import java.lang.reflect.Type

internal class UnsupportedFeatureActionDeserializer : n_2<UnsupportedFeatureAction> {
    override fun a(
        json: o_2,
        typeOfT: Type,
        context: a_2
    ): UnsupportedFeatureAction =
        if (json is u_2 && json.k().a is String) {
            UnsupportedFeatureAction.from(json.p())
        } else UnsupportedFeatureAction.IGNORE
}
