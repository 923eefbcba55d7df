package io.wondrous.sns.data.model

class SnsViewersPage(
    list: List<SnsViewerItem>,
    nextPage: String?
) {
    /**
     * Exposes the list argument as viewers.
     */
    val viewers: List<SnsViewerItem> = list
}
