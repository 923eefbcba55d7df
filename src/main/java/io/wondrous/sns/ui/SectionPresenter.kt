package io.wondrous.sns.ui

/**
 * Headed sections of a list; its [Listener] tells which sections are on, their header titles, and
 * takes a section's retry.
 */
class SectionPresenter {

    interface Listener {
        fun isSectionEnabled(sectionIndex: Int): Boolean

        fun onRetry()

        fun getHeaderTitle(sectionIndex: Int): String
    }
}
