/*
 * Holds one page of viewers together with the nextPage cursor string.
 */
package io.wondrous.sns.data.model

class SnsViewersPage(
    list: List<SnsViewer>,
    val nextPage: String?
) {
    val viewers: List<SnsViewer> = list
}
