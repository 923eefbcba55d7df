/*
 * Wraps date data with a nullable nextPage string; as a plain class, pages compare by identity.
 */
package io.wondrous.sns.data.model

class SnsNextDateDatesPage(
    val list: List<SnsDateData>,
    val nextPage: String?
)
