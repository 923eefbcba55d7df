/*
 * Callback that records whether chat should show in the contest container and fades the
 * container's child to match, unless the container is below center and not animating, in which
 * case only the flag is stored.
 */
package io.wondrous.sns

import io.wondrous.sns.broadcast.contest.view.ContestContainer

internal class ContestChatVisibilityListener(container: ContestContainer) : (Boolean) -> Unit {
    private val container: ContestContainer
    override fun invoke(showChat: Boolean) {
        container.wasVisible = showChat

        // Intentional null check, may return Boolean?
        if (container.belowCenter == null || container.belowCenter == false || container.animating) {
            container.fadeChild(container.wasVisible)
        }
    }

    init {
        this.container = container
    }
}
