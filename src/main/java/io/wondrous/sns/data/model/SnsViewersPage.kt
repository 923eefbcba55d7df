package io.wondrous.sns.data.model

class SnsViewersPage(
    list: List<SnsViewer>,
    nextPage: String?
) {
    /**
     * Exposes the list argument as viewers.
     */
    val viewers: List<SnsViewer> = list
}
