/*
 * Builds a "mailto:" URI from the feedFeedbackEmail experiment, using an override supplier. A
 * fixed address is used when the lookup yields null.
 */
package io.wondrous.sns.data.config.internal

class TmgLiveConfigGetFeedbackDestination1(private val config: TmgLiveConfig) : () -> String {
    override fun invoke(): String {
        return "mailto:${
            TmgLiveConfig.feedFeedbackEmail.getValueWithOverride(
                config.config,
                TmgLiveConfigGetFeedbackDestination1Email1(config)
            ) ?: "feedback@mail.example"
        }"
    }
}
