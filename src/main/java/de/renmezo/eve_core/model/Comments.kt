/*
 * Models the comments of a comment step as classes that Jackson reads and that can be parcelled. A
 * comment keeps the user's reaction as a raw string, and reaction maps it to a CommentReaction by
 * matching its key. Replies nest as CommentJson of the same shape.
 */
package de.renmezo.eve_core.model

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.renmezo.eve_core.step.comment.ui.CommentRecyclerViewItem
import kotlinx.parcelize.Parcelize

/** The reaction a user gave a comment; [value] is what the server takes. */
enum class CommentReaction(private val key: String) {
    Likes("likes"),
    Dislikes("dislikes");

    fun value(): String = key

    companion object {
        /**
         * Returns null for a null or unmatched key, e.g. of("likes") gives Likes and of("love")
         * gives null.
         */
        @JvmStatic
        fun of(key: String?): CommentReaction? = entries.firstOrNull { it.key == key }
    }
}

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentAuthorJson(
    val id: String = "",
    val name: String? = null,
    val image: ImageJson? = null
) : Parcelable

/**
 * Also a CommentRecyclerViewItem, so a parsed comment can itself serve as a list item.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentJson(
    val id: String = "",
    val message: String = "",
    val author: CommentAuthorJson = CommentAuthorJson(),
    val createdAt: Long = 0,
    val score: Int = 0,
    val userReaction: String? = null,
    val owned: Boolean = false,
    val repliesCount: Int = 0,
    val replies: List<CommentJson> = emptyList(),
    val options: List<String>? = null
) : CommentRecyclerViewItem(), Parcelable {
    val reaction: CommentReaction?
        get() = CommentReaction.of(userReaction)
}

/**
 * path takes the category's id as its default value.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CategoryJson(
    val id: String = "",
    val title: String? = null,
    val path: String = id,
    @field:JsonProperty("isActive") val isActive: Boolean = false,
    val hasMoreComments: Boolean = false
) : Parcelable
