/*
 * A page of viewers with a nullable nextPage string.
 */
package io.wondrous.sns.data.model

class SnsStreamViewersPage(val list: List<SnsViewer>, val nextPage: String?)
