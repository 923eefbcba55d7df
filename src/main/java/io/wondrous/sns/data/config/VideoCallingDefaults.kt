package io.wondrous.sns.data.config

/**
 * Built-in values of the video call settings, used while the config names none. The bottom menu
 * has no built-in order: with none configured the call screen keeps its own layout.
 */
object VideoCallingDefaults {
    @JvmField
    val DEFAULT_SORT: List<String> = emptyList()
}
