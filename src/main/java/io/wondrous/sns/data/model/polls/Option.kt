/*
 * A poll choice whose id defaults to a fresh random UUID string and whose score starts at zero.
 */
package io.wondrous.sns.data.model.polls

import java.util.UUID

data class Option(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val score: Int = 0
)
