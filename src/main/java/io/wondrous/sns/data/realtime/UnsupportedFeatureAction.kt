package io.wondrous.sns.data.realtime

/**
 * What a client that does not support a realtime feature does with it, as the server names it in
 * a message's or feature's "incompatibleAction" ("ignore" when omitted).
 */
enum class UnsupportedFeatureAction(val apiValue: String) {
    IGNORE("ignore"),
    INCOMPATIBLE_STATE_SCREEN("incompatibleStateScreen");

    companion object {
        /**
         * Matches the api value or the constant's name, ignoring case and underscores; an unknown
         * value is ignored like an omitted one.
         */
        @JvmStatic
        fun from(value: String?): UnsupportedFeatureAction {
            val key = value?.replace("_", "")
            return values().firstOrNull {
                it.apiValue.equals(key, ignoreCase = true) || it.name.replace("_", "").equals(key, ignoreCase = true)
            } ?: IGNORE
        }
    }
}
