package io.wondrous.sns.levels.view.badge.profile

import android.graphics.Rect

import fe.n_2
import fe.o_2
import fe.q_2
import fe.r
import fe.u_2

import java.lang.reflect.Type

/**
 * Anything that is not a u_2 holding a Number, including null, yields 0.
 */
private fun o_2?.getIntOrZero() = when {
    this is u_2 && k().a is Number -> b()
    else -> 0
}

internal class RectGsonAdapter : n_2<Rect> {
    override fun a(json: o_2, typeOfT: Type, context: ie.o_2.a_2): Rect? {
        return when {
            // Any input that is neither q_2 nor r produces no Rect.
            json is q_2 -> null
            json is r -> json.f().run {
                // A missing or non-numeric side becomes 0 rather than failing the whole Rect.
                Rect(
                    v("left").getIntOrZero(),
                    v("top").getIntOrZero(),
                    v("right").getIntOrZero(),
                    v("bottom").getIntOrZero()
                )
            }
            else -> null
        }
    }
}
