/*
 * Decides, for each button key, whether the button should be dropped, so it can be passed to
 * filterNot. Each known key maps to the negation of its FeaturesToShow flag, except
 * "streamerSettings", which uses the settings-availability flag given here.
 */
package io.wondrous.sns.broadcast.streamerButtons

// Returns true for features that are not active and should be removed
internal class RemoveInactiveFeaturesPredicate(
    private val featuresToShow: StreamerButtonsUseCase.FeaturesToShow,
    private val streamerSettingsAvailable: Boolean
) : (String) -> Boolean {

    override fun invoke(feature: String): Boolean {
        // Keys not listed here, such as "levels" or the settings and prompts keys, return false
        // and so are always kept; "favoriteBlast" reads the fanBlast flag.
        return when (feature) {
            "mute" -> !featuresToShow.mute
            "guest" -> !featuresToShow.guest
            "goals" -> !featuresToShow.goals
            "editDescription" -> !featuresToShow.editDescription
            "favoriteBlast" -> !featuresToShow.fanBlast
            "battles" -> !featuresToShow.battles
            "polls" -> !featuresToShow.polls
            "challenges" -> !featuresToShow.challenges
            "nextDate" -> !featuresToShow.nextDate
            "nextGuest" -> !featuresToShow.nextGuest
            "magicMenu" -> !featuresToShow.magicMenu
            "streamerSettings" -> !streamerSettingsAvailable
            "streamTagging" -> !featuresToShow.streamTagging
            else -> false
        }
    }
}
