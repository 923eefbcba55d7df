/*
 * Provides one shared OasisSOMQuery instance and a Configuration type that runs a not-null check
 * on four of its string values when it is built.
 */
package de.renmezo.oasisplayer.som_query


@Suppress("SpellCheckingInspection")
class OasisSOMQuery {

    class Configuration(
        aaid: String? = null,
        appId: String = "",
        appVersion: String = "",
        consentString: String = "",
        ppid: String = ""
    ) {
        init {
            // aaid is left out of the map, so it may be null; each of the other four values goes
            // to checkNotNull, with the parameter's name as the failure message.
            mapOf("appId" to appId, "appVersion" to appVersion, "consentString" to consentString, "ppid" to ppid)
                .forEach { (name, value) -> checkNotNull(value) { name } }
        }
    }
    companion object {
        @JvmField
        val instance = OasisSOMQuery()
    }
}
