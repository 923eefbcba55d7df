/*
 * A page of new-fan entries with a nullable nextPage string.
 */
package io.wondrous.sns.data.model

class SnsStreamNewFansPage(val list: List<SnsStreamNewFanData>, val nextPage: String?)
