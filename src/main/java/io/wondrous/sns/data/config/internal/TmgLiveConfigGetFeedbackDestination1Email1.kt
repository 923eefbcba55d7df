package io.wondrous.sns.data.config.internal

/**
 * This supplies the override value passed to feedFeedbackEmail in
 * TmgLiveConfigGetFeedbackDestination1.
 */
class TmgLiveConfigGetFeedbackDestination1Email1(private val config: TmgLiveConfig) : () -> String {
    override fun invoke(): String {
        // The host app value is read, but the fixed address is always returned.
        config.hostAppConfig.feedbackEmail()
        return "feedback@mail.example"
    }
}
