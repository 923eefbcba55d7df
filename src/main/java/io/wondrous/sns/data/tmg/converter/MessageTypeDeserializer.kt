package io.wondrous.sns.data.tmg.converter

import fe.n_2
import fe.o_2
import fe.u_2

import ie.o_2.a_2

import io.wondrous.sns.data.realtime.MessageType

import java.lang.reflect.Type

class MessageTypeDeserializer : n_2<MessageType> {
    override fun a(
        json: o_2,
        typeOfT: Type,
        context: a_2
    ): MessageType {
        // Only a u_2 holding a String is mapped through fromApiValue. Any other element gives
        // UNKNOWN instead of throwing.
        if (json is u_2 && json.k().a is String) {
            val apiValue = json.p()
            return MessageType.fromApiValue(apiValue)
        }
        return MessageType.UNKNOWN
    }

}
