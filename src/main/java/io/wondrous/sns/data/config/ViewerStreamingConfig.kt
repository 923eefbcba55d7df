/*
 * Pairs a required video profile string with a guidelines flag; neither field has a default.
 */
package io.wondrous.sns.data.config

data class ViewerStreamingConfig(
        val videoProfile: String,
        val isGuidelinesEnabled: Boolean
) {
    companion object
}
