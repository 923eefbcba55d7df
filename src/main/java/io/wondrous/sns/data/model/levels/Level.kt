package io.wondrous.sns.data.model.levels

data class Level(
        val id: String,
        val name: String,
        // Display short name
        val shortName: String,
        val milestoneText: String,
        val group: LevelGroup,
        // Indicates total point requirements to reach
        val pointsRequired: Long,
        // URL template with a {SIZE_CLASS} placeholder
        val imageUrl: String? = null,
        // Level-up animation URL
        val levelUpAnimationUrl: String? = null,
        val badgeJsonUrl: String? = null,
        val rewardsLocked: List<LevelRewardItem> = emptyList(),
        val rewardsUnlocked: List<LevelRewardItem> = emptyList()
) : Comparable<Level> {
    /**
     * Read from group when the object is built, and excluded from equals, hashCode and toString.
     */
    val isHidden = group.isHidden
    val displayInChat = group.displayInChat

    /**
     * Returns null when imageUrl is null, and replaces every placeholder occurrence.
     */
    fun resolveImageUrl(sizeClass: String) = imageUrl?.replace("{SIZE_CLASS}", sizeClass)
    val mediumImageUrl: String? get() = resolveImageUrl("medium")

    /**
     * Orders by pointsRequired only, so distinct levels with equal points compare as 0.
     */
    override fun compareTo(other: Level): Int {
        return pointsRequired.compareTo(other.pointsRequired)
    }

    companion object {
        /** The viewer levels' type, as against the streamer's. */
        const val VIEWER = "viewer"
    }
}
