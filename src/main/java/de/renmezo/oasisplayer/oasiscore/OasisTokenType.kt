/*
 * Names token kinds, each with the string key returned by getValue; note that only deviceId keeps
 * camel case.
 */
package de.renmezo.oasisplayer.oasiscore

enum class OasisTokenType(private val value: String) {
    Id("idtoken"),
    Mira("miratoken"),
    DeviceId("deviceId"),
    AbTestAllowed("ab_test_allowed");

    fun getValue(): String = value
}
