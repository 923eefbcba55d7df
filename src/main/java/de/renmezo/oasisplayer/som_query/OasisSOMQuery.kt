package de.renmezo.oasisplayer.som_query

import unnamed.ParamChecker

@Suppress("SpellCheckingInspection")
class OasisSOMQuery {

    class Configuration(
        aaid: String? = null,
        appId: String = "",
        appVersion: String = "",
        consentString: String = "",
        ppid: String = ""
    ) {
        /**
         * aaid may be null and is not passed to the check. The other four default to an empty
         * string and are checked.
         */
        init {
            ParamChecker.checkNotNullParams(appId, "appId", appVersion, "appVersion", consentString, "consentString", ppid, "ppid")
        }
    }
    companion object {
        @JvmField
        val instance = OasisSOMQuery()
    }
}
